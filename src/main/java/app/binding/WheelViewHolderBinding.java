/*
 * Binds the wheel item layout. bind finds the wheel container, main container, scroll view and
 * answer text view under the given root, in that order, and returns an instance holding them with
 * the root. inflate creates the view tree and then calls bind. All four views are required, and
 * the first missing one stops binding with an exception naming its resource.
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
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class WheelViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llWheel;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * bind assigns the tv_answer lookup to this field's type, so a view of another type under that
   * ID fails with a ClassCastException.
   */
  @NonNull
  public final LorralorTextView tvAnswer;

  private WheelViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llWheel, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull LorralorTextView tvAnswer) {
    this.rootView = rootView;
    this.llWheel = llWheel;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.tvAnswer = tvAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WheelViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WheelViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater only derives layout parameters from parent. The attaching step is
    // the addView below, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.item_wheel_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WheelViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the exception, with id still holding the ID
    // just searched.
    missingId: {
      id = IdRes.ll_wheel;
      LinearLayout llWheel = ViewBindings.findChildViewById(rootView, id);
      if (llWheel == null) {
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

      id = IdRes.tv_answer;
      LorralorTextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      return new WheelViewHolderBinding((ConstraintLayout) rootView, llWheel, mainContainer,
          scrollView, tvAnswer);
    }
    // Example: a layout without ll_wheel breaks on the first check, so the message names ll_wheel
    // even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
