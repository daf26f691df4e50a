/*
 * Wraps the range item layout so callers reach its views through typed fields instead of repeated
 * lookups. Either inflate overload builds the view tree and hands it to bind, which looks up each
 * child by ID, checks the required ones and stores all of them in a new instance. The control
 * container, main container and scroll view must exist. The three labels, the radio group and the
 * seek bar layout may be absent and are then left null. A missing required view ends binding with
 * an exception naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.taltenix.custom.MTKRangeSeekBarLayout;

public final class RangeViewHolderBinding implements ViewBinding {
  /**
   * Root of the bound layout and the value getRoot returns. bind casts the view it receives to
   * this type, so a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlContainer;

  /**
   * May be null because bind stores whatever the lookup returns without a check, so callers must
   * test it before use. The same holds for the other nullable fields.
   */
  @Nullable
  public final TextView highLabel;

  @Nullable
  public final TextView lowLabel;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @Nullable
  public final TextView middleLabel;

  @Nullable
  public final LinearLayout radioGroup;

  @NonNull
  public final ScrollView scrollView;

  @Nullable
  public final MTKRangeSeekBarLayout seekBarLayout;

  private RangeViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlContainer, @Nullable TextView highLabel,
      @Nullable TextView lowLabel, @NonNull MTKRoundCornerLayout mainContainer,
      @Nullable TextView middleLabel, @Nullable LinearLayout radioGroup,
      @NonNull ScrollView scrollView, @Nullable MTKRangeSeekBarLayout seekBarLayout) {
    this.rootView = rootView;
    this.controlContainer = controlContainer;
    this.highLabel = highLabel;
    this.lowLabel = lowLabel;
    this.mainContainer = mainContainer;
    this.middleLabel = middleLabel;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
    this.seekBarLayout = seekBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RangeViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RangeViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout parameters. The addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes.item_range_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RangeViewHolderBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID of the view that came
    // back null.
    int id;
    missingId: {
      id = IdRes.control_container;
      LinearLayout controlContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlContainer == null) {
        break missingId;
      }

      id = IdRes.high_label;
      TextView highLabel = ViewBindings.findChildViewById(rootView, id);

      id = IdRes.low_label;
      TextView lowLabel = ViewBindings.findChildViewById(rootView, id);

      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.middle_label;
      TextView middleLabel = ViewBindings.findChildViewById(rootView, id);

      id = IdRes.radio_group;
      LinearLayout radioGroup = ViewBindings.findChildViewById(rootView, id);

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.seek_bar_layout;
      MTKRangeSeekBarLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);

      return new RangeViewHolderBinding((ConstraintLayout) rootView, controlContainer, highLabel,
          lowLabel, mainContainer, middleLabel, radioGroup, scrollView, seekBarLayout);
    }
    // Reached only through a break. Example: if control_container is found but main_container is
    // not, id equals IdRes.main_container here and the message ends with that resource's full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
