/*
 * Wraps a layout whose RelativeLayout root has no ID-bound children, so the binding carries only
 * the root. The inflate overloads inflate the layout, optionally attach it to the parent, and pass
 * the root to bind, which only checks and casts it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class ImageActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ImageActivityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the parent only provides layout parameters. Attaching then
    // requires a non-null parent.
    View root = inflater.inflate(LayoutResources.mtk_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageActivityBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so a null root is rejected here with a message
    // naming the argument before it can reach the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than RelativeLayout throws ClassCastException here.
    return new ImageActivityBinding((RelativeLayout) rootView);
  }
}
