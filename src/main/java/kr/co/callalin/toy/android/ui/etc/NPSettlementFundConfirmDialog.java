/*
 * Asks the user to agree to the terms before a funds-settlement purchase. NPFundsSettlementDialog
 * opens it when isSubscription is 0 or 2. Yes opens the item confirmation dialog and relays its
 * outcome: a confirm becomes onComplete and a close becomes onClose. No reports
 * SETTLEMENT_FUND_DISAGREE through onComplete. The back button calls onCancel, while the close
 * button and the system back key call onClose. Every path calls the listener without a null check,
 * so setResultListener must come before showing.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundConfirmView;

public class NPSettlementFundConfirmDialog extends NPDialogBase {
    /**
     * onCancel is used only by the back button. onClose is used by close, by the system back key,
     * and by the item dialog's close. onComplete carries either a confirmed purchase or a
     * disagreement.
     */
    public interface NPSettlementFundConfirmListener
    {
        void onCancel();
        void onClose();
        void onComplete(NXToyResult result);
    }

    public static final String TAG = "NPSettlementFundConfirmDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private String itemName;
    private String itemPrice;
    private NPSettlementFundConfirmListener resultListener;
    private List<NXToyTerm> policyTerms;

    public static NPSettlementFundConfirmDialog newInstance(Activity activity, String itemName, String itemPrice)
    {
        NPSettlementFundConfirmDialog dialog = new NPSettlementFundConfirmDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Relays the item dialog's callbacks to this dialog's listener and then dismisses this dialog.
     * The cancel result from the item dialog is dropped because onClose takes no argument.
     */
    private void showSettlementFundItemConfirm()
    {
        NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onClose(NXToyResult result) {
                resultListener.onClose();
                dismiss();
            }

            @Override
            public void onConfirm(NXToyResult result) {
                resultListener.onComplete(result);
                dismiss();
            }
        });
        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), NPFundsSettlementItemConfirmDialog.TAG);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPSettlementFundConfirmView view = (NXPSettlementFundConfirmView) inflater.inflate(LayoutResources.nxp_settlement_fund_confirm_view, container, false);

        Bundle args = getArguments();

        itemName = args.getString(KEY_ITEM_NAME);
        itemPrice = args.getString(KEY_ITEM_PRICE);

        // Uses the fixed JA_JP locale, like the other dialogs, but looks strings up through
        // NXToyLocaleManager rather than NUILocaleManager.
        String localeCode = NXPLocale.LOCALE.JA_JP.getLocaleCode();
        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);
        String dialogTitle = toyLocaleManager.getString(MigrationStrings.npsettlementfund_minor_agree_title, localeCode);
        view.setTitle(dialogTitle);

        String desc = toyLocaleManager.getString(MigrationStrings.npsettlementfund_minor_agree_desc, localeCode);
        // The item name is passed twice, filling the template's first two placeholders.
        desc = String.format(desc, itemName, itemName);
        view.setDescriptionText(desc);

        String yesTxt = toyLocaleManager.getString(MigrationStrings.yes, localeCode);
        // Yes does not dismiss this dialog; it stays underneath until the item dialog reports
        // back.
        view.setYesButton(yesTxt, new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showSettlementFundItemConfirm();
            }
        });

        String noTxt = toyLocaleManager.getString(MigrationStrings.no, localeCode);
        view.setNoButton(noTxt, new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // The disagreement goes through onComplete, not onClose, so the parent forwards it
                // as a normal result instead of building its own cancel result.
                NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(), "Not agree", "Not agree");
                nxToyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                resultListener.onComplete(nxToyResult);
                dismiss();
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // onCancel lets the parent keep its date dialog open; NPFundsSettlementDialog only logs
        // it.
        view.setOnBackButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // on Back
                resultListener.onCancel();
                dismiss();
            }
        });


        return view;
    }

    @Override
    public void onBackPressed() {
        // Here the base class handles the back press first, and only then is the listener told.
        super.onBackPressed();
        resultListener.onClose();
    }

    /**
     * Public entry that behaves exactly like the close button.
     */
    public void onCloseBtnClick() {
        onBackPressed();
    }

    /**
     * Normalises null to an empty list before the list is handed to the item dialog.
     */
    public void setPolicyTerms(List<NXToyTerm> policyTerms)
    {
        if(policyTerms != null) {
            this.policyTerms = policyTerms;
        }
        else
        {
            this.policyTerms = new ArrayList<>();
        }
    }

    public void setResultListener(NPSettlementFundConfirmListener resultListener) {
        this.resultListener = resultListener;
    }
}
