/*
 * Data-binding adapters that set button visibility, texts, constraints and icon grids in the
 * login-history layouts from the alert type, orientation and email-info flag. Data binding calls
 * each static method again when a bound value changes. Texts come from NXToyLocaleManager. The
 * member-type grid keeps its last list in a view tag, so unchanged data does not rebuild the
 * icons.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.BindingAdapter;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;

import app.res.IdResources;
import com.callalin.platform.ui.R;
import res.MigrationStrings;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPLoginHistoryUIBindingAdapter {

    /**
     * With requireAll false the adapter also runs when only one attribute is bound, and the
     * missing boolean arrives as false.
     */
    @BindingAdapter(value = {"loginHistoryAlertViewType", "isEmailInfoShown"}, requireAll = false)
    public static void setButtonAttribute(Button tv, NXPLoginHistoryAlertType alertType, boolean isEmailInfoShown) {
        // With no type yet, the button is left untouched.
        if (alertType == null)
            return;

        // Visibility is set here and labels below. The four popup types show every button except
        // back. AGREE shows confirm and leaves the other buttons as the layout set them. Only LIST
        // hides buttons.
        switch (alertType) {
            case TURNON:
            case TURNOFF:
            case DELETE:
            case QUESTION:
                if (tv.getId() != IdResources.btBack)
                    tv.setVisibility(View.VISIBLE);
                break;
            case AGREE:
                if (tv.getId() == IdResources.btConfirm)
                    tv.setVisibility(View.VISIBLE);
                break;
            case LIST:
                // While email info shows, back and cancel appear and confirm is hidden; otherwise
                // only cancel stays visible, labelled as close below.
                if (isEmailInfoShown) {
                    if (tv.getId() != IdResources.btConfirm)
                        tv.setVisibility(View.VISIBLE);
                    else tv.setVisibility(View.GONE);
                } else {
                    if (tv.getId() == IdResources.btCancel)
                        tv.setVisibility(View.VISIBLE);
                    else tv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(tv.getContext());
        // Popups and AGREE get confirm and cancel labels. In LIST only cancel is relabelled, with
        // the close text.
        switch (alertType) {
            case TURNON:
            case TURNOFF:
            case DELETE:
            case QUESTION:
            case AGREE:
                if (tv.getId() == IdResources.btConfirm)
                    tv.setText(localeManager.getString(MigrationStrings.confirm));
                else if (tv.getId() == IdResources.btCancel) {
                    tv.setText(localeManager.getString(MigrationStrings.npres_cancel));
                }
                break;
            case LIST:
                if (tv.getId() == IdResources.btCancel) {
                    tv.setText(localeManager.getString(MigrationStrings.nplogin_searchidpw_close_btn));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Places tvBottomDescription and tvShowAccountEmailInfo side by side in landscape and stacked
     * in portrait. Any other view gets its own params set back unchanged.
     */
    @BindingAdapter({"setConstraintByOrientation"})
    public static void setConstraintByOrientation(View v, int orientation) {
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) v.getLayoutParams();
        if (v.getId() == IdResources.tvBottomDescription) {
            p.topToTop = ConstraintSet.PARENT_ID;
            p.startToStart = ConstraintSet.PARENT_ID;
            // Portrait makes the description span the parent. Otherwise it is MATCH_CONSTRAINT
            // wide and ends at the email-info view's start.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                p.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                p.endToEnd = ConstraintSet.PARENT_ID;
            } else {
                p.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
                p.endToStart = IdResources.tvShowAccountEmailInfo;
            }
        } else if (v.getId() == IdResources.tvShowAccountEmailInfo) {
            p.endToEnd = ConstraintSet.PARENT_ID;
            p.bottomToBottom = ConstraintSet.PARENT_ID;
            // Portrait puts the email-info view under the description with a 30dp top margin;
            // landscape pins it to the top and end. Each branch unsets the other branch's top
            // constraint, so a rotation never leaves both active.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                p.startToStart = ConstraintSet.PARENT_ID;
                p.topToTop = ConstraintSet.UNSET;
                p.topToBottom = IdResources.tvBottomDescription;
                p.topMargin = (int) NXDisplayUtil.dpToPx(v.getContext(), 30.0F);
            } else {
                p.startToStart = ConstraintSet.UNSET;
                p.topToTop = ConstraintSet.PARENT_ID;
                p.topToBottom = ConstraintSet.UNSET;
                p.topMargin = 0;
            }
        }
        // Setting the params back makes the view lay itself out again with the changed
        // constraints.
        v.setLayoutParams(p);
    }

    @BindingAdapter("email")
    public static void setEmailText(TextView tv, String value) {
        // The no-argument getInstance may return null; the text is then blanked.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager == null) {
            tv.setText("");
            return;
        }
        // A null or empty email shows the localized no-email-info text.
        if (NXStringUtil.isNullOrEmpty(value))
            tv.setText(localeManager.getString(MigrationStrings.npres_login_history_no_email_info));
        else
            tv.setText(value);
    }

    /**
     * Picks among header descriptions 1 to 3 or footer descriptions 1 to 3, and isNoData wins over
     * isEmailShown. For example, a footer with no data shows footer text 3, then footer text 2 on
     * a new line.
     */
    @BindingAdapter({"isEmailShown", "isNoData", "isHeader"})
    public static void setLoginHistoryListViewDescriptionText(TextView tv, boolean isEmailShown, boolean isNoData, boolean isHeader) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager == null) {
            tv.setText("");
            return;
        }
        if (isHeader) {
            if (isNoData)
                tv.setText(localeManager.getString(MigrationStrings.npres_login_history_header_description_3));
            else {
                if (isEmailShown)
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_header_description_2));
                else tv.setText(localeManager.getString(MigrationStrings.npres_login_history_header_description_1));
            }
        } else {
            if (isNoData)
                tv.setText(localeManager.getString(MigrationStrings.npres_login_history_footer_description_3) + "\n" +
                        localeManager.getString(MigrationStrings.npres_login_history_footer_description_2));
            else {
                if (isEmailShown)
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_footer_description_2));
                else tv.setText(localeManager.getString(MigrationStrings.npres_login_history_footer_description_1));
            }
        }
    }

    /**
     * Sets the title (guide) and description (tvDesc) for each alert type; LIST and other types
     * leave both unchanged.
     */
    @BindingAdapter({"loginHistoryAlertViewType"})
    public static void setTextViewAttribute(TextView tv, NXPLoginHistoryAlertType alertType) {
        if (alertType == null)
            return;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(tv.getContext());
        switch (alertType) {
            case AGREE:
                if (tv.getId() == IdResources.guide)
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_request_page_title));
                else if (tv.getId() == IdResources.tvDesc) {
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_request_page_desc_1) + "\n" +
                            localeManager.getString(MigrationStrings.npres_login_history_request_page_desc_2));
                    // AGREE also sets the description to a normal style while keeping its current
                    // typeface.
                    tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
                }
                break;
            case TURNON:
                if (tv.getId() == IdResources.guide)
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_exposure_on_popup_title));
                else if (tv.getId() == IdResources.tvDesc) {
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_exposure_on_popup_message));
                }
                break;
            case TURNOFF:
                if (tv.getId() == IdResources.guide)
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_exposure_off_popup_title));
                else if (tv.getId() == IdResources.tvDesc) {
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_exposure_off_popup_message));
                }
                break;
            case DELETE:
                if (tv.getId() == IdResources.guide)
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_delete_popup_title));
                else if (tv.getId() == IdResources.tvDesc) {
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_delete_popup_message));
                }
                break;
            case QUESTION:
                if (tv.getId() == IdResources.guide)
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_exposure_hint_title));
                else if (tv.getId() == IdResources.tvDesc) {
                    tv.setText(localeManager.getString(MigrationStrings.npres_login_history_exposure_hint_message));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the grid with one 20dp icon, with 2dp margins, for each member type.
     */
    @BindingAdapter({"srcMemType", "setColumnAndRowByOrientation", "isEmailShown"})
    public static void srcMemType(GridLayout view, List<Integer> memTypes, int orientation, boolean isEmailShown) {
        // A null or empty list leaves the grid as it is, including any icons already in it.
        if (memTypes != null && !memTypes.isEmpty()) {
            // The default is 4 columns and 2 rows; portrait with email info shown narrows this to
            // 2 columns and 3 rows. For example, 5 types in landscape take 4 columns and wrap onto
            // a second row.
            int breakPoint = 4;
            int rowCount = 2;

            int currentColumnCount = view.getColumnCount();
            if(orientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown) {
                breakPoint =2;
                rowCount = 3;
            }

            // The grid is rebuilt only when the column count or the types change. A call with the
            // same column count and types keeps the existing icons.
            if(currentColumnCount == breakPoint && memTypes.equals(view.getTag(R.id.glMemTypes)))
                return;

            view.removeAllViews();

            view.setColumnCount(breakPoint);
            view.setRowCount(rowCount);
            // A copy is stored, so later changes to the caller's list cannot make the equality
            // check above match by mistake.
            view.setTag(R.id.glMemTypes, new ArrayList<>(memTypes));

            Context applicationContext = view.getContext().getApplicationContext();
            for (Integer memType : memTypes) {
                ImageView iv = new ImageView(view.getContext());
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = (int) NXDisplayUtil.dpToPx(applicationContext, 20.0F);
                layoutParams.height = (int) NXDisplayUtil.dpToPx(applicationContext, 20.0F);
                int margin = (int) NXDisplayUtil.dpToPx(applicationContext, 2.0F);
                layoutParams.bottomMargin = margin;
                layoutParams.topMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.leftMargin = margin;
                layoutParams.setGravity(Gravity.CENTER);
                iv.setLayoutParams(layoutParams);
                // A non-positive id from loginIconType clears the image, leaving an empty slot in
                // the grid.
                int loginIconType = NPLoginUIUtil.loginIconType(memType);
                if (loginIconType > 0)
                    iv.setImageResource(loginIconType);
                else iv.setImageDrawable(null);
                view.addView(iv);
            }
        }
    }
}
