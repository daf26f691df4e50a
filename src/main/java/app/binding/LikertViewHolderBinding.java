/*
 * Binds the Likert item layout. inflate builds the tree from LayoutRes.item_likert_view_holder,
 * and bind finds five required views and two optional ones. A missing required view raises
 * NullPointerException naming its ID. The seven-scale containers are stored as found, so a layout
 * without them still binds and leaves those two fields null.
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

public final class LikertViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fiveScaleLayout;

  @NonNull
  public final LinearLayout labelContainerFive;

  @Nullable
  public final LinearLayout likertContainerSeven;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout radioButtonContainerFive;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Follows the same rule as likertContainerSeven: it is null when the layout lacks
   * seven_scale_layout.
   */
  @Nullable
  public final LinearLayout sevenScaleLayout;

  private LikertViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fiveScaleLayout, @NonNull LinearLayout labelContainerFive,
      @Nullable LinearLayout likertContainerSeven, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull LinearLayout radioButtonContainerFive, @NonNull ScrollView scrollView,
      @Nullable LinearLayout sevenScaleLayout) {
    this.rootView = rootView;
    this.fiveScaleLayout = fiveScaleLayout;
    this.labelContainerFive = labelContainerFive;
    this.likertContainerSeven = likertContainerSeven;
    this.mainContainer = mainContainer;
    this.radioButtonContainerFive = radioButtonContainerFive;
    this.scrollView = scrollView;
    this.sevenScaleLayout = sevenScaleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LikertViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LikertViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets parent's layout params but is not attached here. addView below attaches it and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes.item_likert_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LikertViewHolderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    // The seven-scale views are optional and may be null.
    int id;
    missingId: {
      id = IdRes.five_scale_layout;
      LinearLayout fiveScaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fiveScaleLayout == null) {
        break missingId;
      }

      id = IdRes.label_container_five;
      LinearLayout labelContainerFive = ViewBindings.findChildViewById(rootView, id);
      if (labelContainerFive == null) {
        break missingId;
      }

      // No break follows this lookup, and the main_container step overwrites id before the next
      // possible break. So the exception never names an optional ID: if likert_container_seven and
      // main_container are both absent, the message names main_container.
      id = IdRes.likert_container_seven;
      LinearLayout likertContainerSeven = ViewBindings.findChildViewById(rootView, id);

      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.radio_button_container_five;
      LinearLayout radioButtonContainerFive = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonContainerFive == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // As with likert_container_seven, a null result is stored as is. Reaching this line means
      // all five required views were already found.
      id = IdRes.seven_scale_layout;
      LinearLayout sevenScaleLayout = ViewBindings.findChildViewById(rootView, id);

      // Two of these arguments may be null; every other view was checked above.
      return new LikertViewHolderBinding((ConstraintLayout) rootView, fiveScaleLayout,
          labelContainerFive, likertContainerSeven, mainContainer, radioButtonContainerFive,
          scrollView, sevenScaleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
