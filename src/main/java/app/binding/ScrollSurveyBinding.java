/*
 * Binds the scroll survey screen, whose layout may leave out some views. bind performs eight ID
 * lookups: the bottom container, both confirm buttons and the previous-section button are optional
 * and stored as null when absent, while the navigation bar, cell list, toolbar and view pager are
 * required. inflate builds the layout and delegates to bind; callers must null-check the four
 * @Nullable fields before use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.taltenix.ui.MTKPageSurveyNavigationBar;

public final class ScrollSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final ConstraintLayout bottomButtonContainer;

  @Nullable
  public final MTKConfirmButton btnConfirm;

  @Nullable
  public final MTKConfirmButton confirmButton;

  @NonNull
  public final MTKPageSurveyNavigationBar pageNavigationButtons;

  @Nullable
  public final MTKRoundCornerLayout prevSectionButton;

  @NonNull
  public final RecyclerView rvCellList;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The root itself, the same object getRoot returns; bind casts rather than searches for it.
   */
  @NonNull
  public final ConstraintLayout viewRoot;

  private ScrollSurveyBinding(@NonNull ConstraintLayout rootView,
      @Nullable ConstraintLayout bottomButtonContainer, @Nullable MTKConfirmButton btnConfirm,
      @Nullable MTKConfirmButton confirmButton,
      @NonNull MTKPageSurveyNavigationBar pageNavigationButtons,
      @Nullable MTKRoundCornerLayout prevSectionButton, @NonNull RecyclerView rvCellList,
      @NonNull MTKNavigationBarLayout toolbarLayout, @NonNull ViewPager2 viewPager,
      @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.btnConfirm = btnConfirm;
    this.confirmButton = confirmButton;
    this.pageNavigationButtons = pageNavigationButtons;
    this.prevSectionButton = prevSectionButton;
    this.rvCellList = rvCellList;
    this.toolbarLayout = toolbarLayout;
    this.viewPager = viewPager;
    this.viewRoot = viewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching happens through addView only when asked, and that path needs
    // a non-null parent.
    View root = inflater.inflate(app.res.LayoutRes.activity_scroll_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollSurveyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = app.res.IdRes.bottom_button_container;
      // Optional: no null check follows, so a layout without this container yields a null field
      // instead of an exception; the same holds for btn_confirm, confirm_button and
      // prev_section_button.
      ConstraintLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);

      id = app.res.IdRes.btn_confirm;
      MTKConfirmButton btnConfirm = ViewBindings.findChildViewById(rootView, id);

      id = app.res.IdRes.confirm_button;
      MTKConfirmButton confirmButton = ViewBindings.findChildViewById(rootView, id);

      id = app.res.IdRes.page_navigation_buttons;
      // Required: id was just set to this view's ID, so a break here reports
      // page_navigation_buttons even though optional lookups overwrote id before.
      MTKPageSurveyNavigationBar pageNavigationButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageNavigationButtons == null) {
        break missingId;
      }

      id = app.res.IdRes.prev_section_button;
      MTKRoundCornerLayout prevSectionButton = ViewBindings.findChildViewById(rootView, id);

      id = app.res.IdRes.rv_cell_list;
      RecyclerView rvCellList = ViewBindings.findChildViewById(rootView, id);
      if (rvCellList == null) {
        break missingId;
      }

      id = app.res.IdRes.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = app.res.IdRes.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is reused rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here, after every required lookup has passed.
      ConstraintLayout viewRoot = (ConstraintLayout) rootView;

      return new ScrollSurveyBinding((ConstraintLayout) rootView, bottomButtonContainer, btnConfirm,
          confirmButton, pageNavigationButtons, prevSectionButton, rvCellList, toolbarLayout,
          viewPager, viewRoot);
    }
    // Reached only through a break, so id always holds a required view's ID; optional lookups
    // never lead here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
