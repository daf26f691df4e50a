/*
 * Shows the item name and price, plus a link for each policy term, and asks the user to confirm
 * the purchase. The purchase button opens a yes/no alert. Yes sends a result with code 0 to the
 * listener's onConfirm and dismisses the dialog. The close button and the back key both send a
 * SETTLEMENT_FUND_USER_CANCELED result to onClose. The listener is called without a null check on
 * every path, so setResultListener must be called before the dialog is shown, along with
 * setPolicyTerms if term links are wanted.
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
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundItemConfirmView;

public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {
    public static final String TAG = "NPFundsSettlementItemConfirmDialog";

    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private String itemName;
    private String itemPrice;
    private String localeCode;
    /**
     * Receives exactly one of onConfirm or onClose for each way the user leaves this dialog.
     */
    private NPSettlementFundItemConfirmListener resultListener;
    private List<NXToyTerm> policyTerms;

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice)
    {
        NPFundsSettlementItemConfirmDialog dialog = new NPFundsSettlementItemConfirmDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Fills the confirmation text with the name first and the price second, then waits for the
     * user's answer. No has no listener here, so this dialog stays open.
     */
    private void onConfirm()
    {
        NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
        String yesTxt = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.yes, localeCode);
        String cancelTxt = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.no, localeCode);
        String desc = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_item_confirm_desc, localeCode);

        desc = String.format(desc, itemName, itemPrice);
        alertDialog.setMessage(desc);
        alertDialog.setPositiveButton(yesTxt, new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Code 0 with empty text and detail is the success outcome that callers receive.
                // The listener is told before dismiss() runs.
                NXToyResult result = new NXToyResult(0, "", "");
                result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                resultListener.onConfirm(result);
                dismiss();
            }
        });

        alertDialog.setNegativeButton(cancelTxt, null);
        alertDialog.show();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPSettlementFundItemConfirmView view = (NXPSettlementFundItemConfirmView) inflater.inflate(LayoutResources.nxp_settlement_fund_item_confirm_view, container, false);

        Bundle args = getArguments();

        itemName = args.getString(KEY_ITEM_NAME);
        itemPrice = args.getString(KEY_ITEM_PRICE);

        localeCode = NXPLocale.LOCALE.JA_JP.getLocaleCode();

        view.setTitle(NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_item_confirm_title, localeCode));
        // 아이템명
        String itemNameText = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_item_confirm_name, localeCode);
        itemNameText = String.format(itemNameText, itemName);
        view.setItemNameText(itemNameText);
        // 아이템가격
        String itemPriceText = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_item_confirm_price, localeCode);
        itemPriceText = String.format(itemPriceText, itemPrice);
        view.setItemPriceText(itemPriceText);

        // Terms are optional: a null list adds no links and null entries are skipped. Each link
        // captures its own term, so a click opens the detail for that term's termID.
        if(policyTerms != null)
        {
            for(int i=0;i<policyTerms.size();++i)
            {
                final NXToyTerm nxToyTerm = policyTerms.get(i);
                if(nxToyTerm == null)
                {
                    continue;
                }
                view.addTerm(nxToyTerm.title, new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        NXPTermsManager.getInstance().showTermsDetail(getActivity(), nxToyTerm.termID);
                    }
                });
            }
        }

        String confirmString = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_item_purchase, localeCode);
        view.setOnConfirmButton(confirmString, new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onConfirm();
            }
        });


        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // The close button goes through onBackPressed so that both exits send the same
                // cancel result.
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // Built with the same error code and texts that NPFundsSettlementDialog uses for its own
        // cancel.
        NXToyResult result = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel");
        result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        resultListener.onClose(result);

        // The listener is notified before the base class handles the back press.
        super.onBackPressed();
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms)
    {
        // Starts from an empty list and replaces it only with a non-null argument, so null ends up
        // as an empty list.
        this.policyTerms = new ArrayList<>();
        if(policyTerms != null) {
            this.policyTerms = policyTerms;
        }
    }

    public void setResultListener(NPSettlementFundItemConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * onClose carries the cancel result, and onConfirm carries the success result after Yes.
     */
    public interface NPSettlementFundItemConfirmListener
    {
        void onClose(NXToyResult result);

        void onConfirm(NXToyResult result);
    }
}
