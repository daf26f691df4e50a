/*
 * Shows a list of consent switches for ad push, night push, phone-number collection, email
 * collection and, on Android 12 and later, the exact-alarm permission. Each switch change is sent
 * to the server through policyManagerDelegate and termsManagerDelegate. The dialog is created by
 * newInstance, and createView builds the list with a progress overlay. activityCreated then loads
 * the push settings and calls displayedAdInformationPolicies, which fetches the policy list and
 * fills adInformationItems sorted by view order. onClickItem flips an item's isChecked at once and
 * hands it to a handler for that row; the handler keeps the flip when the server call succeeds and
 * flips it back and notifies the adapter when the change is refused or fails. pushPolicies, the
 * four policy fields and adInformationItems are mutable state shared by these callbacks, and both
 * lateinit delegates must be set before activityCreated runs.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the progress view host through progressView and receives row taps from
 * NUIAdInformationListAdapter through onClickItem.
 */
class NUIAdInformationDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>, NUIAdInformationListAdapter.ItemClickListener {
    companion object {
        const val TAG = "NUIAdInformationDialog"
        const val KEY_OPTIONS = "nxp_push_option"

        /**
         * Stores the theme id under android:theme and the menu option under KEY_OPTIONS.
         * createView reads the option back, so a dialog built without it gets an empty title and
         * the default resource labels.
         */
        fun newInstance(activity: Activity, option: NUIPushMenuOption): NUIAdInformationDialog {
            return NUIAdInformationDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putParcelable(KEY_OPTIONS, option)
                }
            }
        }
    }

    /**
     * Must be assigned by the caller before activityCreated; reading the lateinit property unset
     * throws.
     */
    lateinit var policyManagerDelegate: PolicyManagerDelegate
    lateinit var termsManagerDelegate: TermsManagerDelegate
    /**
     * Only compared in makeFormattedMessage to choose the company name shown in confirmation
     * alerts; null takes the configured-name branch.
     */
    var currentAuthenticationEnvironment: NXPAuthenticationEnvironment? = null

    /**
     * Server policies captured in displayedAdInformationPolicies by policy type. Their status is
     * updated after each successful change, so the next tap knows whether to put or delete. A
     * field stays null when the server list had no policy of that type.
     */
    private var adPushPolicy: NXPPolicy? = null
    private var nightPushPolicy: NXPPolicy? = null
    private var phoneNumberPolicy: NXPPolicy? = null
    private var emailPolicy: NXPPolicy? = null

    /**
     * Push settings from NUIPush.getPolicy. The ad and night push handlers change this object and
     * send it whole through setPushPolicy.
     */
    private var pushPolicies: NUIPushPolicies? = null

    /**
     * Invoked from onBackPressed with a code-0 NUIError and empty messages whenever the dialog
     * closes.
     */
    var resultListener: ((NUIError) -> Unit)? = null

    private var title = ""
    private var adPushTitle = ""
    private var nightPushTitle = ""
    private var phoneNumberCollectionTitle = ""
    private var emailCollectionTitle = ""

    /**
     * Handed to the adapter at creation and reassigned to its itemList in sortList. Changes made
     * here appear in the RecyclerView only after the adapter is notified.
     */
    private val adInformationItems = ArrayList<NUIAdInformationItem>()

    private val adInformationListAdapter: NUIAdInformationListAdapter by lazy {
        NUIAdInformationListAdapter(adInformationItems, this)
    }

    /**
     * Inflated without a parent; createView adds the progress overlay to its root and returns that
     * root.
     */
    private val binding: NuiSimpleRecyclerViewBinding by lazy {
        NuiSimpleRecyclerViewBinding.bind(View.inflate(activity, R.layout.nui_simple_recycler_view, null))
    }

    /**
     * Full-size overlay stacked over the list and hidden until showProgress is called.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Back is ignored while progress is shown, so the dialog cannot close until the pending
        // callback hides the progress.
        if(isShowingProgress()) return

        resultListener?.invoke(NUIError(0, "", ""))
        super.onBackPressed()
    }

    override fun onClickItem(v: CompoundButton?, adInformationItem: NUIAdInformationItem) {
        // For every row except 5, a callback whose button state already matches the item is
        // dropped. Row 5 always goes on, but the when below does nothing for it beyond the flip
        // and the re-enable.
        if (adInformationItem.adInformationViewOrder != 5) {
            if (v?.isChecked == adInformationItem.isChecked) {
                return
            }
        }

        // Disabling the button blocks rapid repeat taps. The coroutine below re-enables it 600 ms
        // later, whether or not the request has finished.
        v?.isEnabled = false

        // Optimistic flip: each handler reads the new isChecked as the wanted state and flips it
        // back on refusal or failure.
        adInformationItem.isChecked = !adInformationItem.isChecked

        when (adInformationItem.adInformationViewOrder) {
            1 -> {
                onClickAdPushButton(adInformationItem)
            }
            2 -> {
                onClickNightPushButton(adInformationItem)
            }
            3 -> {
                onClickSmsButton(adInformationItem)
            }
            4 -> {
                onClickEmailButton(adInformationItem)
            }
            else -> {
            }
        }

        // Runs on a new Main-dispatcher scope that is not tied to the dialog's lifecycle, so it
        // still fires if the dialog closes within the 600 ms.
        CoroutineScope(Dispatchers.Main).launch {
            delay(600)
            v?.isEnabled = true
        }
    }

    /**
     * Marks as agreed (isAgree = 1) each login term whose termID appears in the policy's terms,
     * changing those objects in place. It returns the same list, or an empty list when that list
     * is null. Example: login terms 10, 11 and 12 with policy terms 11 and 20 mark only term 11,
     * and term 20 is ignored.
     */
    private fun changeTermsAgreementStatus(originalTermsList: List<NXToyTerm>?, policyTermsList: List<NXToyTerm>?): List<NXToyTerm> {
        // map is used only for its put side effects. With duplicate termIDs the last one wins,
        // which does not matter because only key presence is checked.
        val map = buildMap { policyTermsList?.map { put(it.termID, it) } }
        originalTermsList?.forEach { term ->
            if (map.containsKey(term.termID)) {
                term.isAgree = 1
            }
        }
        return originalTermsList ?: listOf()
    }

    private fun loginTermsList(): List<NXToyTerm> {
        // Empty when there is no session or it has no login terms.
        return NXToySessionManager.getInstance().session?.loginTermsList ?: listOf()
    }

    private fun checkPolicyStatus(status: Int): Boolean {
        // Only status 1 shows as checked; 2, used here for off, and every other value show
        // unchecked.
        return status == 1
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun displayedAdInformationPolicies() {
        val activity = activity ?: run {
            ToyLog.dd("In displayedAdInformationPolicies, activity is null")
            return
        }

        showProgress()
        policyManagerDelegate.getPolicyListV2(activity.applicationContext) { result, policyList ->
            hideProgress()

            if (result.code != NXToyErrorCode.SUCCESS.code) {
                // On failure, both confirm and cancel of the alert close the dialog through
                // onBackPressed.
                showAlertDialog(result.message, onClickListener = {
                    onBackPressed()
                })
                return@getPolicyListV2
            }

            // With no server policies, only the ad push row is shown. There is no exact-alarm row
            // and no sortList call, so the adapter is notified directly.
            if (policyList.isEmpty()) {
                ToyLog.dd("policyList is empty. policyList:$policyList")

                adInformationItems.add(NUIAdInformationItem(1, adPushTitle, "", checkPolicyStatus(
                    if (pushPolicies?.adPolicy?.enable == true) {
                        1
                    } else {
                        2
                    }
                )))
                adInformationListAdapter.notifyDataSetChanged()

                return@getPolicyListV2
            }

            policyList.forEach {
                val policyType = it.type
                val policyStatus = it.status
                when (policyType) {
                    // 광고 푸시
                    4 -> {
                        adPushPolicy = it
                        // The server status is replaced by the local ad push setting: enabled
                        // gives 1, and disabled or a missing adPolicy gives 2.
                        adPushPolicy?.status = if (pushPolicies?.adPolicy?.enable == true) {
                            1
                        } else {
                            2
                        }

                        adInformationItems.add(NUIAdInformationItem(1, adPushTitle, "", checkPolicyStatus(adPushPolicy?.status ?: 2)))
                    }
                    // 야간 푸시
                    5 -> {
                        nightPushPolicy = it
                        // Uses the same 1/2 mapping, taken from the night push setting.
                        nightPushPolicy?.let { policy ->
                            policy.status = if (pushPolicies?.nightPolicy?.enable == true) {
                                1
                            } else {
                                2
                            }

                            adInformationItems.add(NUIAdInformationItem(2, nightPushTitle, "", checkPolicyStatus(policy.status)))
                        }
                    }
                    // 휴대폰 번호 수집
                    1 -> {
                        phoneNumberPolicy = it
                        // The phone and email rows keep the status the server reported.
                        adInformationItems.add(NUIAdInformationItem(3, phoneNumberCollectionTitle, "", checkPolicyStatus(policyStatus)))
                    }
                    // 이메일 수집
                    2 -> {
                        emailPolicy = it
                        adInformationItems.add(NUIAdInformationItem(4, emailCollectionTitle, "", checkPolicyStatus(policyStatus)))
                    }
                    else -> {}
                }
            }

            // Ensures an ad push row exists even when the list had no type 4. adPushPolicy then
            // stays null, which makes onClickAdPushButton skip its terms step.
            if (adPushPolicy == null) {
                adInformationItems.add(NUIAdInformationItem(1, adPushTitle, "", checkPolicyStatus(
                    if (pushPolicies?.adPolicy?.enable == true) {
                        1
                    } else {
                        2
                    }
                )))
            }

            // Only an explicit false disables the night row; a null adPolicy leaves it enabled.
            // This runs after the loop so that row 2 already exists.
            if (pushPolicies?.adPolicy?.enable == false) {
                setEnabledNightPushPolicy(false)
            }

            // Android 12 and later: row 5 shows whether exact alarms may be scheduled and is
            // refreshed again in onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                adInformationItems.add(NUIAdInformationItem(
                    5,
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_msg),
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_permission_desc),
                    alarmManager.canScheduleExactAlarms()
                ))
            }

            // Rows end up ordered by view order, so the order of the server list does not matter.
            sortList()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setEnabledNightPushPolicy(isEnabled: Boolean) {
        adInformationItems.forEach {
            if (it.adInformationViewOrder == 2) {
                it.isEnabled = isEnabled
                if (!isEnabled) it.isChecked = false

                val pos = adInformationListAdapter.itemList.indexOfFirst { nuiAdInformationItem ->
                    nuiAdInformationItem.adInformationViewOrder == it.adInformationViewOrder
                }
                adInformationListAdapter.itemList[pos] = it
                adInformationListAdapter.notifyItemChanged(pos)
                return
            }
        }
    }

    /**
     * Fills the localized template with the company name and then today's date in yyyy.MM.dd form,
     * passed to the formatter in that order.
     */
    private fun makeFormattedMessage(stringResourcesId: Int): String {
        val stringFormat = NUILocaleManager.localizedContext(activity).getString(stringResourcesId)
        val date = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        // One authentication environment gets a fixed company name; every other value, null
        // included, uses the configured name.
        val companyName = if (NXPAuthenticationEnvironment.GAMANIA == currentAuthenticationEnvironment) {
            "Example Games"
        } else {
            // Uses the configured company name, with the localized default name as fallback; the
            // !! throws if the config manager still returns null.
            NXPApplicationConfigManager.getInstance().getCompanyName(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_default_company_name))!!
        }
        return NXStringUtil.formatString(stringFormat, companyName, date)
    }

    /**
     * Shows a one-button alert on the main thread; it does nothing once the dialog has no
     * activity. On cancel it runs onCancelListener if one was given, or else the click listener
     * with a null view. Callers that pass only onClickListener therefore get the same reaction on
     * confirm and on cancel.
     */
    private fun showAlertDialog(resultMsg: String, onClickListener: View.OnClickListener? = null, onCancelListener: DialogInterface.OnCancelListener? = null) {
        val activity = activity ?: return
        CoroutineScope(Dispatchers.Main).launch {
            NUIAlertDialog(
                activity
            ).apply {
                setMessage(resultMsg)
                setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm)) { view ->
                    onClickListener?.onClick(view)
                }
                setOnCancelListener { dialogInterface ->
                    onCancelListener?.onCancel(dialogInterface) ?: onClickListener?.onClick(null)
                }
            }.show()
        }
    }

    private fun showToastWithPolicyEnabledError(errorMessage: String) {
        // Empty messages are dropped without a toast.
        if (errorMessage.isEmpty()) return
        NUIToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT)
    }

    /**
     * If the ad push policy exists and its status is not 1, its terms are marked agreed in the
     * login terms and sent, without waiting for a result. The push setting is changed afterwards.
     * The JSON snapshot below lets a failed request restore the whole pushPolicies object.
     */
    private fun onClickAdPushButton(adInformationItem: NUIAdInformationItem) {
        adPushPolicy?.let {
            val loginTermsList = loginTermsList()
            val policyStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, it)
            if (policyStatus != 1) {
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(applicationContext,
                        changeTermsAgreementStatus(loginTermsList, it.termsList), null)
            }
        }

        val originalPolicies = pushPolicies.toString()
        // With no ad policy in pushPolicies, nothing is sent and the flip from onClickItem is
        // undone.
        if (pushPolicies?.adPolicy == null) {
            ToyLog.d(Push.PUSH, "Ad push policy is null")

            adInformationListAdapter.run {
                val pos = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(pos, adInformationItem)
            }
            return
        }

        showProgress()
        // isChecked already holds the wanted state because of the flip in onClickItem.
        pushPolicies?.setEnableAdPolicy(adInformationItem.isChecked)
        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { result ->
            hideProgress()
            if (result.code != NXToyErrorCode.SUCCESS.code) {
                // Restores pushPolicies from the snapshot taken before the change, then undoes the
                // row flip.
                pushPolicies = NXPJsonUtil.fromObject(originalPolicies, NUIPushPolicies::class.java)
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                adInformationListAdapter.run {
                    val pos = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(pos, adInformationItem)
                }

                return@setPushPolicy
            }

            val policy = pushPolicies?.adPolicy
            // On success the night row follows the ad setting. Turning ad push off disables and
            // unchecks night push, and turning it on re-enables the row without changing its check
            // state.
            setEnabledNightPushPolicy(policy?.enable ?: false)
            adPushPolicy?.status = if (policy?.enable == true) {
                1
            } else {
                2
            }

            // The on or off message is chosen from the saved enable flag, not from the row.
            val stringResourcesId =
                if (policy?.enable == true) R.string.npres_push_receive_on
                else R.string.npres_push_receive_off
            showAlertDialog(makeFormattedMessage(stringResourcesId))
        }
    }

    /**
     * Uses the same terms step as onClickAdPushButton, then changes only the night policy's enable
     * flag. On failure, only that flag is restored rather than the whole pushPolicies object.
     */
    private fun onClickNightPushButton(adInformationItem: NUIAdInformationItem) {
        nightPushPolicy?.let {
            val loginTermsList = loginTermsList()
            val policyStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, it)
            if (policyStatus != 1) {
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(applicationContext, changeTermsAgreementStatus(loginTermsList, it.termsList), null)
            }
        }

        val nxpNightPushPolicy = pushPolicies?.nightPolicy
        if (nxpNightPushPolicy == null) {
            ToyLog.d(Push.PUSH, "Night push Policy is null")

            adInformationListAdapter.run {
                val pos = adInformationItems.indexOf(adInformationItem)

                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(pos, adInformationItem)
            }
            return
        }

        // The original flag is kept so the failure branch can put it back.
        val originalEnableNightPolicy = nxpNightPushPolicy.enable
        nxpNightPushPolicy.enable = !originalEnableNightPolicy
        showProgress()
        pushPolicies?.setEnableNightPolicy(adInformationItem.isChecked)
        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { result ->
            hideProgress()
            if (result.code != NXToyErrorCode.SUCCESS.code) {
                pushPolicies?.nightPolicy?.enable = originalEnableNightPolicy
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                adInformationListAdapter.run {
                    val pos = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(pos, adInformationItem)
                }

                return@setPushPolicy
            }

            // Status 1 or 2 follows the enable flag of the captured night policy, and the same
            // flag picks the message.
            nightPushPolicy?.status = if (nxpNightPushPolicy.enable) {
                1
            } else {
                2
            }

            val stringResourcesId = if (nxpNightPushPolicy.enable) R.string.npres_night_push_receive_on else R.string.npres_night_push_receive_off
            showAlertDialog(makeFormattedMessage(stringResourcesId))
        }
    }

    /**
     * Takes one of four paths. It refuses (unsupported platform, unusable terms, or no number on
     * the device); asks for terms agreement and then permission (status 2); asks for permission
     * only; or reads the number and puts or deletes the phone policy. listener handles the server
     * result, and permissionListener handles the number read after permission is granted.
     */
    private fun onClickSmsButton(adInformationItem: NUIAdInformationItem) {
        // On this platform the phone permission is not requested; a toast is shown and the toggle
        // is reverted.
        if(NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform")
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_runtime_permission_not_supported_env)
            showToastWithPolicyEnabledError(errorMessage)

            adInformationListAdapter.run {
                val pos = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(pos, adInformationItem)
            }
            return
        }

        // On success, phoneNumberPolicyResult becomes the new policy status and picks the on or
        // off message.
        val listener = { result: NUIError, phoneNumberPolicyResult: Int, collection: Int, createFlag: Int ->
            hideProgress()
            ToyLog.dd("validate policy result : $result")
            if (result.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))

                adInformationListAdapter.run {
                    val pos = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(pos, adInformationItem)
                }
            } else {
                phoneNumberPolicy?.status = phoneNumberPolicyResult
                val stringResourcesId =
                    if (phoneNumberPolicyResult == 1) R.string.npres_phone_collect_on else R.string.npres_phone_collect_off
                showAlertDialog(makeFormattedMessage(stringResourcesId))
            }
        }

        // 사용자 약관 동의 체크
        val loginTermsList = loginTermsList()
        // Row 3 is only created together with phoneNumberPolicy, so the !! relies on that pairing.
        // Status 0 refuses, 2 needs terms agreement first, and any other value goes on to the
        // permission check.
        val policyStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, phoneNumberPolicy!!)

        // Android 10 and lower check READ_PHONE_STATE; newer versions check READ_PHONE_NUMBERS.
        val isGrantedPermissions = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)
        } else {
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)
        }

        // On failure, the toggle is reverted and the stored phone-number flag for the session user
        // is cleared. On success, status 1 leads to delete and any other status to put, with
        // progress shown while the request runs.
        val permissionListener = { result: NUIError, phoneNumber: String ->
            hideProgress()
            if (result.code != NXToyErrorCode.SUCCESS.code) {
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                showToastWithPolicyEnabledError(errorMessage)

                adInformationListAdapter.run {
                    val pos = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(pos, adInformationItem)
                }
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().session.userId, false)
            } else {
                policyManagerDelegate.run {
                    if (phoneNumberPolicy?.status == 1) deletePhoneNumberPolicy(phoneNumber, listener)
                    else putPhoneNumberPolicy(phoneNumber, listener)
                }
                showProgress()
            }
        }

        // A local function, so it can be passed as a function reference. A null or successful
        // result fetches the phone number after the grant; any other result goes to
        // permissionListener as a failure with an empty number.
        fun permissionConfirmListener(result: NUIError?) {
            if (result != null && result.code != NXToyErrorCode.SUCCESS.code) {
                permissionListener(result, "")
                return
            }

            showProgress()
            policyManagerDelegate.getPhoneNumberAfterGrantPermission(activity, permissionListener)
        }

        if (policyStatus == 0) {
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
            showToastWithPolicyEnabledError(errorMessage)

            adInformationListAdapter.run {
                val pos = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(pos, adInformationItem)
            }
            return
        } else if (policyStatus == 2) {
            // A tap while a request is in progress is refused and reverted.
            if (isShowingProgress()) {
                adInformationListAdapter.run {
                    val pos = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(pos, adInformationItem)
                }
                return
            }

            showProgress()

            // 정책 약관 fetching
            phoneNumberPolicy?.termsList =
                policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermsList, phoneNumberPolicy)
            termsManagerDelegate.showTermsAgreementFromPolicyDialog(activity, phoneNumberPolicy?.termsList.orEmpty(), loginTermsList) agreeListener@ { result ->
                hideProgress()

                // A phone-number failure gets the toast, and other failures get the alert. Success
                // moves on to the permission notice.
                if (result.code == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code) {
                    val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                    showToastWithPolicyEnabledError(errorMessage)

                    adInformationListAdapter.run {
                        val pos = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        notifyItemChanged(pos, adInformationItem)
                    }
                } else if (result.code != NXToyErrorCode.SUCCESS.code) {
                    showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                    adInformationListAdapter.run {
                        val pos = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        notifyItemChanged(pos, adInformationItem)
                    }
                } else {
                    policyManagerDelegate.showPermissionNoticeDialog(activity, ::permissionConfirmListener)
                }
            }
            return
        } else if (isGrantedPermissions.not()) {
            policyManagerDelegate.showPermissionNoticeDialog(activity, ::permissionConfirmListener)
            return
        }

        // Terms are agreed and the permission is granted, so the number is read directly.
        val phoneNumber = NXPTelephonyUtil.getPhoneNumber(applicationContext)
        if (phoneNumber.isEmpty()) {
            // 기기에 폰번호가 없으면 등록 불가능
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
            showToastWithPolicyEnabledError(errorMessage)

            adInformationListAdapter.run {
                val pos = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(pos, adInformationItem)
            }
        } else {
            showProgress()

            // Status 1 means collection is on, so this tap turns it off.
            phoneNumberPolicy?.let {
                policyManagerDelegate.run {
                    if (it.status == 1) {
                        deletePhoneNumberPolicy(phoneNumber, listener)
                    } else {
                        putPhoneNumberPolicy(phoneNumber, listener)
                    }
                }
            }
        }
    }

    /**
     * Turning email off when the current status is 1 is sent at once, with no terms or address
     * checks. Turning it on needs usable terms (status not 0) and a session email; status 2 first
     * shows the terms agreement dialog. Every server call reports through listener.
     */
    private fun onClickEmailButton(adInformationItem: NUIAdInformationItem) {
        val listener = { result: NUIError, emailPolicyResult: Int, collection: Int, createFlag: Int ->
            hideProgress()

            ToyLog.dd("validate policy result : $result")

            if (result.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))

                adInformationListAdapter.run {
                    val pos = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(pos, adInformationItem)
                }
            } else {
                emailPolicy?.status = emailPolicyResult
                val stringResourcesId =
                    if (emailPolicyResult == 1) R.string.npres_email_receive_on else R.string.npres_email_receive_off
                showAlertDialog(makeFormattedMessage(stringResourcesId))
            }
        }

        // Empty when there is no session or the session has no email.
        val emailId = NXToySessionManager.getInstance().session?.emailId ?: ""

        // 이메일 수신 설정 해제일 때
        if (emailPolicy?.status == 1) {
            showProgress()
            policyManagerDelegate.deleteEmailPolicy(emailId, listener)
            return
        }

        // 사용자 약관 동의 체크
        val loginTermsList = loginTermsList()
        // Row 4 is only created together with emailPolicy, so the !! relies on that pairing.
        val policyStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, emailPolicy!!)
        if (policyStatus == 0) {
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
            showToastWithPolicyEnabledError(errorMessage)

            adInformationListAdapter.run {
                val pos = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(pos, adInformationItem)
            }
            return
        }

        // 사용자 이메일 체크
        if (emailId.isEmpty()) {
            ToyLog.dd("No email to collect.")
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_can_not_activated_reception)
            showToastWithPolicyEnabledError(errorMessage)

            adInformationListAdapter.run {
                val pos = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(pos, adInformationItem)
            }

            return
        }

        // A tap while busy is reverted; otherwise the terms are agreed before the email is stored.
        if (policyStatus == 2) {
            if (isShowingProgress()) {
                adInformationListAdapter.run {
                    val pos = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(pos, adInformationItem)
                }
                return
            }

            showProgress()

            // 정책 약관 fetching
            emailPolicy?.termsList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermsList, emailPolicy)

            // 약관 동의 요청
            termsManagerDelegate.showTermsAgreementFromPolicyDialog(activity, emailPolicy?.termsList.orEmpty(), loginTermsList) agreeListener@ { result ->
                hideProgress()

                if (result.code != NXToyErrorCode.SUCCESS.code) {
                    showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))

                    adInformationListAdapter.run {
                        val pos = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        notifyItemChanged(pos, adInformationItem)
                    }

                } else {
                    // Progress is shown after the call is issued, and listener hides it.
                    policyManagerDelegate.putEmailPolicy(emailId, listener)
                    showProgress()
                }
            }
            return
        }

        // Terms are already agreed, so the email is stored directly.
        showProgress()
        policyManagerDelegate.putEmailPolicy(emailId, listener)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortList() {
        adInformationListAdapter.run {
            if (adInformationItems.size > 1) adInformationItems.sortBy { it.adInformationViewOrder }
            this.itemList = adInformationItems
            binding.simpleListView.adapter?.notifyDataSetChanged()
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The option is null when the dialog was not built with newInstance.
        val adInformationMenuOption = arguments.getParcelable<NUIPushMenuOption>(KEY_OPTIONS)

        title = adInformationMenuOption?.title.orEmpty()
        // takeIf isNotBlank treats null and whitespace-only labels the same way; for example, a
        // label of " " falls back to the localized resource string. The title has no fallback.
        adPushTitle = adInformationMenuOption?.pushLabelName?.takeIf { it.isNotBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_receive_on_off_setting_title)
        nightPushTitle = adInformationMenuOption?.nightPushLabelName?.takeIf { it.isNotBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_night_push_receive_on_off_setting_title)
        phoneNumberCollectionTitle = adInformationMenuOption?.smsLabelName?.takeIf { it.isNotBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_collect_on_off_setting_title)
        emailCollectionTitle = adInformationMenuOption?.emailLabelName?.takeIf { it.isNotBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_receive_on_off_setting_title)

        binding.apply {
            topContainer.apply {
                findViewById<TextView>(R.id.title)?.apply {
                    text = title
                }

                findViewById<ImageButton>(R.id.backBtn)?.apply {
                    // The back button is hidden, and the close button takes the same path as the
                    // system back.
                    visibility = View.INVISIBLE
                }

                findViewById<View>(R.id.closeBtn)?.apply {
                    setOnSwallowClickListener {
                        onBackPressed()
                    }
                }
            }

            simpleListView.apply {
                layoutManager = LinearLayoutManager(applicationContext).apply {
                    orientation = RecyclerView.VERTICAL
                }
                adapter = adInformationListAdapter

            }
        }

        (binding.root as ViewGroup).run {
            // Added after the list, so it draws on top of it.
            addView(progressView)
        }

        return binding.root
    }

    /**
     * Push settings are loaded first because displayedAdInformationPolicies reads pushPolicies for
     * the ad and night rows. A null result counts as success here.
     */
    override fun activityCreated() {
        showProgress()
        NUIPush.instance.getPolicy(activity) { result, policyList ->
            hideProgress()
            if(result != null && result.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_request_failed), onClickListener = {
                    onBackPressed()
                })

                return@getPolicy
            }

            pushPolicies = policyList
            displayedAdInformationPolicies()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        // Android 12 and later: re-reads the exact-alarm permission when the dialog resumes, for
        // example after returning from system settings, and updates only row 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pos = adInformationListAdapter.itemList.indexOfFirst { it.adInformationViewOrder == 5 }
            if (pos > 0) {
                adInformationListAdapter.itemList[pos].isChecked = alarmManager.canScheduleExactAlarms()
                adInformationListAdapter.notifyItemChanged(pos)
            }
        }
    }
}
