/*
 * Holds typed references to the views of a button bar layout so callers avoid repeated lookups.
 * inflate builds the layout and hands its root to bind, which finds each required child by ID and
 * passes them all to the private constructor, so instances come only from inflate or bind. Every
 * field is set once and never reassigned, and getRoot returns the same LinearLayout that bind
 * received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ButtonContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonContainerLayout;

  @NonNull
  public final MaterialButton completeButton;

  @NonNull
  public final RelativeLayout completeButtonContainer;

  @NonNull
  public final CircularProgressIndicator completeLoadingSpinner;

  @NonNull
  public final LinearLayout completeLoadingSpinnerContainer;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton prevButtonPageSurvey;

  @NonNull
  public final MaterialButton prevSectionButtonPageSurvey;

  /**
   * Same object as rootView: bind assigns the root itself here instead of searching for a child.
   */
  @NonNull
  public final LinearLayout questionActionButtonContainer;

  @NonNull
  public final MaterialButton skipButton;

  private ButtonContainerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonContainerLayout, @NonNull MaterialButton completeButton,
      @NonNull RelativeLayout completeButtonContainer,
      @NonNull CircularProgressIndicator completeLoadingSpinner,
      @NonNull LinearLayout completeLoadingSpinnerContainer, @NonNull MaterialButton nextButton,
      @NonNull MaterialButton prevButtonPageSurvey,
      @NonNull MaterialButton prevSectionButtonPageSurvey,
      @NonNull LinearLayout questionActionButtonContainer, @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.buttonContainerLayout = buttonContainerLayout;
    this.completeButton = completeButton;
    this.completeButtonContainer = completeButtonContainer;
    this.completeLoadingSpinner = completeLoadingSpinner;
    this.completeLoadingSpinnerContainer = completeLoadingSpinnerContainer;
    this.nextButton = nextButton;
    this.prevButtonPageSurvey = prevButtonPageSurvey;
    this.prevSectionButtonPageSurvey = prevSectionButtonPageSurvey;
    this.questionActionButtonContainer = questionActionButtonContainer;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; attaching,
    // when asked, is done by addView afterwards, which needs a non-null parent.
    View root = inflater.inflate(app.res.LayoutRes.button_container_for_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonContainerBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a missing view breaks out with id still holding the ID just searched and
    // falls through to the throw, while full success returns from inside. Lookups run in field
    // order, so if both complete_button and next_button are absent, the message names
    // complete_button, the first one checked.
    missingId: {
      id = app.res.IdRes.button_container_layout;
      RelativeLayout buttonContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainerLayout == null) {
        break missingId;
      }

      id = app.res.IdRes.complete_button;
      MaterialButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = app.res.IdRes.complete_button_container;
      RelativeLayout completeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (completeButtonContainer == null) {
        break missingId;
      }

      id = app.res.IdRes.complete_loading_spinner;
      CircularProgressIndicator completeLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (completeLoadingSpinner == null) {
        break missingId;
      }

      id = app.res.IdRes.complete_loading_spinner_container;
      LinearLayout completeLoadingSpinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (completeLoadingSpinnerContainer == null) {
        break missingId;
      }

      id = app.res.IdRes.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = app.res.IdRes.prev_button_page_survey;
      MaterialButton prevButtonPageSurvey = ViewBindings.findChildViewById(rootView, id);
      if (prevButtonPageSurvey == null) {
        break missingId;
      }

      id = app.res.IdRes.prev_section_button_page_survey;
      MaterialButton prevSectionButtonPageSurvey = ViewBindings.findChildViewById(rootView, id);
      if (prevSectionButtonPageSurvey == null) {
        break missingId;
      }

      // Not searched, so this step cannot fail; the cast runs only after the eight earlier lookups
      // have all succeeded.
      LinearLayout questionActionButtonContainer = (LinearLayout) rootView;

      id = app.res.IdRes.skip_button;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      return new ButtonContainerBinding((LinearLayout) rootView, buttonContainerLayout,
          completeButton, completeButtonContainer, completeLoadingSpinner,
          completeLoadingSpinnerContainer, nextButton, prevButtonPageSurvey,
          prevSectionButtonPageSurvey, questionActionButtonContainer, skipButton);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
