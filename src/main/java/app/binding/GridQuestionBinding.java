/*
 * Binds the grid question screen: inflate inflates the layout and hands its root to bind, which
 * looks up the submit button, two linear containers and the scroll view by ID and stores them with
 * the ConstraintLayout root in final fields. Any absent view makes bind throw before an instance
 * exists, so every field of a constructed binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GridQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout llColumnContainer;

  @NonNull
  public final LinearLayout llMainContainer;

  @NonNull
  public final NestedScrollView viewScroll;

  private GridQuestionBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull LinearLayout llColumnContainer, @NonNull LinearLayout llMainContainer,
      @NonNull NestedScrollView viewScroll) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.llColumnContainer = llColumnContainer;
    this.llMainContainer = llMainContainer;
    this.viewScroll = viewScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while the parent still shapes layout params;
    // addView below attaches on request, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(app.res.LayoutRes.activity_grid_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so on break id names exactly the view that was
    // absent, for example ll_main_container when btn_submit and ll_column_container were found.
    missingId: {
      id = app.res.IdRes.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = app.res.IdRes.ll_column_container;
      LinearLayout llColumnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llColumnContainer == null) {
        break missingId;
      }

      id = app.res.IdRes.ll_main_container;
      LinearLayout llMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMainContainer == null) {
        break missingId;
      }

      id = app.res.IdRes.view_scroll;
      NestedScrollView viewScroll = ViewBindings.findChildViewById(rootView, id);
      if (viewScroll == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException here, after all four lookups succeed.
      return new GridQuestionBinding((ConstraintLayout) rootView, btnSubmit, llColumnContainer,
          llMainContainer, viewScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
