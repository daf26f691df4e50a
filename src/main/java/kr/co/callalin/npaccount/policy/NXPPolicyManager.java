/*
 * Matches the account's consent policies (email, phone number, ad message, push and funds
 * settlement) against the server's policy list and the user's login terms, then puts or deletes
 * each policy to fit. Flows such as setAllEnabledPolicy and setAdMessagePolicy start from
 * getPolicyListV2 and rate each policy with getPolicyStatus, which returns 0 (none), 1 (agree) or
 * 2 (disagree). Phone number flows chain asynchronous steps in a fixed order: the in-app notice
 * dialog, then the runtime permission request, then the put or delete call, each handing an
 * NXToyResult to the next listener. The class keeps no state beyond its singleton; the per-user
 * phone number flag lives in common preferences. The overrides taking Kotlin function types wrap
 * the listener methods for PolicyManagerDelegate callers.
 */
package kr.co.callalin.npaccount.policy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.push.PolicyManagerDelegate;

import app.res.IdResources;
import app.res.LayoutRes;
import res.MigrationStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.policy.impl.NXPEmailPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.push.NPPushPolicy;
import kr.co.callalin.npaccount.services.NXPService;
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlement;
import kr.co.callalin.toy.listener.NPListener;

/**
 * A singleton whose listener-based methods do the work; the PolicyManagerDelegate overrides
 * further down convert their NXToyResult into NUIError and plain values.
 */
