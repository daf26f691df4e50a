/*
 * Wraps a layout with a ConstraintLayout root and one text view, exposed as progressTextView.
 * Inflation and binding follow the shared pattern. The layout is inflated detached and attached
 * only on request, then passed to bind, which needs exactly one child lookup before it builds the
 * binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdResources;
import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class UploadProgressViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView progressTextView;

  private UploadProgressViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView progressTextView) {
    this.rootView = rootView;
    this.progressTextView = progressTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent shape the layout parameters. The explicit
    // addView below requires a non-null parent.
    View root = inflater.inflate(LayoutResources.mtk_upload_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadProgressViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup this block has one exit, so a null result always reports
    // progress_text_view in the exception message.
    missingId: {
      id = IdResources.progress_text_view;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new UploadProgressViewBinding((ConstraintLayout) rootView, progressTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
