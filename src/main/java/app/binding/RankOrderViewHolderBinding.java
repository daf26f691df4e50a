/*
 * Binds the rank-order item layout. inflate builds the view tree, then bind finds the main
 * container, rank-order container, reset button and scroll view under the root and wraps them with
 * the root in a new instance. All four are required and are checked in that order. The first one
 * missing ends binding with an exception naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class RankOrderViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout rankOrderContainer;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final ScrollView scrollView;

  private RankOrderViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull LinearLayout rankOrderContainer,
      @NonNull Button resetButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.rankOrderContainer = rankOrderContainer;
    this.resetButton = resetButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankOrderViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankOrderViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching. Attaching is done by
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes.item_rank_order_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankOrderViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Any break from this labeled block skips construction and falls through to the exception.
    // Each lookup assigns id first, so the failing ID survives the break.
    missingId: {
      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.rank_order_container;
      LinearLayout rankOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankOrderContainer == null) {
        break missingId;
      }

      id = IdRes.reset_button;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout, so another root type fails here even
      // after all children are found.
      return new RankOrderViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          rankOrderContainer, resetButton, scrollView);
    }
    // Example: with main_container present but rank_order_container absent, id holds
    // IdRes.rank_order_container here, and the button and scroll view are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