public class NXPPolicyManager implements PolicyManagerDelegate {
    /**
     * volatile so that a thread taking the unlocked read in getInstance sees a fully constructed
     * object.
     */
    private static volatile NXPPolicyManager instance;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer one from each creating an instance.
     */
    public static NXPPolicyManager getInstance() {
        if (instance == null) {
            synchronized (NXPPolicyManager.class) {
                if (instance == null) {
                    instance = new NXPPolicyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private NXPPolicyManager() {
    }

    /**
     * Sends the policy-list request for the device's network codes and hands the raw result to the
     * listener; the callers in this class cast it to NXToyGetPolicyListResult.
     */
    public void getPolicyListV2(@NonNull Context context, @NonNull NPListener listener) {
        String mcc = NXTelephonyUtil.getMcc(context);
        String mnc = NXTelephonyUtil.getMnc(context);

        int iMcc = 0, iMnc = 0;

        // Both values fall back to 0 unless both parse.
        try {
            // Example: mcc "123" with mnc "45" sends 123 and 45; mcc "123" with mnc "4x" throws on
            // the second parse, so the request goes out as 0 and 0. A null string maps to 0
            // without parsing.
            int parsedMcc = (mcc == null) ? 0 : Integer.parseInt(mcc);
            iMnc = (mnc == null) ? 0 : Integer.parseInt(mnc);
            // Assigned only after both parses succeed, so a failed mnc parse cannot leave a parsed
            // mcc paired with a zero mnc.
            iMcc = parsedMcc;
        } catch (Exception exception) {
        }

        NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(iMcc, iMnc);
        // listener::onResult passes the postman's result through unchanged; no error mapping
        // happens here.
        NXToyRequestPostman.getInstance().postRequest(request, listener::onResult);
    }

    /**
     * Each email call builds a new NXPEmailPolicyImplV2, so no policy object carries over from one
     * call to the next.
     */
    public void putEmailPolicy(String emailId, NPListener listener) {
        ToyLog.d("EmailPolicy V2(Put)");
        new NXPEmailPolicyImplV2().putPolicy(emailId, listener);
    }

    public void deleteEmailPolicy(String emailId, @Nullable NPListener listener) {
        ToyLog.d("EmailPolicy V2(Delete)");
        new NXPEmailPolicyImplV2().deletePolicy(emailId, listener);
    }


    public void getEmailPolicy(Activity activity, NPListener listener) {
        ToyLog.d("EmailPolicy V2(Get)");
        // A null activity ends the call without invoking the listener, so the caller gets no
        // result at all in that case.
        if (activity == null) {
            return;
        }

        new NXPEmailPolicyImplV2().getPolicy(activity.getApplicationContext(), listener);
    }

    public void putPhoneNumberPolicy(String phoneNumber, NPListener listener) {
        // Phone number calls go through createPhoneNumberPolicy, the one place that chooses the
        // implementation; each call gets a fresh object.
        NXPPhoneNumberPolicy created = createPhoneNumberPolicy();
        created.putPolicy(phoneNumber, listener);
    }

    public void deletePhoneNumberPolicy(String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy created = createPhoneNumberPolicy();
        created.deletePolicy(phoneNumber, listener);
    }

    /**
     * activity is passed on without the null check that getEmailPolicy makes.
     */
    public void getPhoneNumberPolicy(Activity activity, String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy created = createPhoneNumberPolicy();
        created.getPolicy(activity, phoneNumber, listener);
    }

    /**
     * Reads the device phone number and registers it with putPhoneNumberPolicy, or tells the
     * listener why it could not. FAILED_GET_PHONE_NUMBER is reported when isHpePlatform is true,
     * when the permission is not declared in the manifest, or when no number can be read;
     * PERMISSION_DENIED is reported after the user refuses. The phone number flag for the session
     * user is set to false on refusal and on an empty number.
     */
    private void collectionPhoneNumberIfAvailable(Activity activity, NPListener listener) {
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
            ToyLog.dd("Not supported permission with GPG platform.(CollectionPhoneNumber)");
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        final boolean usingPermissionFromManifest;
        String permission = "";

        // Android 10 (Q) and below read the number under READ_PHONE_STATE and later releases use
        // READ_PHONE_NUMBERS; the same split recurs wherever this class checks or requests the
        // permission.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permission = Manifest.permission.READ_PHONE_STATE;
            usingPermissionFromManifest = NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, permission);
        } else {
            permission = Manifest.permission.READ_PHONE_NUMBERS;
            usingPermissionFromManifest = NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, permission);
        }

        // A permission missing from the manifest cannot be granted at runtime, so the flow stops
        // before any dialog is shown.
        if (!usingPermissionFromManifest) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // The session user id keys the phone number flag; getSession is used without a null check,
        // so a session must exist here.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String neoId = session.getUserId();

        // The last step for both dialog outcomes. PERMISSION_DENIED sets the flag to false and
        // deletes the stored phone policy with an empty number. Any other result is read as an
        // NXToyPhoneNumberResult, which getPhoneNumberAfterGrantPermission produces on both its
        // found and not-found paths.
        NPListener collectionListener = result -> {
            ToyLog.d("collectPhoneNumber Result : " + result.toString());
            if (result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {
                ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(neoId, false);
                // The delete outcome is ignored; this branch reports PERMISSION_DENIED whatever
                // the delete returned.
                deletePhoneNumberPolicy("", new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                        }
                    }
                });
            } else {
                String phoneNumber = ((NXToyPhoneNumberResult) result).result.phoneNumber;
                if (NXStringUtil.isNull(phoneNumber)) {
                    ToyLog.d("Not found phone number. errorText : " + result.errorText);
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(neoId, false);
                    if (listener != null) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
                    }
                } else {
                    // A readable number is registered, and the caller's listener receives the put
                    // result directly.
                    putPhoneNumberPolicy(phoneNumber, listener);
                }
            }
        };

        // The granted state only decides whether the number can be read now; it does not skip the
        // dialog or the permission request below.
        boolean isGrantedPermission = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE);
        } else {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);
        }
        boolean containsPhoneNumberFlag = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(neoId);
        String phoneNumber = "";
        if (isGrantedPermission) {
            phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
        }

        // With no stored flag for this user and no readable number, the listener gets
        // FAILED_GET_PHONE_NUMBER and the user sees no prompt.
        if (!containsPhoneNumberFlag && NXStringUtil.isNull(phoneNumber)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
        } else {
            // Order matters: only a success from the notice dialog (agree, or no rationale due)
            // leads on to the system permission request, while a refusal goes straight to
            // collectionListener as PERMISSION_DENIED.
            showPermissionNoticeDialog(activity, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.value) {
                    collectionListener.onResult(result);
                } else {
                    getPhoneNumberAfterGrantPermission(activity, collectionListener);
                }
            });
        }
    }

    /**
     * Shows the in-app explanation for the phone permission. The listener gets code 0 for agree,
     * or PERMISSION_DENIED with the localized denied message for disagree or a back-press cancel.
     * When the rationale check returns false, no dialog is shown and code 0 is reported at once,
     * so the caller moves on to the system request either way.
     */
    public void showPermissionNoticeDialog(@NonNull Activity activity, NPListener listener) {
        // All view work is posted to the activity's UI thread, so callers may invoke this from a
        // network callback; the listener also runs on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean shouldShowDialog;
                String permission = "";

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    permission = Manifest.permission.READ_PHONE_STATE;
                    shouldShowDialog =
                            NUIRuntimePermission.INSTANCE.shouldShowRequestPermissionRationale(activity, new String[]{permission});
                } else {
                    permission = Manifest.permission.READ_PHONE_NUMBERS;
                    shouldShowDialog =
                            NUIRuntimePermission.INSTANCE.shouldShowRequestPermissionRationale(activity, new String[]{permission});
                }

                final NXToyResult disagreePermissionResult;

                if (!shouldShowDialog) {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(0, "", ""));
                    }
                    return;
                }

                // The three message parts fill the top, middle and bottom text views, and the
                // middle one is set in bold below.
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
                String top = localeManager.getString(MigrationStrings.npres_phone_number_collection_policy_msg_top);
                String mid = localeManager.getString(MigrationStrings.npres_phone_number_collection_policy_msg);
                String bottom = localeManager.getString(MigrationStrings.npres_phone_number_collection_policy_msg_bottom);

                View view = activity.getLayoutInflater().inflate(LayoutRes.nui_alert_dialog_permission_confirm, null);

                final Button agreeButton = view.findViewById(IdResources.permissionAgreeButton);
                final Button disagreeButton = view.findViewById(IdResources.permissionDisagreeButton);
                final TextView messageTopTextView = view.findViewById(IdResources.permissionConfirmMessageTop);
                final TextView messageTextView = view.findViewById(IdResources.permissionConfirmMessage);
                final TextView messageBottomTextView = view.findViewById(IdResources.permissionConfirmMessageBottom);

                messageTopTextView.setText(top);
                messageTextView.setText(mid);
                messageTextView.setTypeface(messageTextView.getTypeface(), Typeface.BOLD);
                messageBottomTextView.setText(bottom);
                agreeButton.setText(localeManager.getString(MigrationStrings.npterms_agree_btn));
                disagreeButton.setText(localeManager.getString(MigrationStrings.npterms_disagree_btn));
                // Built once and shared by the disagree button and the cancel listener, so both
                // report the same PERMISSION_DENIED result, with the localized denied message as
                // both text and detail.
                disagreePermissionResult = new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(),
                        localeManager.getString(MigrationStrings.npres_runtime_permission_denied_msg),
                        localeManager.getString(MigrationStrings.npres_runtime_permission_denied_msg));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view).create();
                // show() builds and displays a dialog from the builder; the buttons below dismiss
                // this returned instance.
                final AlertDialog alertDialog = builder.show();
                // Outside taps are ignored, so the user must press a button or go back, and going
                // back fires the cancel listener below.
                alertDialog.setCanceledOnTouchOutside(false);

                // Agree reports code 0 to the listener first and only then closes the dialog.
                agreeButton.setOnClickListener(new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View v) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(0, "", ""));
                        }
                        alertDialog.dismiss();
                    }
                });

                disagreeButton.setOnClickListener(new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View v) {
                        if (listener != null) {
                            listener.onResult(disagreePermissionResult);
                        }
                        alertDialog.dismiss();
                    }
                });

                // A back press lands here and is treated the same as disagree.
                alertDialog.setOnCancelListener(dialogInterface -> {
                    if (listener != null) {
                        listener.onResult(disagreePermissionResult);
                    }
                    alertDialog.dismiss();
                });
            }
        });
    }

    /**
     * Requests the phone permission with no in-app explanation, then reads the number in the grant
     * callback. The listener gets PERMISSION_DENIED with localized text on a denial, an
     * NXToyPhoneNumberResult with FAILED_GET_PHONE_NUMBER when the number is empty, or an
     * NXToyPhoneNumberResult with code 0 and the number.
     */
    public void getPhoneNumberAfterGrantPermission(Activity activity, NPListener statusListener) {
        String permission;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permission = Manifest.permission.READ_PHONE_STATE;
        } else {
            permission = Manifest.permission.READ_PHONE_NUMBERS;
        }
        // The request code ties the grant callback to this particular request.
        int requestCode = NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION.getCode();
        // Fetched before the request so that the callback can build the localized denial texts.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        NUIRuntimePermission.INSTANCE.requestPermissionsWithoutExplanation(
                activity, new String[]{permission}, requestCode, (code, permissions, grantResults) -> {
                    // Android returns empty result arrays when a request is interrupted, and this
                    // is treated as a denial; only the first entry is checked because a single
                    // permission is requested.
                    if (grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        NXToyResult resultSet = new NXToyResult();
                        resultSet.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                        resultSet.errorText = localeManager.getString(MigrationStrings.npres_runtime_permission_denied_msg);
                        resultSet.errorDetail = localeManager.getString(MigrationStrings.npres_runtime_permission_denied_msg);

                        ToyLog.d("failed to get permission. " + resultSet);
                        if (statusListener != null) {
                            statusListener.onResult(resultSet);
                        }
                    } else {
                        String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                        // The success result is built before the empty check but is sent only when
                        // a number was found.
                        NXToyPhoneNumberResult result = new NXToyPhoneNumberResult(0, "success", "");
                        result.result.phoneNumber = phoneNumber;
                        if (NXStringUtil.isNull(phoneNumber)) {
                            if (statusListener != null) {
                                statusListener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                            }
                        } else {
                            if (statusListener != null) {
                                statusListener.onResult(result);
                            }
                        }
                    }
                    // The Kotlin function type requires a Unit return.
                    return Unit.INSTANCE;
                });
    }

    /**
     * True only when both inputs are non-empty and every policy term id is a key of the login map.
     * Example: policy terms {3, 5} against login ids {3, 5, 8} gives true; against {3, 8} it
     * returns false at term 5. Agreement is not checked here.
     */
    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> loginTermsMap, List<NXToyTerm> termsListLinkedToPolicy) {
        if (loginTermsMap.isEmpty() || termsListLinkedToPolicy.isEmpty()) {
            return false;
        }
        for (NXToyTerm term : termsListLinkedToPolicy) {
            Integer key = term.termID;
            if (!loginTermsMap.containsKey(key)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts the policy's terms that appear in the login list with isAgree == 1. Example: policy
     * terms {3, 4, 5} with login terms {3 agreed, 4 not agreed}: the lookup drops 5 and 4 fails
     * the check, so the count is 1. isAlreadyAgreeAllTermsLinkedToPolicy compares this count with
     * the size of the policy's own terms list.
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> loginTermsList, NXPPolicy policy) {
        List<NXToyTerm> termsListLinkedToPolicy = getPolicyTermsListFromLoginTermsList(loginTermsList, policy);
        int matchCount = 0;
        for (NXToyTerm t : termsListLinkedToPolicy) {
            if (t.isAgree == 1) {
                matchCount += 1;
                ToyLog.d("Get agree terms. AgreeTermsId :" + t.termID + ", matchCount:" + matchCount);
            }
        }
        return matchCount;
    }

    /**
     * The factories keep the choice of implementation in one place, and each call returns a new
     * object.
     */
    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        return new NXPFundsSettlementPolicyImplV2();
    }

    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        return new NXPPhoneNumberPolicyImplV2();
    }

    /**
     * Reports in an NXToyGetSmsEnabledResult whether SMS is enabled, meaning the device number is
     * subscribed under the phone number policy. Outside Korea it answers success with isEnable
     * false at once. Without the phone permission it answers PERMISSION_DENIED. Otherwise the
     * phone number policy lookup decides.
     */
    public void getSmsEnabled(Activity activity, NPListener statusListener) {
        // Filled in advance with code 0, the GetSmsEnabled tag and isEnable false, so each early
        // return sends a complete result.
        NXToyGetSmsEnabledResult result = new NXToyGetSmsEnabledResult(0, "", "");
        result.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        result.result.isEnable = false;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager.getCountry() != NXPLocale.COUNTRY.Korea) {
            if (statusListener != null) {
                statusListener.onResult(result);
            }
            return;
        }

        final boolean isGrantedPermission;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE);
        } else {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);
        }

        if (!isGrantedPermission) {
            if (statusListener != null) {
                // The error fields are set only when a listener exists, since otherwise the result
                // is never sent.
                result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                result.errorText = localeManager.getString(MigrationStrings.npres_runtime_permission_denied_common_msg);
                statusListener.onResult(result);
            }
            return;
        }

        // The device number is read here, which is why the permission check above must pass first.
        getPhoneNumberPolicy(activity, NXTelephonyUtil.getPhoneNumber(activity), policyResult -> {
            result.errorCode = policyResult.errorCode;
            result.errorText = policyResult.errorText;
            result.errorDetail = policyResult.errorDetail;

            // Error fields are copied in every case, but only a successful result is cast.
            // Example: isSubscription 1 gives isEnable true, and 0 gives false.
            if (policyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyPhoneNumberPolicyResult policyResultSet = (NXToyPhoneNumberPolicyResult) policyResult;
                result.result.isEnable = policyResultSet.result.isSubscription == 1;
            }

            if (statusListener != null) {
                statusListener.onResult(result);
            }
        });
    }

    /**
     * Turns getPolicyStatus into on or off: status 1 is on, status 0 or 2 is off, and a null
     * policy counts as on. Example: ad terms {7} with login term 7 not agreed gives status 2 and
     * so false; with no ad policy at all the result is true.
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> loginTermsList, NXPPolicy pushPolicy) {
        int pushPolicyStatus = 0;
        if (pushPolicy != null) {
            pushPolicyStatus = getPolicyStatus(loginTermsList, pushPolicy);
            ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + pushPolicyStatus);
            // Any status other than 1 is folded into 2, so the return below only has to test one
            // value.
            if (pushPolicyStatus == 1) {
                pushPolicyStatus = 1;
            } else {
                pushPolicyStatus = 2;
            }
            ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + pushPolicyStatus);
        }

        return pushPolicyStatus != 2;
    }

    /**
     * Rates a policy against the login terms. A policy with no linked terms gives 1. If the login
     * map is empty, or any linked term id is missing from it, the result is 0. Otherwise it is 2
     * when any linked term's login copy has isAgree other than 1, and 1 when all are agreed.
     * Example: linked {7, 9} with login {7 agreed, 9 not agreed} gives 2, while login {7 agreed}
     * alone gives 0.
     */
    @Override
    public int getPolicyStatus(List<NXToyTerm> loginTermsList, @NonNull NXPPolicy policy) {
        List<NXToyTerm> termsListLinkedToPolicy = policy.getTermsList();

        if (termsListLinkedToPolicy.isEmpty()) {
            return 1;
        }

        // The login list becomes a map keyed by term id, so each policy term takes a single
        // lookup.
        HashMap<Integer, NXToyTerm> loginTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(loginTermsList);
        if (isAllIncludedTermsFromPolicy(loginTermsMap, termsListLinkedToPolicy)) {
            for (NXToyTerm policyTerm : termsListLinkedToPolicy) {
                NXToyTerm loginTerm = loginTermsMap.get(policyTerm.termID);
                if (loginTerm == null) continue;
                if (loginTerm.isAgree != 1) {
                    return 2;
                }
            }
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the login-side term objects, so each isAgree reflects the user's login answers. They
     * come in the policy's order, and ids the login list lacks are skipped, so the list can be
     * empty even when the policy has terms.
     */
    @Override
    public List<NXToyTerm> getPolicyTermsListFromLoginTermsList(List<NXToyTerm> loginTermsList, NXPPolicy policy) {
        List<NXToyTerm> list = new ArrayList<>();

        HashMap<Integer, NXToyTerm> loginTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(loginTermsList);

        for (NXToyTerm policyTerm : policy.getTermsList()) {
            NXToyTerm loginTerm = loginTermsMap.get(policyTerm.termID);
            if (loginTerm == null) {
                ToyLog.d("Not exist in signUpTerm.  policyTermsId:" + policyTerm.termID);
                continue;
            }
            list.add(loginTerm);
        }
        return list;
    }

    /**
     * True when at least one of the policy's linked terms was among the displayed terms, and false
     * when either list is empty. The setup methods use it to decide whether the user's answers on
     * the terms just shown should change the policy.
     */
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayTermsList, List<NXToyTerm> loginTermsListLinkedToPolicy) {
        if (loginTermsListLinkedToPolicy.isEmpty()) {
            ToyLog.d("policyTermsList is empty");
            return false;
        }
        if (displayTermsList.isEmpty()) {
            ToyLog.d("Policy DisplayTermsList is empty.");
            return false;
        }

        // Displayed terms are keyed by id so each linked term is checked with one lookup, and the
        // loop stops at the first match.
        HashMap<Integer, NXToyTerm> displayTermsHashMap = NXPTermsManager.getInstance().termsListToTermsMap(displayTermsList);

        boolean addedTerms = false;
        for (NXToyTerm term : loginTermsListLinkedToPolicy) {
            if (displayTermsHashMap.containsKey(term.termID)) {
                addedTerms = true;
                break;
            }
        }
        return addedTerms;
    }

    /**
     * Updates the email policy after sign-up without reporting back; its callbacks only log. It
     * needs a session with a non-empty email. A policy with status 0 is put when it has no linked
     * terms or all of them are already agreed. Otherwise, if any linked term was displayed, status
     * 1 puts and any other status deletes; if none was displayed nothing is sent.
     */
    private void processSetupPolicyWithEmailCollection(List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy emailPolicy) {
        ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. emailPolicyStatus:" + emailPolicy.getStatus() + ", signUpTermsList.size:" + signUpTermsList.size() + ", displayTermsList.size:" + displayTermsList.size());

        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session == null) {
            ToyLog.d("Email collection status : session is null");
            return;
        }

        String emailId = session.getEmailId();

        if (NXStringUtil.isNull(emailId)) {
            ToyLog.d("Email collection status : email is null or empty emailId :[" + NXStringUtil.getMaskedEmail(emailId) + "]");
            return;
        }

        List<NXToyTerm> termsListLinkedToPolicy = emailPolicy.getTermsList();

        // Example: status 0 with linked {2} agreed at sign-up takes this put; status 0 with {2}
        // displayed but not agreed falls to the next branch, where getPolicyStatus gives 2 and the
        // email is deleted.
        if (emailPolicy.getStatus() == 0 &&
                (termsListLinkedToPolicy.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {
            putEmailPolicy(emailId, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("Email policy result :  " + result);
                }
            });
        } else if (isAddedTermsOfPolicy(displayTermsList, termsListLinkedToPolicy)) {
            int emailPolicyStatus = getPolicyStatus(signUpTermsList, emailPolicy);
            if (emailPolicyStatus == 1) {
                putEmailPolicy(emailId, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        ToyLog.d("Email policy result :  " + result);
                    }
                });
            } else {
                ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId) + "");
                deleteEmailPolicy(emailId, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        // 삭제 요청에 대한 응답이 어떻게 와도 에러처리 하지 않음.
                    }
                });
            }
        } else {
            ToyLog.d("Not exist added terms list in email policy");
        }
    }

    /**
     * Example: policy terms {3, 4}, both agreed at sign-up, give a count of 2, which equals the
     * size, so true; if 4 is missing from the sign-up list the count is at most 1, so false.
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(
            List<NXToyTerm> signUpTermsList, NXPPolicy policy) {
        int alreadyAgreeTermsCountLinkedToPolicy =
                getAgreeTermsCountLinkedToPolicy(signUpTermsList,
                        policy);
        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:"
                + alreadyAgreeTermsCountLinkedToPolicy + ", termsListLinkedToPolicy.size:"
                + policy.getTermsList().size());
        return alreadyAgreeTermsCountLinkedToPolicy == policy.getTermsList().size();
    }

    /**
     * The phone number version of the email setup, except that it reports to statusListener, which
     * is called without a null check. Status 0 with no linked terms, or all of them agreed,
     * collects the number. Otherwise, if a linked term was displayed, status 1 collects and any
     * other status deletes the stored number; if none was displayed the listener gets code 0.
     */
    private void processSetupPolicyWithPhoneNumberCollection(
            Activity activity,
            List<NXToyTerm> signUpTermsList,
            List<NXToyTerm> displayTermsList,
            NXPPolicy phoneNumberPolicy,
            NPListener statusListener) {
        List<NXToyTerm> phoneNumberTermsListLinkedToPolicy = phoneNumberPolicy.getTermsList();
        // Example: status 0 with no linked terms collects at once; status 0 with linked {6} not
        // agreed falls through, and if 6 was displayed getPolicyStatus gives 2, so the stored
        // number is deleted when the permission is held.
        if (phoneNumberPolicy.getStatus() == 0
                && (phoneNumberTermsListLinkedToPolicy.isEmpty()
                || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy))) {
            collectionPhoneNumberIfAvailable(activity, result -> {
                ToyLog.d("Phone number policy result : " + result);
                statusListener.onResult(result);
            });
        } else {
            // A code 0 result shared by the exits of this branch that send no request.
            NXToyResult result = new NXToyResult(0, "", "");

            if (isAddedTermsOfPolicy(displayTermsList, phoneNumberPolicy.getTermsList())) {
                int phoneNumberPolicyStatus =
                        getPolicyStatus(signUpTermsList, phoneNumberPolicy);
                if (phoneNumberPolicyStatus == 1) {
                    collectionPhoneNumberIfAvailable(activity, result1 -> {
                        ToyLog.dd("Phone number policy result : " + result1);
                        statusListener.onResult(result1);
                    });
                } else {
                    // Without the permission the device number cannot be read for the delete, so
                    // the call reports code 0 instead.
                    boolean isGrantedPermission = false;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(
                                activity, Manifest.permission.READ_PHONE_STATE);
                    } else {
                        isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(
                                activity, Manifest.permission.READ_PHONE_NUMBERS);
                    }

                    if (!isGrantedPermission) {
                        ToyLog.d("Phone number collection status : not used permission");
                        statusListener.onResult(result);
                        return;
                    }

                    // The delete uses the number read from the device at this moment.
                    deletePhoneNumberPolicy(
                            NXTelephonyUtil.getPhoneNumber(activity), result1 -> {
                                ToyLog.d("deletePhoneNumber");
                                statusListener.onResult(result1);
                            });
                }
            } else {
                ToyLog.d("Not exist added terms list in phone number policy");
                statusListener.onResult(result);
            }
        }
    }

    /**
     * Matches push settings to sign-up consent. It fetches the current push policies from NUIPush,
     * works out the ad and night flags from the ad and night push policies, and writes them back
     * through setPushPolicy, logging only the outcome. A fetch error other than NotRegisteredNpsn
     * leaves the push settings untouched.
     */
    private void processSetupPolicyWithPushReceiveAgreement(Activity activity,
                                                            List<NXToyTerm> signUpTermsList,
                                                            List<NXToyTerm> displayTermsList,
                                                            NXPPolicy adPushPolicy, NXPPolicy nightPushPolicy) {
        NPListener getPushPolicyListener = result -> {
            ToyLog.d("in Get push policy Listener." + " agreeTermsList:" + signUpTermsList + ", adPushPolicy:" + adPushPolicy + ", nightPushPolicy:" + nightPushPolicy);

            NPPushPolicies policies;
            // Worked out before the branches so that both the success path and the not-registered
            // path start from the consent state; a missing policy starts as enabled.
            boolean enableAdPolicy = isEnabledPushPolicy(signUpTermsList, adPushPolicy);
            boolean enableNightPolicy = isEnabledPushPolicy(signUpTermsList, nightPushPolicy);

            // On success the fetched values are kept, and a flag is overridden only when its
            // policy's terms were displayed. Example: ad terms displayed and agreed, night terms
            // not displayed: ad is set true and night keeps its fetched value.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                policies = ((NXToyGetPushPolicyResult) result).result.policies;
                if (adPushPolicy != null && isAddedTermsOfPolicy(displayTermsList, adPushPolicy.getTermsList())) {
                    policies.setEnableAdPolicy(enableAdPolicy);
                }
                if (nightPushPolicy != null && isAddedTermsOfPolicy(displayTermsList, nightPushPolicy.getTermsList())) {
                    policies.setEnableNightPolicy(enableNightPolicy);
                }
            } else if (result.errorCode == NUIPushErrorCode.NotRegisteredNpsn.getValue()) {
                // For this error a fresh NPPushPolicies is built from consent alone instead of
                // from fetched values.
                policies = new NPPushPolicies();

                // In Korea a missing ad policy turns both flags off and a missing night policy
                // turns night off; elsewhere a missing policy stays enabled. Example: in Korea
                // with an ad policy at status 1 and no night policy, ad is true and night is
                // false.
                if (adPushPolicy == null) {
                    if (NXToyLocaleManager.getInstance().getCountry() == NXPLocale.COUNTRY.Korea) {
                        enableAdPolicy = false;
                        enableNightPolicy = false;
                    }
                } else {
                    if (nightPushPolicy == null) {
                        if (NXToyLocaleManager.getInstance().getCountry() == NXPLocale.COUNTRY.Korea) {
                            enableNightPolicy = false;
                        }
                    }
                }

                if (!enableAdPolicy) {
                    // 광고성 정보 미수신 동의 시 야간 푸시 노출 여부 default off
                    enableNightPolicy = false;
                }

                policies.setEnableAdPolicy(enableAdPolicy);
                policies.setEnableNightPolicy(enableNightPolicy);
            } else {
                return;
            }
            ToyLog.d("Set push policy. pushPolicies : " + policies.toString());
            // The write happens on both the success and not-registered paths, and its result is
            // only logged.
            setPushPolicy(activity, policies, pushResult -> {
                ToyLog.d("setPushPolicy result :  " + pushResult.toString());
            });
        };

        // A non-null complete carries an error, which becomes a plain NXToyResult so the listener
        // branches on its code. On success the platform policies are copied into NPPushPolicies
        // through their string form.
        NUIPush.Companion.getInstance().getPolicy(activity, (complete, policies) -> {
            if (complete != null) {
                getPushPolicyListener.onResult(new NXToyResult(
                        complete.getCode(), complete.getMessage(), complete.getDetail()));
                return Unit.INSTANCE;
            }

            NXToyGetPushPolicyResult getPolicyResult = new NXToyGetPushPolicyResult();
            getPolicyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
            getPolicyResult.result.policies = NPPushPolicies.from(policies.toString());
            getPushPolicyListener.onResult(getPolicyResult);

            return Unit.INSTANCE;
        });
    }


    /**
     * Wraps the listener version for PolicyManagerDelegate. The NUIError is built from every
     * result, success included. The list is empty when the result is not an
     * NXToyGetPolicyListResult or carries a null list, so the callback never receives null
     * policies.
     */
    @Override
    public void getPolicyListV2(@NonNull Context context,
                                @NonNull Function2<? super NUIError, ? super List<NXPPolicy>, Unit> callback) {
        getPolicyListV2(context, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            List<NXPPolicy> policies = new ArrayList<>();
            if (result instanceof NXToyGetPolicyListResult) {
                List<NXPPolicy> list = ((NXToyGetPolicyListResult) result).result.policyList;
                if (list == null) {
                    policies = new ArrayList<>();
                } else {
                    policies = list;
                }
            }

            callback.invoke(error, policies);
        });
    }

    /**
     * The three integers stay 0 unless the result is an NXToyEmailPolicyResult; in that case they
     * come from its subscription flag and its policy's agree and disagree toast flags.
     */
    @Override
    public void putEmailPolicy(@NonNull String emailId, @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
                int isSubscription = 0;
                int isAgreeToast = 0;
                int isDisagreeToast = 0;
                if (result instanceof NXToyEmailPolicyResult) {
                    isSubscription = ((NXToyEmailPolicyResult) result).result.isSubscription;
                    isAgreeToast = ((NXToyEmailPolicyResult) result).result.policy.isAgreeToast();
                    isDisagreeToast = ((NXToyEmailPolicyResult) result).result.policy.isDisagreeToast();
                }
                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }
        };

        this.putEmailPolicy(emailId, listener);
    }

    /**
     * Same conversion as the email put wrapper, applied to the delete call.
     */
    @Override
    public void deleteEmailPolicy(@NonNull String emailId, @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
                int isSubscription = 0;
                int isAgreeToast = 0;
                int isDisagreeToast = 0;
                if (result instanceof NXToyEmailPolicyResult) {
                    isSubscription = ((NXToyEmailPolicyResult) result).result.isSubscription;
                    isAgreeToast = ((NXToyEmailPolicyResult) result).result.policy.isAgreeToast();
                    isDisagreeToast = ((NXToyEmailPolicyResult) result).result.policy.isDisagreeToast();
                }
                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }
        };
        this.deleteEmailPolicy(emailId, listener);
    }

    /**
     * Same conversion as the email wrappers, with NXToyPhoneNumberPolicyResult as the typed
     * result.
     */
    @Override
    public void putPhoneNumberPolicy(@NonNull String phoneNumber, @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
                int isSubscription = 0;
                int isAgreeToast = 0;
                int isDisagreeToast = 0;
                if (result instanceof NXToyPhoneNumberPolicyResult) {
                    isSubscription = ((NXToyPhoneNumberPolicyResult) result).result.isSubscription;
                    isAgreeToast = ((NXToyPhoneNumberPolicyResult) result).result.policy.isAgreeToast();
                    isDisagreeToast = ((NXToyPhoneNumberPolicyResult) result).result.policy.isDisagreeToast();
                }
                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }
        };
        this.putPhoneNumberPolicy(phoneNumber, listener);
    }

    /**
     * The delete version of the phone number wrapper; the integers are 0 unless the result is an
     * NXToyPhoneNumberPolicyResult.
     */
    @Override
    public void deletePhoneNumberPolicy(@NonNull String phoneNumber, @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
                int isSubscription = 0;
                int isAgreeToast = 0;
                int isDisagreeToast = 0;
                if (result instanceof NXToyPhoneNumberPolicyResult) {
                    isSubscription = ((NXToyPhoneNumberPolicyResult) result).result.isSubscription;
                    isAgreeToast = ((NXToyPhoneNumberPolicyResult) result).result.policy.isAgreeToast();
                    isDisagreeToast = ((NXToyPhoneNumberPolicyResult) result).result.policy.isDisagreeToast();
                }

                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }
        };
        this.deletePhoneNumberPolicy(phoneNumber, listener);
    }

    /**
     * Passes on the number from an NXToyPhoneNumberResult, and an empty string for any other
     * result, such as PERMISSION_DENIED.
     */
    @Override
    public void getPhoneNumberAfterGrantPermission(@NonNull Activity activity,
                                                   @NonNull Function2<? super NUIError, ? super String, Unit> callback) {
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                callback.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail),
                        (result instanceof NXToyPhoneNumberResult) ? ((NXToyPhoneNumberResult) result).result.phoneNumber : "");
            }
        };

        this.getPhoneNumberAfterGrantPermission(activity, listener);
    }

    /**
     * The last step of setAdMessagePolicy once a phone number result arrives. A failed result is
     * reported with the localized not-using message and sets the flag for the session user to
     * false. A successful one toggles the stored number: status 1 deletes it and any other status
     * puts it, and deletePhoneNumberPolicyAyncListener reports the outcome in both cases.
     */
    private void applyAdMessagePolicyResult(NPListener listener, NXToyLocaleManager localeManager, NXPPolicy policy, NPListener deletePhoneNumberPolicyAyncListener, NXToyResult messageResult) {
        if (messageResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            listener.onResult(new NXToyResult(messageResult.errorCode, localeManager.getString(MigrationStrings.npres_phone_number_not_using_msg)));
            NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getUserId(), false);
            return;
        }

        NXToyPhoneNumberResult phoneNumberResultSet = (NXToyPhoneNumberResult) messageResult;
        if (policy.getStatus() == 1) {
            deletePhoneNumberPolicy(phoneNumberResultSet.result.phoneNumber, deletePhoneNumberPolicyAyncListener);
        } else {
            putPhoneNumberPolicy(phoneNumberResultSet.result.phoneNumber, deletePhoneNumberPolicyAyncListener);
        }
    }

    /**
     * Wrapper for the delegate: the platform policies are copied into NPPushPolicies through their
     * string form. A null input stays null, so the listener version answers ParameterInvalid. The
     * callback may be null.
     */
    @Override
    public void setPushPolicy(@NonNull Context context,
                              @Nullable NUIPushPolicies pushPolicies,
                              @Nullable Function1<? super NUIError, Unit> callback) {
        NPPushPolicies policies = null;
        if (pushPolicies != null) {
            policies = NPPushPolicies.from(pushPolicies.toString());
        }

        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
                if (callback != null) {
                    callback.invoke(error);
                }
            }
        };

        this.setPushPolicy(context, policies, listener);
    }

    /**
     * Wraps the listener version; the NUIError carries code 0 on agree and PERMISSION_DENIED on
     * disagree or cancel.
     */
    @Override
    public void showPermissionNoticeDialog(@NonNull Activity activity,
                                           @NonNull Function1<? super NUIError, Unit> callback) {
        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                callback.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail));
            }
        };

        this.showPermissionNoticeDialog(activity, listener);
    }


    /**
     * Reads the push settings for the logged-in user. When not logged in it returns
     * TOYSERVER_AUTH_NOT_VALID. The NotRegisteredNpsn error from NUIPush is turned into a success
     * result with ad and night both off. Other errors pass through with their code, message and
     * detail.
     */
    public void getPushPolicy(Context context, NPListener statusListener) {
        if (NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            if (statusListener != null) {
                statusListener.onResult(new NXToyGetPushPolicyResult(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user"));
            }
            return;
        }

        NUIPush.Companion.getInstance().getPolicy(context, (complete, policies) -> {
            if (complete != null) {
                NXToyGetPushPolicyResult gameData;
                if (complete.getCode() == NUIPushErrorCode.NotRegisteredNpsn.getValue()) {
                    gameData = new NXToyGetPushPolicyResult();
                    NPPushPolicies pushPolicies = new NPPushPolicies();
                    pushPolicies.setEnableAdPolicy(false);
                    pushPolicies.setEnableNightPolicy(false);
                    gameData.result.policies = pushPolicies;
                } else {
                    gameData = new NXToyGetPushPolicyResult(complete.getCode(), complete.getMessage(), complete.getDetail());
                }

                if (statusListener != null) {
                    statusListener.onResult(gameData);
                }
            } else {
                if (statusListener != null) {
                    NXToyGetPushPolicyResult result = new NXToyGetPushPolicyResult();
                    // The platform policies are copied into NPPushPolicies through their string
                    // form.
                    result.result.policies = NPPushPolicies.from(policies.toString());
                    statusListener.onResult(result);
                }
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Opens the NUIPush settings dialog and passes this manager as its PolicyManagerDelegate, so
     * the dialog reaches the wrapper overrides above. When the dialog closes, the listener gets
     * its code, message and detail tagged ShowPushMenu.
     */
    public void showPolicySettings(Activity activity, NPListener statusListener) {
        NUIPush.Companion.getInstance().showPushSettingDialog(
                activity,
                this,
                NXPTermsManager.getInstance(),
                NXPService.getInstance().getAuthenticationEnvironment(),
                null,
                (dismissResultNXToySession) -> {
                    if (statusListener != null) {
                        statusListener.onResult(new NXToyResult(
                                dismissResultNXToySession.getCode(),
                                dismissResultNXToySession.getMessage(),
                                dismissResultNXToySession.getDetail(),
                                NXToyRequestTag.ShowPushMenu.getValue()));
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * Writes push settings through NUIPush. A null input gives ParameterInvalid and the lack of a
     * valid session gives TOYSERVER_AUTH_NOT_VALID, each tagged SetPushPolicy, before anything is
     * sent. After a successful write with game policies present, a TOY_AppPushChange log is sent
     * first, and then the listener gets the outcome.
     */
    public void setPushPolicy(Context context,
                              NPPushPolicies pushPolicies,
                              NPListener pushPolicyListener) {
        if (pushPolicies == null) {
            NUIPushErrorCode nuiError = NUIPushErrorCode.ParameterInvalid;
            NXToyResult result = new NXToyResult(nuiError.getValue(), nuiError.getMessage(),
                    nuiError.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
            if (pushPolicyListener != null) {
                pushPolicyListener.onResult(result);
            }
            return;
        }
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            NXToyResult result = new NXToyResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    "not logged in user", "not logged in user",
                    NXToyRequestTag.SetPushPolicy.getValue());
            if (pushPolicyListener != null) {
                pushPolicyListener.onResult(result);
            }
            return;
        }

        // Converted through the string form because NUIPush takes its own policy type.
        NUIPushPolicies policies = NUIPushPolicies.from(pushPolicies.toString());
        NUIPush.Companion.getInstance().setPolicy(context, policies, (complete) -> {

            // The change log is sent only when the write succeeded and there is at least one game
            // policy.
            if (complete.getCode() == NXToyErrorCode.SUCCESS.getCode() &&
                    !pushPolicies.getGamePolicyList().isEmpty()) {
                // Each game policy becomes a map holding its key, its name, its enable flag as the
                // text "true" or "false", and its category as a nested JSON string. Example: an
                // enabled entry gives apppushflag "true", and apppushpolicycategory holds the
                // category id and title as JSON.
                List<Object> appPolicyArray = new ArrayList<>();
                for (NPPushPolicy entry : pushPolicies.getGamePolicyList()) {
                    Map<String, Object> appPolicyContentsMap = new HashMap<>();
                    String apppushpolicykey = entry.getKey();
                    String apppushflag = Boolean.toString(entry.getEnable());
                    String apppushpolicyname = entry.getName();
                    appPolicyContentsMap.put("apppushpolicykey", apppushpolicykey);
                    appPolicyContentsMap.put("apppushflag", apppushflag);
                    appPolicyContentsMap.put("apppushpolicyname", apppushpolicyname);
                    Map<String, Object> category = new HashMap<>();
                    category.put("apppushpolicycategoryid", entry.getCategory().categoryId);
                    category.put("apppushpolicytitle", entry.getCategory().title);
                    String apppushpolicycategory = NXPJsonUtil.INSTANCE.toJsonString(category);
                    appPolicyContentsMap.put("apppushpolicycategory", apppushpolicycategory);
                    appPolicyArray.add(appPolicyContentsMap);
                }
                // The service id from the application config is sent along with the array.
                Map<String, Object> logParams = new HashMap<>();
                logParams.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
                logParams.put("apppushpolicyarray", appPolicyArray);
                NXPNXLog.INSTANCE.sendNXLog("TOY_AppPushChange", NXJsonUtil.toJsonString(logParams));
            }

            if (pushPolicyListener != null) {
                pushPolicyListener.onResult(new NXToyResult(
                        complete.getCode(),
                        complete.getMessage(),
                        complete.getDetail(),
                        NXToyRequestTag.SetPushPolicy.getValue()));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Looks up the ad message setting, which is the first policy of type 1 in the list. When not
     * logged in it returns TOYSERVER_AUTH_NOT_VALID. A failed request passes its own error, an
     * empty or null list gives CODE_POLICY_SETTING_NOT_FOUND, and a list with no type 1 policy
     * gives CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND. On success the result carries the policy
     * title, and enable is true when status is 1.
     */
    public void getAdMessagePolicy(
            @NonNull Context context,
            @NonNull NXPGetAdMessagePolicyListener policyListener
    ) {
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            policyListener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }

        getPolicyListV2(context, (registeredPolicies) -> {
            if (registeredPolicies.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                policyListener.onResult(new NXPGetAdMessagePolicyResult(registeredPolicies.errorCode, registeredPolicies.errorText, registeredPolicies.errorDetail));
                return;
            }

            // Cast only after the success check, since a successful request returns an
            // NXToyGetPolicyListResult.
            NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) registeredPolicies;
            List<NXPPolicy> nxPolicies = policyListResult.result.policyList;

            if (nxPolicies == null || nxPolicies.isEmpty()) {
                policyListener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            for (NXPPolicy policy : nxPolicies) {
                if (policy.getType() == 1) {
                    NXPGetAdMessagePolicyResult result = new NXPGetAdMessagePolicyResult();
                    result.result.name = policy.getTitle();
                    // Only status 1 counts as enabled; statuses 0 and 2 both read as off.
                    result.result.enable = policy.getStatus() == 1;

                    policyListener.onResult(result);

                    return;
                }

            }

            policyListener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
        });
    }

    /**
     * 광고성 메시지 유형 또는 광고성 메시지 또는 문자 정책을 설정함.
     */
    public void setAdMessagePolicy(@NonNull Activity activity, boolean agree, @NonNull NPListener listener) {
        //로그인 여부 체크
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            // The listener is required; this method calls it without null checks throughout.
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }
        //노출된 정책 목록을 받아옴
        getPolicyListV2(activity, (registeredPolicies) -> {
            // The steps inside the callback: find the first type 1 policy, return early if it
            // already matches agree, rate it against the current login terms, then get terms
            // consent (status 2) and the phone permission as needed before putting or deleting the
            // device number.
            if (registeredPolicies.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXToyResult(registeredPolicies.errorCode, registeredPolicies.errorText, registeredPolicies.errorDetail));
                return;
            }
            NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) registeredPolicies;
            List<NXPPolicy> nxPolicies = policyListResult.result.policyList;
            if (nxPolicies == null || nxPolicies.isEmpty()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            // Only the first type 1 policy is used, the same rule as in getAdMessagePolicy.
            NXPPolicy foundPolicy = null;
            for (NXPPolicy policy : nxPolicies) {
                if (policy.getType() == 1) {
                    foundPolicy = policy;
                    break;
                }
            }
            final NXPPolicy adMessagePolicy = foundPolicy;

            if (adMessagePolicy == null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
                return;
            }

            // 같은 값으로 정책 설정을 요청하면 바로 리턴
            if ((adMessagePolicy.getStatus() == 1 && agree) ||
                    ((adMessagePolicy.getStatus() == 2 || adMessagePolicy.getStatus() == 0) && !agree)) {
                // Example: status 0 with agree false returns here, because 0 counts as not agreed,
                // while status 0 with agree true goes on towards a put.
                listener.onResult(new NXToyResult());
                return;
            }

            NXPTermsManager termsManager = NXPTermsManager.getInstance();
            List<NXToyTerm> currentLoginTerms = termsManager.getLoginTermsList();

            // A status of 0 means a linked term is missing from the current login terms, so the
            // user gets CODE_POLICY_NONRECIPIENT_USER. A status of 2 means a linked term is not
            // agreed and needs the terms dialog below.
            int adMessagePolicyStatus = getPolicyStatus(currentLoginTerms, adMessagePolicy);
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
            if (adMessagePolicyStatus == 0) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_NONRECIPIENT_USER.getCode(), localeManager.getString(MigrationStrings.npres_policy_terms_not_using_msg)));
                return;
            }


            // Checked once, against the application context, and every later branch reuses this
            // value.
            final boolean isGrantedPermission;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            } else {
                isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity.getApplicationContext(), Manifest.permission.READ_PHONE_NUMBERS);
            }

            // The final listener for both put and delete, despite its name: a failure is reported
            // with the localized npres_push_sms_error text and success with a default result.
            NPListener deletePhoneNumberPolicyAsyncListener = (deletePhoneNumberPolicyResult) -> {
                if (deletePhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXToyResult(deletePhoneNumberPolicyResult.errorCode, localeManager.getString(MigrationStrings.npres_push_sms_error)));
                    return;
                }

                listener.onResult(new NXToyResult());
            };

            // getMessagePolicyListener takes the phone number result and applies the toggle.
            // getPhoneNumberPermissionListener follows the notice dialog: on agree it requests the
            // permission before handing on, and on refusal it passes the result to
            // applyAdMessagePolicyResult, which reports it.
            final NPListener getMessagePolicyListener = messageResult -> applyAdMessagePolicyResult(listener, localeManager, adMessagePolicy, deletePhoneNumberPolicyAsyncListener, messageResult);
            final NPListener getPhoneNumberPermissionListener = result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.value) {
                    getMessagePolicyListener.onResult(result);
                } else {
                    getPhoneNumberAfterGrantPermission(activity, getMessagePolicyListener);
                }
            };

            // The policy's terms are replaced by their login-side copies, so the terms dialog gets
            // the user's current answers and ids missing from the login list are dropped.
            List<NXToyTerm> adMessageTermsList = NXPPolicyManager.getInstance().getPolicyTermsListFromLoginTermsList(currentLoginTerms, adMessagePolicy);
            adMessagePolicy.setTermsList(adMessageTermsList);
            //이용 동의 불가일 경우
            if (adMessagePolicyStatus == 2) {
                // register terms.
                // 이용약관 등록 팝업
                termsManager.showTermsAgreementFromPolicyDialog(
                        activity,
                        adMessagePolicy.getTermsList(),
                        currentLoginTerms,
                        (addTermsResultNXToySession -> {
                            // Once the terms are accepted the flow continues as in the agreeable
                            // case, except that a granted permission still goes through
                            // getPhoneNumberAfterGrantPermission instead of reading the number
                            // directly.
                            if (addTermsResultNXToySession.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                listener.onResult(new NXToyResult(addTermsResultNXToySession.errorCode, localeManager.getString(MigrationStrings.npres_push_sms_error)));
                                return;
                            }

                            if (isGrantedPermission) {
                                getPhoneNumberAfterGrantPermission(activity, getMessagePolicyListener);
                            } else {

                                showPermissionNoticeDialog(activity, getPhoneNumberPermissionListener);
                            }
                        }));
            }
            //이용 동의 가능할 경우
            else {
                if (!isGrantedPermission) { //권한 체크
                    // 권한 체크 허용동의 팝업
                    showPermissionNoticeDialog(activity, getPhoneNumberPermissionListener);
                } else {
                    // With the permission held, the number is read directly and no request is
                    // made; an empty number stops the flow with FAILED_GET_PHONE_NUMBER.
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                    if (NXStringUtil.isNull(phoneNumber)) {
                        //전화번호 오류
                        listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), localeManager.getString(MigrationStrings.npres_phone_number_not_using_msg)));
                        return;
                    }

                    // Because of the early return, status 1 here means agree is false, so the
                    // number is deleted; any other status means agree is true, so it is put.
                    if (adMessagePolicy.getStatus() == 1) {
                        deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), deletePhoneNumberPolicyAsyncListener);
                    } else {
                        putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), deletePhoneNumberPolicyAsyncListener);
                    }
                }
            }
        });
    }

    /**
     * Applies sign-up consent to each registered policy type: push (types 4 and 5), email (type 2)
     * and phone number (type 1). The push and email steps start their own requests and are not
     * waited for. statusListener reports only the phone number step, or code 0 when there is no
     * phone number policy.
     */
    public void setAllEnabledPolicy(Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NPListener statusListener) {
        getPolicyListV2(activity, registeredPolicies -> {
            ToyLog.d("setAllEnabledPolicy : " + registeredPolicies);
            // Cast before the error check, so failures are also expected to arrive as
            // NXToyGetPolicyListResult.
            NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) registeredPolicies;

            if (policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (statusListener != null) {
                    statusListener.onResult(registeredPolicies);
                }
                return;
            }

            NXPPolicy emailPolicy = null;
            NXPPolicy phoneNumberPolicy = null;
            NXPPolicy adPushPolicy = null;
            NXPPolicy nightPushPolicy = null;
            // Other type values are ignored, and a later policy of the same type replaces an
            // earlier one.
            for (NXPPolicy policy : policyListResult.result.policyList) {
                switch (policy.getType()) {
                    case 1:
                        phoneNumberPolicy = policy;
                        break;
                    case 2:
                        emailPolicy = policy;
                        break;
                    case 4:
                        adPushPolicy = policy;
                        break;
                    case 5:
                        nightPushPolicy = policy;
                        break;
                }
            }

            // Push setup runs even when both push policies are null; it then applies the
            // not-registered defaults or leaves the fetched values as they are.
            processSetupPolicyWithPushReceiveAgreement(activity, signUpTermsList, displayTermsList, adPushPolicy, nightPushPolicy);
            if (emailPolicy != null) {
                processSetupPolicyWithEmailCollection(signUpTermsList, displayTermsList, emailPolicy);
            }
            if (phoneNumberPolicy != null) {
                processSetupPolicyWithPhoneNumberCollection(activity, signUpTermsList, displayTermsList, phoneNumberPolicy, statusListener);
            } else {
                if (statusListener != null) {
                    statusListener.onResult(new NXToyResult(0, "", ""));
                }
            }
        });
    }


    /**
     * Returns an NXToyFundsSettlementPolicyResult in every case. A typed result is reused and
     * changed in place; any other result has its error fields copied into a new one. The tag is
     * set to GetPolicyList, and null or empty item strings become "".
     */
    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult result, String itemName, String itemPrice, String productId) {
        NXToyFundsSettlementPolicyResult policyResult = null;
        if (result instanceof NXToyFundsSettlementPolicyResult) {
            policyResult = (NXToyFundsSettlementPolicyResult) result;
        } else {
            policyResult = new NXToyFundsSettlementPolicyResult();

            policyResult.errorCode = result.errorCode;
            policyResult.errorText = result.errorText;
            policyResult.errorDetail = result.errorDetail;
        }

        policyResult.requestTag = NXToyRequestTag.GetPolicyList.value;
        policyResult.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
        policyResult.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
        policyResult.result.productId = NXStringUtil.isNull(productId) ? "" : productId;
        return policyResult;
    }

    /**
     * Checks the funds settlement policy before a purchase. When not logged in it returns
     * TOYSERVER_AUTH_NOT_VALID with the localized user-info failure text. Otherwise it fetches the
     * policy and returns errors and a missing policy unchanged, while statuses 1 and 2 open the
     * platform funds settlement screen, whose result is wrapped the same way. Each result carries
     * the item name, price and product id.
     */
    public void showFundsSettlement(Activity activity, String itemName, String itemPrice, String productId, NPListener listener) {
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType());
        if (loginType == NXToyLoginType.LoginTypeNotLogined) {
            if (listener != null) {
                String errorMsg = NXToyLocaleManager.getInstance().getString(MigrationStrings.npres_get_userinfo_fail);
                NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMsg, "");
                NXToyFundsSettlementPolicyResult policyResult = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);
                listener.onResult(policyResult);
            }

            return;
        }

        // Wraps the screen's result so that it also carries the item fields.
        NPListener resultListener = result -> {
            if (listener != null) {
                NXToyFundsSettlementPolicyResult policyResult = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);
                listener.onResult(policyResult);
            }
        };

        NPListener getFundsSettlementPolicyListener = result -> {
            NXToyFundsSettlementPolicyResult policyResult = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);

            // Fetch errors go back with the item fields already filled in.
            if (policyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("Method Name : showFundsSettlement : error result : " + policyResult);

                if (listener != null) {
                    listener.onResult(policyResult);
                }
                return;
            }

            NXPPolicy policy = policyResult.result.policy;
            if (policy == null) {
                if (listener != null) {
                    listener.onResult(policyResult);
                }
                return;
            }

            // Status 2 (the birthday to confirm) and 1 (the item to confirm) open the platform's
            // screens (NUIFundsSettlement), which the toy dialogs repeat with less. Any other status
            // returns the policy result unchanged.
            if (policy.getStatus() == 2 || policy.getStatus() == 1) {
                // The item name is also passed as a one-element list.
                new NUIFundsSettlement().showFundsSettlement(activity, policy, itemName, Collections.singletonList(itemName), itemPrice, result2 -> {
                    resultListener.onResult(result2);
                    return Unit.INSTANCE;
                });
            } else {
                if (listener != null) {
                    listener.onResult(policyResult);
                }
            }
        };

        // The fetch starts only after both listeners are in place.
        NXPFundsSettlementPolicy policy = createFundsSettlementPolicy();
        policy.getPolicy(activity, getFundsSettlementPolicyListener);
    }

    /**
     * Passes the token to a new funds settlement policy object and relays its result when a
     * listener is given.
     */
    public void putFundsSettlementPolicy(Context context, String funds_token, NPListener listener) {
        NXPFundsSettlementPolicy policy = createFundsSettlementPolicy();
        policy.putPolicy(context, funds_token, result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }
}
