/*
 * Runs the first step of a funds-settlement check: the user picks a year and month labelled as a
 * birthday, confirms it in an alert, and the value is sent to NXPPolicyManager. Depending on the
 * isSubscription value in the reply, one of two follow-up dialogs opens: a terms-agreement dialog
 * or an item confirmation dialog. Their outcomes flow back through handleResult, which forwards
 * the result to the listener and dismisses this dialog. Item name and price travel from
 * newInsatnce through the arguments bundle into createView. Policy terms and the listener are set
 * from outside and handed on to the child dialogs.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundView;
import kr.co.callalin.toy.listener.NPListener;

public class NPFundsSettlementDialog extends NPDialogBase {
    public static final String TAG = "NPFundsSettlementDialog";

    /**
     * Bundle keys written by newInsatnce and read back in createView; the two follow-up dialogs
     * use the same key strings for their own arguments.
     */
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    private String itemName;
    private String itemPrice;
    /**
     * -1 means no date has been picked yet. The picker listener in createView overwrites both
     * values, and onConfirm does nothing while either is still below 1.
     */
    private int currentYear = -1;
    private int currentMonth = -1;
    /**
     * Set in createView to the JA_JP locale code and passed to every string lookup in this dialog,
     * so the locale is fixed rather than chosen at run time.
     */
    private String localeCode;

    /**
     * Every exit path of this flow ends here. The listener is optional, but the dialog is
     * dismissed either way, so without a listener only the result is lost.
     */
    private void handleResult(NXToyResult result)
    {
        if(resultListener != null)
        {
            resultListener.onResult(result);
        }

        dismiss();
    }

    /**
     * Puts the theme and both item strings into the arguments bundle rather than into fields,
     * because createView reads them from getArguments().
     */
    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice)
    {
        NPFundsSettlementDialog dialog = new NPFundsSettlementDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);

        dialog.setArguments(args);

        return dialog;
    }

    private NPListener resultListener;
    private List<NXToyTerm> policyTerms;
    /**
     * A null list is replaced with an empty one, so the child dialogs never receive null from
     * here. A non-null list is stored as the same reference.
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

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Reports a user cancel with SETTLEMENT_FUND_USER_CANCELED. It is reached from the close
     * button, from the back key, and from the terms dialog's onClose.
     */
    private void onClose()
    {
        NXToyResult result = new NXToyResult();
        result.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
        result.errorText = "user cancel";
        result.errorDetail = "user cancel";
        // The GetPolicyList tag matches the tag the child dialogs put on their own results, so the
        // listener sees one tag for the whole flow.
        result.requestTag = NXToyRequestTag.GetPolicyList.value;

        handleResult(result);
    }

    private void onConfirm()
    {
        // Guards against pressing confirm before a date was picked, while the fields still hold
        // their -1 defaults.
        if(currentYear<1 || currentMonth<1)
        {
            return;
        }

        String message = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_birthday_confirm_desc, localeCode);
        // The message template is filled with the year first and the month second. For example,
        // 1998 and 7 fill the two placeholders in that order.
        message = String.format(message, currentYear, currentMonth);

        NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
        alertDialog.setMessage(message);
        String yesTxt = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.yes, localeCode);
        alertDialog.setPositiveButton(yesTxt, new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Only Yes starts the server check. No has no listener here, so nothing in this
                // class runs and the picked date stays in place.
                validatePolicy();
            }
        });
        String cancelTxt = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.no, localeCode);
        alertDialog.setNegativeButton(cancelTxt, null);
        alertDialog.show();
    }

    /**
     * Opens the item confirmation dialog directly. Both its close and its confirm results go to
     * handleResult, which also dismisses this dialog.
     */
    private void showSettlementFundItemConfirm()
    {
        NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onClose(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onConfirm(NXToyResult result) {
                handleResult(result);
            }
        });
        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), NPFundsSettlementItemConfirmDialog.TAG);
    }

    private void validatePolicy()
    {
        // Concatenates year and month as plain decimal text: 2005 and 3 give "20053", while 2005
        // and 11 give "200511".
        String yearMonth = String.format("%s%s", currentYear, currentMonth);
        // The progress indicator is shown before the request and is dismissed first thing in the
        // callback, on success and failure alike.
        showProgressDialog();

        NXPPolicyManager.getInstance().putFundsSettlementPolicy(getActivity(), yearMonth, nxToyResult -> {
            dismissProgressDialog();
            if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode())
            {
                // The cast relies on a successful reply from putFundsSettlementPolicy being of
                // this result type.
                NXToyFundsSettlementPolicyResult res = (NXToyFundsSettlementPolicyResult)nxToyResult;
                int isSubscribed = res.result.isSubscription;
                // 0 and 2 lead to the terms-agreement dialog and 1 leads to the item dialog. Any
                // other value matches no case, so nothing further opens and this dialog stays on
                // screen.
                switch(isSubscribed)
                {
                    case 0:
                    case 2:
                    {
                        // terms agreed view
                        // 약관 동의 창
                        NPSettlementFundConfirmDialog settlementFundConfirmDialog = NPSettlementFundConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
                        settlementFundConfirmDialog.setPolicyTerms(policyTerms);
                        // The back button only logs and leaves this dialog open for another try.
                        // Close goes through this class's onClose to report a cancel, and complete
                        // forwards the child's result unchanged.
                        settlementFundConfirmDialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
                            @Override
                            public void onCancel() {
                                ToyLog.d("On click back button - NPSettlementFundConfirmDialog");
                            }

                            @Override
                            public void onClose() {
                                NPFundsSettlementDialog.this.onClose();
                            }

                            @Override
                            public void onComplete(NXToyResult result) {
                                handleResult(result);
                            }
                        });
                        settlementFundConfirmDialog.showDialog(getActivity(), NPSettlementFundConfirmDialog.TAG);
                        break;
                    }
                    case 1:
                    {
                        // item
                        // 아이템 정보 및 약관 표시
                        showSettlementFundItemConfirm();
                        break;
                    }


                }
            }
            else {
                // On failure the server's errorText is shown as a toast on the UI thread. This
                // dialog stays open so the user can confirm again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NXToastUtil.show(applicationContext, nxToyResult.errorText, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The inflated root is cast straight to NXPSettlementFundView, so the layout's root
        // element must be that view type.
        NXPSettlementFundView view = (NXPSettlementFundView) inflater.inflate(LayoutResources.nxp_settlement_fund_view, container, false);

        Bundle args = getArguments();

        itemName = args.getString(KEY_ITEM_NAME);
        itemPrice = args.getString(KEY_ITEM_PRICE);

        localeCode = NXPLocale.LOCALE.JA_JP.getLocaleCode();

        view.setTitle(NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_title, localeCode));
        String desc = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_desc, localeCode);
        // The description template takes the item name as its single argument.
        desc = String.format(desc, itemName);
        view.setDescriptionText(desc);


        // Shared by every picker dialog opened from the birthday field. A confirmed pick stores
        // year and month, shows them as formatted text, and enables the confirm button.
        final NXPDatePickerView.NXPDatePcikerListener pcikerListener = new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                currentYear = year;
                currentMonth = month;
                String dateText = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npsettlementfund_birthday, localeCode);
                dateText = String.format(dateText, currentYear, currentMonth);
                view.setBirthDay(dateText);
                view.setConfirmButtonEnabled(true);
            }

            // Cancelling the picker leaves any earlier pick and the button state unchanged.
            @Override
            public void onCancel() {

            }
        };


        String confirmString = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.confirm, localeCode);
        view.setConfirmButton(confirmString, new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onConfirm();
            }
        });

        view.setOnBirthDayEditTextClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                Activity activity = getActivity();
                // The activity is checked before use because a click can still arrive after the
                // dialog has been detached.
                if(activity == null)
                {
                    return;
                }

                // A fresh picker is created on each tap with the same listener, so the most recent
                // confirmed pick replaces earlier ones.
                NXPDatePickerDialog testDialog = NXPDatePickerDialog.newInstance(activity);
                testDialog.setDatePickerListener(pcikerListener);
                testDialog.showDialog(activity, "NXPDatePickerDialog");
            }
        });
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onClose();
            }
        });





        return view;
    }

    @Override
    public void onBackPressed() {
        // The system back key produces the same cancel result as the close button.
        onClose();
    }

}
