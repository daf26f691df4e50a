/*
 * Exposes a rounded-corner container and the edit text inside it, taken from one inflated layout
 * with a ConstraintLayout root. Inflation goes through the three-argument overload, which inflates
 * the layout detached, optionally adds the root to the parent, and then runs bind. bind resolves
 * base_layout before edit_text and builds the binding only if both are found. Otherwise it throws
 * an exception naming the first ID that was not found.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

import app.res.IdResources;
import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class ExpandingEditTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout baseLayout;

  @NonNull
  public final MTKEditText editText;

  private ExpandingEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout baseLayout, @NonNull MTKEditText editText) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.editText = editText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandingEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandingEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout parameters. Attaching is
    // left to the addView below, which dereferences parent and so needs it to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutResources.mtk_expanding_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandingEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdResources.base_layout;
      MTKRoundCornerLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      // This lookup is reached only after base_layout resolved. If both views are missing, id
      // still holds base_layout at the break and the message names that resource, not this one.
      id = IdResources.edit_text;
      MTKEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The root must actually be a ConstraintLayout; otherwise this cast throws
      // ClassCastException after both lookups have succeeded.
      return new ExpandingEditTextBinding((ConstraintLayout) rootView, baseLayout, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
