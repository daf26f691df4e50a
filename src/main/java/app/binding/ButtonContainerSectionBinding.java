/*
 * Holds typed references to the views of the button_container_for_section layout, so callers avoid
 * repeated lookups. Both inflate overloads build the view tree and hand its root to bind, which
 * resolves each required child by id and passes them all to the private constructor; bind can also
 * be called directly on a tree inflated elsewhere. The object is immutable after construction, and
 * a missing view fails at bind time with a NullPointerException naming its resource id.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.res.IdRes;
import app.res.LayoutRes;

public final class ButtonContainerSectionBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, so getRoot returns that narrower type; bind casts the given
   * view to it.
   */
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
  public final MaterialButton prevButton;

  /**
   * Refers to the same object as rootView, because bind fills it with the root itself rather than
   * a looked-up child.
   */
  @NonNull
  public final LinearLayout questionActionButtonContainer;

  @NonNull
  public final MaterialButton skipButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ButtonContainerSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonContainerLayout, @NonNull MaterialButton completeButton,
      @NonNull RelativeLayout completeButtonContainer,
      @NonNull CircularProgressIndicator completeLoadingSpinner,
      @NonNull LinearLayout completeLoadingSpinnerContainer, @NonNull MaterialButton nextButton,
      @NonNull MaterialButton prevButton, @NonNull LinearLayout questionActionButtonContainer,
      @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.buttonContainerLayout = buttonContainerLayout;
    this.completeButton = completeButton;
    this.completeButtonContainer = completeButtonContainer;
    this.completeLoadingSpinner = completeLoadingSpinner;
    this.completeLoadingSpinnerContainer = completeLoadingSpinnerContainer;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.questionActionButtonContainer = questionActionButtonContainer;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonContainerSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonContainerSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root rather than the
    // parent, while a given parent still supplies layout params. A true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(LayoutRes.button_container_for_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonContainerSectionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view in
    // this order. For example, if complete_button is absent, the button_container_layout check has
    // already passed and the message names complete_button.
    missingId: {
      id = IdRes.button_container_layout;
      RelativeLayout buttonContainerLayout = rootView.findViewById(id);
      if (buttonContainerLayout == null) {
        break missingId;
      }

      id = IdRes.complete_button;
      MaterialButton completeButton = rootView.findViewById(id);
      if (completeButton == null) {
        break missingId;
      }

      id = IdRes.complete_button_container;
      RelativeLayout completeButtonContainer = rootView.findViewById(id);
      if (completeButtonContainer == null) {
        break missingId;
      }

      id = IdRes.complete_loading_spinner;
      CircularProgressIndicator completeLoadingSpinner = rootView.findViewById(id);
      if (completeLoadingSpinner == null) {
        break missingId;
      }

      id = IdRes.complete_loading_spinner_container;
      LinearLayout completeLoadingSpinnerContainer = rootView.findViewById(id);
      if (completeLoadingSpinnerContainer == null) {
        break missingId;
      }

      id = IdRes.next_button;
      MaterialButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = IdRes.prev_button;
      MaterialButton prevButton = rootView.findViewById(id);
      if (prevButton == null) {
        break missingId;
      }

      // No lookup is done, so this view can never be reported missing. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout questionActionButtonContainer = (LinearLayout) rootView;

      id = IdRes.skip_button;
      MaterialButton skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      return new ButtonContainerSectionBinding((LinearLayout) rootView, buttonContainerLayout,
          completeButton, completeButtonContainer, completeLoadingSpinner,
          completeLoadingSpinnerContainer, nextButton, prevButton, questionActionButtonContainer,
          skipButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
