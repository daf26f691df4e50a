/*
 * Binds a layout whose root is a rounded-corner layout that contains a number label. bind reuses
 * the root object for both the root and bgLayout, so styling bgLayout means styling the root
 * itself. Only the label needs an ID lookup. The inflate overloads feed bind the inflated root,
 * attaching it to the parent only on request.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

import app.res.IdResources;
import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class RoundBulletBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout bgLayout;

  @NonNull
  public final TextView numLabel;

  private RoundBulletBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull MTKRoundCornerLayout bgLayout, @NonNull TextView numLabel) {
    this.rootView = rootView;
    this.bgLayout = bgLayout;
    this.numLabel = numLabel;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundBulletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundBulletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent shape the layout parameters. The addView below
    // then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutResources.mtk_round_bullet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundBulletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view doubles as the background layout
      MTKRoundCornerLayout bgLayout = (MTKRoundCornerLayout) rootView;

      // The root cast above runs before this lookup, so a root of the wrong type throws
      // ClassCastException first. Only a missing num_label reaches the exception that names an ID.
      id = IdResources.num_label;
      TextView numLabel = ViewBindings.findChildViewById(rootView, id);
      if (numLabel == null) {
        break missingId;
      }

      // The same object fills both parameters, so getRoot() and bgLayout always return the
      // identical view.
      return new RoundBulletBinding(bgLayout, bgLayout, numLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
