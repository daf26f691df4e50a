/*
 * Binds the grid item layout to typed view references. inflate builds the view tree from
 * LayoutRes.item_grid_view_holder and passes its root to bind. bind finds the answer button, both
 * LinearLayout containers, the MTKRoundCornerLayout and the ScrollView by ID, and throws if any of
 * them is absent. An instance keeps those references in final fields, so it stays tied to the one
 * tree it was built from.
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

public final class GridViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenGridAnswer;

  @NonNull
  public final LinearLayout gridsContainer;

  @NonNull
  public final LinearLayout llCompletedContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  private GridViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpenGridAnswer, @NonNull LinearLayout gridsContainer,
      @NonNull LinearLayout llCompletedContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnOpenGridAnswer = btnOpenGridAnswer;
    this.gridsContainer = gridsContainer;
    this.llCompletedContainer = llCompletedContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent, while attaching waits for the explicit addView below. When attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(LayoutRes.item_grid_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridViewHolderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out with id still set to the ID just tried. If the button is found
    // but grids_container is not, id equals IdRes.grids_container and the message names it. Checks
    // run in the listed order, so when several views are missing only the first is reported.
    missingId: {
      id = IdRes.btn_open_grid_answer;
      Button btnOpenGridAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenGridAnswer == null) {
        break missingId;
      }

      id = IdRes.grids_container;
      LinearLayout gridsContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridsContainer == null) {
        break missingId;
      }

      id = IdRes.ll_completed_container;
      LinearLayout llCompletedContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCompletedContainer == null) {
        break missingId;
      }

      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new GridViewHolderBinding((ConstraintLayout) rootView, btnOpenGridAnswer,
          gridsContainer, llCompletedContainer, mainContainer, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
