/*
 * Binds the item_openend_view_holder layout to typed view references. inflate builds the tree from
 * LayoutRes.item_openend_view_holder, and bind finds the MTKExpandingEditText, the main container,
 * the scroll view and the short_form_container LinearLayout by ID. Any absent view raises
 * NullPointerException naming the first missing ID, so a built instance holds four non-null
 * references tied to one view tree.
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

import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class OpenEndViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKExpandingEditText expandingEditText;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout shortFormContainer;

  private OpenEndViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKExpandingEditText expandingEditText,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView,
      @NonNull LinearLayout shortFormContainer) {
    this.rootView = rootView;
    this.expandingEditText = expandingEditText;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.shortFormContainer = shortFormContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenEndViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenEndViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params even when attachToParent is false. When it is true, addView
    // needs parent to be non-null.
    View root = inflater.inflate(LayoutRes.item_openend_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenEndViewHolderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Checks run in the listed order, and id is updated before each one. If expanding_edit_text is
    // found but main_container is not, id equals IdRes.main_container and the message names it;
    // scroll_view and short_form_container are never searched.
    missingId: {
      id = IdRes.expanding_edit_text;
      MTKExpandingEditText expandingEditText = ViewBindings.findChildViewById(rootView, id);
      if (expandingEditText == null) {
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

      id = IdRes.short_form_container;
      LinearLayout shortFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortFormContainer == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a ConstraintLayout throws ClassCastException
      // here, after all four lookups have succeeded.
      return new OpenEndViewHolderBinding((ConstraintLayout) rootView, expandingEditText,
          mainContainer, scrollView, shortFormContainer);
    }
    // getResourceName turns the last tried ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
