/*
 * Binds one choice cell layout to typed references for its controls. These are a checkbox, a radio
 * button, choice text and image, a circular progress indicator, a text entry, a rank box and a
 * rank number, plus two container views. inflate builds the tree from
 * LayoutRes.item_multiple_choice_cell, and bind finds each control by ID in a fixed order,
 * throwing NullPointerException for the first one that is absent. All ten child lookups must
 * succeed; the root itself fills one more field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.radiobutton.MaterialRadioButton;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class MultipleChoiceCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, since bind stores the root in both. Code may use either
   * one, and a change made through one shows through the other.
   */
  @NonNull
  public final ConstraintLayout cellMultipleChoiceMainLayout;

  @NonNull
  public final MaterialCheckBox checkbox;

  @NonNull
  public final RoundedImageView choiceImageView;

  @NonNull
  public final TextView choiceText;

  @NonNull
  public final CircularProgressIndicator circularLoading;

  @NonNull
  public final RelativeLayout imageAndChoiceContainer;

  @NonNull
  public final MTKEditText lastTextEntry;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final MTKRoundCornerLayout rankBoxLayout;

  @NonNull
  public final TextView rankNumber;

  /**
   * Takes twelve parameters. When called from bind, the first two are the same root view.
   */
  private MultipleChoiceCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellMultipleChoiceMainLayout, @NonNull MaterialCheckBox checkbox,
      @NonNull RoundedImageView choiceImageView, @NonNull TextView choiceText,
      @NonNull CircularProgressIndicator circularLoading,
      @NonNull RelativeLayout imageAndChoiceContainer, @NonNull MTKEditText lastTextEntry,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull MaterialRadioButton radioButton,
      @NonNull MTKRoundCornerLayout rankBoxLayout, @NonNull TextView rankNumber) {
    this.rootView = rootView;
    this.cellMultipleChoiceMainLayout = cellMultipleChoiceMainLayout;
    this.checkbox = checkbox;
    this.choiceImageView = choiceImageView;
    this.choiceText = choiceText;
    this.circularLoading = circularLoading;
    this.imageAndChoiceContainer = imageAndChoiceContainer;
    this.lastTextEntry = lastTextEntry;
    this.mainContainer = mainContainer;
    this.radioButton = radioButton;
    this.rankBoxLayout = rankBoxLayout;
    this.rankNumber = rankNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultipleChoiceCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not generated from a container and
    // attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultipleChoiceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attachment happens in the addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(LayoutRes.item_multiple_choice_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultipleChoiceCellBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The cast in the first statement runs before any lookup. So a root that is not a
    // ConstraintLayout fails with ClassCastException rather than a missing-ID message.
    missingId: {
      // The root view itself is the cell's main layout.
      ConstraintLayout cellMultipleChoiceMainLayout = (ConstraintLayout) rootView;

      // id is assigned just before each lookup, so a break reports exactly the ID that was tried.
      // checkbox comes first, so its absence is reported even if every other view is missing too.
      id = IdRes.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = IdRes.choice_image_view;
      RoundedImageView choiceImageView = ViewBindings.findChildViewById(rootView, id);
      if (choiceImageView == null) {
        break missingId;
      }

      id = IdRes.choice_text;
      TextView choiceText = ViewBindings.findChildViewById(rootView, id);
      if (choiceText == null) {
        break missingId;
      }

      id = IdRes.circular_loading;
      CircularProgressIndicator circularLoading = ViewBindings.findChildViewById(rootView, id);
      if (circularLoading == null) {
        break missingId;
      }

      id = IdRes.image_and_choice_container;
      RelativeLayout imageAndChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageAndChoiceContainer == null) {
        break missingId;
      }

      // If the earlier checks pass but last_text_entry is missing, id equals
      // IdRes.last_text_entry. In that case main_container, radio_button and the two rank views
      // are never searched.
      id = IdRes.last_text_entry;
      MTKEditText lastTextEntry = ViewBindings.findChildViewById(rootView, id);
      if (lastTextEntry == null) {
        break missingId;
      }

      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.radio_button;
      MaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = IdRes.rank_box_layout;
      MTKRoundCornerLayout rankBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankBoxLayout == null) {
        break missingId;
      }

      id = IdRes.rank_number;
      TextView rankNumber = ViewBindings.findChildViewById(rootView, id);
      if (rankNumber == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null.
      return new MultipleChoiceCellBinding((ConstraintLayout) rootView,
          cellMultipleChoiceMainLayout, checkbox, choiceImageView, choiceText, circularLoading,
          imageAndChoiceContainer, lastTextEntry, mainContainer, radioButton, rankBoxLayout,
          rankNumber);
    }
    // getResourceName turns the last tried ID into its full package:type/entry name, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
