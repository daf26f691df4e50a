/*
 * Turns inflated layout views into binding objects for twelve layouts, and answers reverse lookups
 * for the data binding framework. getDataBinder converts a layout resource id into a small index
 * through viewIdToLayoutId, checks that the root view's tag matches the expected "layout/<name>_0"
 * string, and then constructs the matching binding class. getLayoutId goes the other way, from tag
 * string to resource id, through LayoutTagLookup, and convertBrIdToString turns numeric property
 * ids into names through BrIdNames. All three tables are static, filled once in static
 * initializers and only read afterwards.
 */
package com.callalin.npaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.arena.resource.LayoutResources;

import app.databinding.arena.ArenaEmailVerificationBindingImpl;
import app.databinding.arena.CompletionBindingImpl;
import app.databinding.arena.NoticeBindingImpl;
import app.databinding.arena.SignUpBindingImpl;
import app.databinding.arena.LoginHistoryAlertViewBindingImpl;
import app.databinding.arena.LoginHistoryDataRowBindingImpl;
import app.databinding.arena.LoginHistoryEmptyRowBindingImpl;
import app.databinding.arena.LoginHistoryFooterBindingImpl;
import app.databinding.arena.LoginHistoryHeaderRowBindingImpl;
import app.databinding.arena.LoginHistoryListViewBindingImpl;
import app.databinding.arena.LoginHistoryDialogBindingImpl;
import app.databinding.arena.LoginHistoryBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each layout resource id to a local index from 1 to 12 that selects a case in
   * getDataBinder. SparseIntArray.get returns 0 for a missing key, so the indices start at 1 and 0
   * can mean that the layout does not belong to this mapper.
   */
  private static final SparseIntArray viewIdToLayoutId;

  static {
    // The capacity of 12 matches the twelve entries below. Each index stored here must equal the
    // case label that builds the binding for that layout, or the wrong binding class would be
    // created.
    viewIdToLayoutId = new SparseIntArray(12);
    viewIdToLayoutId.put(LayoutResources.nui_arena_account_email_verification_view, 1);
    viewIdToLayoutId.put(LayoutResources.nui_arena_account_migration_completion_view, 2);
    viewIdToLayoutId.put(LayoutResources.nui_arena_account_migration_notice_view, 3);
    viewIdToLayoutId.put(LayoutResources.nui_arena_account_sign_up_view, 4);
    viewIdToLayoutId.put(LayoutResources.nxp_login_history_alert_view, 5);
    viewIdToLayoutId.put(LayoutResources.nxp_login_history_data_row, 6);
    viewIdToLayoutId.put(LayoutResources.nxp_login_history_empty_row, 7);
    viewIdToLayoutId.put(LayoutResources.nxp_login_history_footer_row, 8);
    viewIdToLayoutId.put(LayoutResources.nxp_login_history_header_row, 9);
    viewIdToLayoutId.put(LayoutResources.nxp_login_history_list_view, 10);
    viewIdToLayoutId.put(LayoutResources.nxp_login_history_view, 11);
    viewIdToLayoutId.put(LayoutResources.nxp_user_info_view, 12);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, a layoutId equal to LayoutResources.nxp_login_history_data_row yields 6 and
    // reaches case 6. An id that is not in the table yields 0, skips the block and returns null.
    int localizedLayoutId = viewIdToLayoutId.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag is what confirms which layout the view came from. A null tag means the
      // view cannot be matched, so the method fails loudly instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact tag string. Any other tag throws IllegalArgumentException
      // with the received value, so a view is never bound with a class that was built for a
      // different layout.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/nui_arena_account_email_verification_view_0".equals(tag)) {
            return new ArenaEmailVerificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_email_verification_view is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/nui_arena_account_migration_completion_view_0".equals(tag)) {
            return new CompletionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_completion_view is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/nui_arena_account_migration_notice_view_0".equals(tag)) {
            return new NoticeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_notice_view is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/nui_arena_account_sign_up_view_0".equals(tag)) {
            return new SignUpBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_sign_up_view is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/nxp_login_history_alert_view_0".equals(tag)) {
            return new LoginHistoryAlertViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_alert_view is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/nxp_login_history_data_row_0".equals(tag)) {
            return new LoginHistoryDataRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_data_row is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/nxp_login_history_empty_row_0".equals(tag)) {
            return new LoginHistoryEmptyRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_empty_row is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/nxp_login_history_footer_row_0".equals(tag)) {
            return new LoginHistoryFooterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_footer_row is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/nxp_login_history_header_row_0".equals(tag)) {
            return new LoginHistoryHeaderRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_header_row is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/nxp_login_history_list_view_0".equals(tag)) {
            return new LoginHistoryListViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_list_view is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/nxp_login_history_view_0".equals(tag)) {
            return new LoginHistoryDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_view is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/nxp_user_info_view_0".equals(tag)) {
            return new LoginHistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nxp_user_info_view is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns early, so views[0] below is never read from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same index lookup as the single-view overload. Only a known layout whose first view has
    // no tag throws; every other path ends in the null below.
    int localizedLayoutId = viewIdToLayoutId.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the base adapters mapper and the platform UI mapper so the framework can also consult
    // them. The capacity of 2 matches the two entries added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.callalin.platform.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the value this method also uses for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The map returns null for an unknown tag, and unboxing that null would throw
    // NullPointerException, so the null case is turned into 0. For example,
    // "layout/nxp_user_info_view_0" returns LayoutResources.nxp_user_info_view.
    Integer tmpVal = LayoutTagLookup.layoutIdByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for any id that has no entry, which here means any id outside 0
    // to 35.
    return BrIdNames.brIdToName.get(id);
  }

  /**
   * Holds the id-to-name table in its own nested class, so the table is built on the first access
   * to brIdToName rather than when the outer class loads. The class is abstract and has no
   * instances; it serves only as a holder for the static table.
   */
  private abstract static class BrIdNames {
    static final SparseArray<String> brIdToName
        = new SparseArray<>(36);

    static {
      // The ids run without gaps from 0 ("_all") to 35 ("viewModel"), which gives 36 entries and
      // matches the capacity passed to the SparseArray.
      brIdToName.put(0, "_all");
      brIdToName.put(1, "banner");
      brIdToName.put(2, "checked");
      brIdToName.put(3, "commonTitleBarInfo");
      brIdToName.put(4, "consentPopupResultSet");
      brIdToName.put(5, "currentPage");
      brIdToName.put(6, "displayName");
      brIdToName.put(7, "hasTitleBar");
      brIdToName.put(8, "isEmailInfoShown");
      brIdToName.put(9, "isEmailShown");
      brIdToName.put(10, "isLandscape");
      brIdToName.put(11, "isNoData");
      brIdToName.put(12, "isSwitchEnabled");
      brIdToName.put(13, "isThreadEmpty");
      brIdToName.put(14, "isUserAgreement");
      brIdToName.put(15, "lastPage");
      brIdToName.put(16, "linkTitle");
      brIdToName.put(17, "loginHistory");
      brIdToName.put(18, "loginHistoryAlertType");
      brIdToName.put(19, "loginHistoryExposureState");
      brIdToName.put(20, "loginHistoryVisibility");
      brIdToName.put(21, "loginType");
      brIdToName.put(22, "mainBannerWidth");
      brIdToName.put(23, "npaCode");
      brIdToName.put(24, "onClickListener");
      brIdToName.put(25, "onClickShowAccountEmailInfo");
      brIdToName.put(26, "orientation");
      brIdToName.put(27, "progressVisibility");
      brIdToName.put(28, "termsItem");
      brIdToName.put(29, "textChangeListener");
      brIdToName.put(30, "thread");
      brIdToName.put(31, "threadAuthor");
      brIdToName.put(32, "title");
      brIdToName.put(33, "type");
      brIdToName.put(34, "userConsentInfo");
      brIdToName.put(35, "viewModel");
    }
  }

  /**
   * Holds the reverse of the tag checks in getDataBinder, mapping a tag string to its layout
   * resource id. The map is filled when the class is first used, which here happens through
   * getLayoutId.
   */
  private abstract static class LayoutTagLookup {
    static final HashMap<String, Integer> layoutIdByTag
        = new HashMap<String, Integer>(12);

    static {
      // Each key must equal, character for character, the tag string that getDataBinder accepts
      // for the same layout. Otherwise getLayoutId would return 0 for a tag that getDataBinder
      // binds without complaint.
      layoutIdByTag.put("layout/nui_arena_account_email_verification_view_0", LayoutResources.nui_arena_account_email_verification_view);
      layoutIdByTag.put("layout/nui_arena_account_migration_completion_view_0", LayoutResources.nui_arena_account_migration_completion_view);
      layoutIdByTag.put("layout/nui_arena_account_migration_notice_view_0", LayoutResources.nui_arena_account_migration_notice_view);
      layoutIdByTag.put("layout/nui_arena_account_sign_up_view_0", LayoutResources.nui_arena_account_sign_up_view);
      layoutIdByTag.put("layout/nxp_login_history_alert_view_0", LayoutResources.nxp_login_history_alert_view);
      layoutIdByTag.put("layout/nxp_login_history_data_row_0", LayoutResources.nxp_login_history_data_row);
      layoutIdByTag.put("layout/nxp_login_history_empty_row_0", LayoutResources.nxp_login_history_empty_row);
      layoutIdByTag.put("layout/nxp_login_history_footer_row_0", LayoutResources.nxp_login_history_footer_row);
      layoutIdByTag.put("layout/nxp_login_history_header_row_0", LayoutResources.nxp_login_history_header_row);
      layoutIdByTag.put("layout/nxp_login_history_list_view_0", LayoutResources.nxp_login_history_list_view);
      layoutIdByTag.put("layout/nxp_login_history_view_0", LayoutResources.nxp_login_history_view);
      layoutIdByTag.put("layout/nxp_user_info_view_0", LayoutResources.nxp_user_info_view);
    }
  }
}
