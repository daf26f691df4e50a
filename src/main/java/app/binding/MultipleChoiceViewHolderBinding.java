/*
 * Binds the multiple-choice item layout. inflate builds the tree from
 * LayoutRes.item_multiple_choice_view_holder, and bind finds the main container, the
 * multiple_choice_container LinearLayout and the scroll view. It throws NullPointerException for
 * the first of these that is absent, so a built instance holds three non-null references into one
 * view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class MultipleChoiceViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout multipleChoiceContainer;

  @NonNull
  public final ScrollView scrollView;

  private MultipleChoiceViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull LinearLayout multipleChoiceContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.multipleChoiceContainer = multipleChoiceContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultipleChoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not generated from a container and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultipleChoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is consulted for layout params even when not attaching. addView then needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes.item_multiple_choice_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultipleChoiceViewHolderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // On a failed lookup, id still holds that lookup's ID. If main_container is found but
    // multiple_choice_container is not, the message names multiple_choice_container and
    // scroll_view is never searched.
    missingId: {
      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.multiple_choice_container;
      LinearLayout multipleChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (multipleChoiceContainer == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a ConstraintLayout throws ClassCastException
      // here, after all three lookups have succeeded.
      return new MultipleChoiceViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          multipleChoiceContainer, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
