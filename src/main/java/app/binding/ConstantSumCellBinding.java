/*
 * Wraps the view tree of a constant-sum cell layout and exposes an MTKEditText, a LinearLayout, a
 * TextView prefix and a LorralorTextView suffix along with the root. The inflate overloads create
 * the tree, optionally add it to a parent, then pass it to bind. bind resolves each child by id in
 * a fixed order and fails on the first one missing, so a returned instance never holds a null
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class ConstantSumCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKEditText evNumber;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout itemConstantSum;

  @NonNull
  public final LinearLayout llTextContainer;

  @NonNull
  public final TextView tvPrefix;

  @NonNull
  public final LorralorTextView tvSuffix;

  private ConstantSumCellBinding(@NonNull ConstraintLayout rootView, @NonNull MTKEditText evNumber,
      @NonNull ConstraintLayout itemConstantSum, @NonNull LinearLayout llTextContainer,
      @NonNull TextView tvPrefix, @NonNull LorralorTextView tvSuffix) {
    this.rootView = rootView;
    this.evNumber = evNumber;
    this.itemConstantSum = itemConstantSum;
    this.llTextContainer = llTextContainer;
    this.tvPrefix = tvPrefix;
    this.tvSuffix = tvSuffix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstantSumCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstantSumCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards keeps the parent's layout params on the
    // root, while bind still receives the inflated root rather than the parent.
    View root = inflater.inflate(app.res.LayoutRes.item_constant_sum_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstantSumCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = app.res.IdRes.ev_number;
      MTKEditText evNumber = rootView.findViewById(id);
      if (evNumber == null) {
        break missingId;
      }

      // Unlike the other fields, this one is not looked up by id: the root itself is used, so it
      // can never be the missing view. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout itemConstantSum = (ConstraintLayout) rootView;

      id = app.res.IdRes.ll_text_container;
      LinearLayout llTextContainer = rootView.findViewById(id);
      if (llTextContainer == null) {
        break missingId;
      }

      id = app.res.IdRes.tv_prefix;
      TextView tvPrefix = rootView.findViewById(id);
      if (tvPrefix == null) {
        break missingId;
      }

      id = app.res.IdRes.tv_suffix;
      LorralorTextView tvSuffix = rootView.findViewById(id);
      if (tvSuffix == null) {
        break missingId;
      }

      return new ConstantSumCellBinding((ConstraintLayout) rootView, evNumber, itemConstantSum,
          llTextContainer, tvPrefix, tvSuffix);
    }
    // Reached only through a break, where id still holds the last id tried. For example, it holds
    // tv_prefix when ev_number and ll_text_container were found but tv_prefix was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
