/*
 * Shows a three-line conflict message with a check-code button and negative and positive buttons.
 * initView looks up the views and fills in default texts taken from NXToyLocaleManager. Every
 * click goes through one NUIClickListener, which routes on view id to whichever Runnable the
 * caller registered. The text setters and updateLayoutParams depend on initView having run first.
 * Before that, the view fields are null: the setters only log and return, and updateLayoutParams
 * skips every block. Runnables, by contrast, are read at click time, so they can be registered
 * before or after initView.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import res.Dimens;
import app.res.IdResources;
import res.MigrationStrings;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPPlayNowCodeAlertContentView extends NXPConstraintLayout {
    /**
     * Resolved in every constructor and used by initView for the default texts.
     */
    private final NXToyLocaleManager localeManager;
    private TextView conflictMessageOneTextView;
    private TextView conflictMessageTwoTextView;
    private TextView conflictMessageThreeTextView;
    private LinearLayout alertButtonLayout;
    private Button showPlayNowCodeButton;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * All three Runnables stay null until their setter is called. Until then, the dispatch methods
     * do nothing on click.
     */
    private Runnable showPlayNowCodeButtonClickRunnable;
    private Runnable negativeButtonClickRunnable;
    private Runnable positiveButtonClickRunnable;

    public NXPPlayNowCodeAlertContentView(Context context) {
        super(context);
        this.localeManager = NXToyLocaleManager.getInstance(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.localeManager = NXToyLocaleManager.getInstance(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.localeManager = NXToyLocaleManager.getInstance(context);
    }

    /**
     * Runs synchronously inside the click handler. A null Runnable turns the click into a no-op.
     */
    private void dispatchNegativeButtonClick() {
        if (this.negativeButtonClickRunnable != null) {
            this.negativeButtonClickRunnable.run();
        }
    }

    private void dispatchPositiveButtonClick() {
        if (this.positiveButtonClickRunnable != null) {
            this.positiveButtonClickRunnable.run();
        }
    }

    private void dispatchShowPlayNowCodeButtonClick() {
        if (this.showPlayNowCodeButtonClickRunnable != null) {
            this.showPlayNowCodeButtonClickRunnable.run();
        }
    }

    @Override
    protected void initView() {
        // Each text view is looked up before its setter runs, because the setters bail out while
        // the view field is still null.
        this.conflictMessageOneTextView = findViewById(IdResources.play_now_change_conflict_message_one);
        setLine1Text(localeManager.getString(MigrationStrings.npres_playnow_account_link_conflict_message_line_1));

        this.conflictMessageTwoTextView = findViewById(IdResources.play_now_change_conflict_message_two);
        setLine2Text(localeManager.getString(MigrationStrings.npres_playnow_account_link_conflict_message_line_2));

        this.conflictMessageThreeTextView = findViewById(IdResources.play_now_change_conflict_message_three);
        setLine3Text(localeManager.getString(MigrationStrings.npres_playnow_account_link_conflict_message_line_3));

        this.showPlayNowCodeButton = findViewById(IdResources.play_now_alert_show_play_now_code_button);
        // The three buttons share this one listener, which tells them apart by id in
        // onSwallowClick.
        this.showPlayNowCodeButton.setOnClickListener(this.onSwallowClickListener);
        setShowPlayNowCodeButtonText(localeManager.getString(MigrationStrings.npres_playnow_account_link_conflict_check_code_button));

        // No default label is set for the negative or positive button. They keep their inflated
        // text until setNegativeButtonText or setPositiveButtonText is called.
        this.negativeButton = findViewById(IdResources.alert_btn_negative);
        this.negativeButton.setOnClickListener(this.onSwallowClickListener);

        this.positiveButton = (Button) findViewById(IdResources.alert_btn_positive);
        this.positiveButton.setOnClickListener(this.onSwallowClickListener);

        this.alertButtonLayout = findViewById(IdResources.alert_button_layout);
    }

    /**
     * A click from an id not matched here falls through with no action.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == IdResources.play_now_alert_show_play_now_code_button) {
                dispatchShowPlayNowCodeButtonClick();
            } else if (id == IdResources.alert_btn_positive) {
                dispatchPositiveButtonClick();
            } else if (id == IdResources.alert_btn_negative) {
                dispatchNegativeButtonClick();
            }
        }
    };

    /**
     * Called by initView with the localized default, and callable later to override it.
     */
    public void setLine1Text(String line1) {
        if (this.conflictMessageOneTextView == null) {
            ToyLog.d("line1TextView is null");
            return;
        }

        // A label rejected by NXStringUtil.isNotNull leaves the current text in place instead of
        // clearing it. The same rule holds for every text setter below.
        if (NXStringUtil.isNotNull(line1)) {
            this.conflictMessageOneTextView.setText(line1);
        }
    }

    public void setLine2Text(String line2) {
        if (this.conflictMessageTwoTextView == null) {
            ToyLog.d("line2TextView is null");
            return;
        }

        if (NXStringUtil.isNotNull(line2)) {
            this.conflictMessageTwoTextView.setText(line2);
        }
    }

    public void setLine3Text(String line3) {
        if (this.conflictMessageThreeTextView == null) {
            ToyLog.d("line3TextView is null");
            return;
        }

        if (NXStringUtil.isNotNull(line3)) {
            this.conflictMessageThreeTextView.setText(line3);
        }
    }

    /**
     * Replaces any earlier Runnable. Passing null turns the negative click into a no-op.
     */
    public void setNegativeButtonClickListener(Runnable negativeButtonClickRunnable) {
        this.negativeButtonClickRunnable = negativeButtonClickRunnable;
    }

    /**
     * Unlike the other setters, an accepted label also makes the negative button VISIBLE. A caller
     * that never passes a label leaves its visibility unchanged.
     */
    public void setNegativeButtonText(String negativeButtonLabel) {
        if (this.negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }

        if(NXStringUtil.isNotNull(negativeButtonLabel)) {
            this.negativeButton.setText(negativeButtonLabel);
            this.negativeButton.setVisibility(VISIBLE);
        }
    }

    public void setPositiveButtonClickListener(Runnable positiveButtonClickRunnable) {
        this.positiveButtonClickRunnable = positiveButtonClickRunnable;
    }

    public void setPositiveButtonText(String positiveButtonLabel) {
        if (this.positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }

        if(NXStringUtil.isNotNull(positiveButtonLabel)) {
            this.positiveButton.setText(positiveButtonLabel);
        }
    }

    public void setShowPlayNowCodeButtonClickListener(Runnable showPlayNowCodeButtonClickRunnable) {
        this.showPlayNowCodeButtonClickRunnable = showPlayNowCodeButtonClickRunnable;
    }

    public void setShowPlayNowCodeButtonText(String showPlayNowCodeButtonLabel) {
        if (this.showPlayNowCodeButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }

        if(NXStringUtil.isNotNull(showPlayNowCodeButtonLabel)) {
            this.showPlayNowCodeButton.setText(showPlayNowCodeButtonLabel);
        }
    }

    /**
     * The orientation argument appears only in the debug log. Each view that is present gets the
     * same dimension resources whatever that value is.
     */
    public void updateLayoutParams(int orientation) {
        ToyLog.dd(getClass().getSimpleName() + " : updateLayoutParams(orientation: " + orientation + ")");

        if (conflictMessageOneTextView != null) {
            // The cast holds only while these views are direct children of a ConstraintLayout.
            // Params from any other parent would throw ClassCastException.
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) conflictMessageOneTextView.getLayoutParams();
            // matchConstraintMinHeight takes effect only when the line's height is set to match
            // constraints (0dp).
            lp.matchConstraintMinHeight = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_contents_header_min_height);
            // setLayoutParams is needed after editing the params in place, so that the view
            // requests a new layout.
            conflictMessageOneTextView.setLayoutParams(lp);
        }

        if (conflictMessageTwoTextView != null) {
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) conflictMessageTwoTextView.getLayoutParams();
            // Lines two and three share the message minimum height but take different top margins:
            // the header margin for line two, the message margin for line three.
            lp.matchConstraintMinHeight = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_contents_message_min_height);
            lp.topMargin = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_contents_header_margin);
            conflictMessageTwoTextView.setLayoutParams(lp);
        }

        if (conflictMessageThreeTextView != null) {
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) conflictMessageThreeTextView.getLayoutParams();
            lp.matchConstraintMinHeight = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_contents_message_min_height);
            lp.topMargin = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_contents_message_margin);
            conflictMessageThreeTextView.setLayoutParams(lp);
        }

        if (showPlayNowCodeButton != null) {
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) showPlayNowCodeButton.getLayoutParams();
            // The check-code button and the button row get only new top margins. Their heights are
            // left as inflated.
            lp.topMargin = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_contents_check_button_margin);
            showPlayNowCodeButton.setLayoutParams(lp);
        }

        if (alertButtonLayout != null) {
            final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) alertButtonLayout.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_contents_alert_button_margin);
            alertButtonLayout.setLayoutParams(lp);
        }
    }
}
