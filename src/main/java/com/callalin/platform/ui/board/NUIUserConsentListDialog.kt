/*
 * Shows a dialog that lists consent items parsed from a JSON array string in its arguments, looks
 * up the current agreement state of each toggle item, then hands the list to an adapter.
 * newInstance packs the theme, title and JSON into arguments; onCreate parses them into
 * userConsentInfoList, and activityCreated fills in agreement values before the adapter is built.
 * The adapter reports link taps and toggle changes through two callbacks; a toggle change sends
 * the new state and writes the returned status back into the same shared list. Both network jobs
 * are kept in fields so onDestroyView can cancel them.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.adapter.NUIUserConsentListAdapter
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class NUIUserConsentListDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    companion object {
        const val TAG = "NUIUserConsentListDialog"

        const val KEY_TITLE = "title"
        const val KEY_USER_CONSENT_INFO = "userConsentInfo"

        var titleName = ""

        fun newInstance(activity: Activity, title: String, userConsent: String): NUIUserConsentListDialog {
            val dialog = NUIUserConsentListDialog()

            val bundle = Bundle()
            // The theme is resolved from the caller's activity now and stored under the
            // "android:theme" key alongside the title and consent JSON.
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_USER_CONSENT_INFO, userConsent)
            dialog.arguments = bundle

            return dialog
        }
    }

    private lateinit var title: String
    /**
     * Assigned in onCreate, so activityCreated must run after it; the adapter receives this same
     * list, so changes to agreement show on the next rebind of a row.
     */
    private lateinit var userConsentInfoList: List<UserConsentInfo>
    /**
     * Both jobs are stored only so onDestroyView can cancel them; each launches on its own
     * CoroutineScope, not on a lifecycle scope.
     */
    private var consentStateJob: Job? = null
    private var consentChangeJob: Job? = null

    /**
     * Created lazily on first access, hidden by default and sized to fill its parent.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).also { progressBar ->
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            progressBar.layoutParams = params
            progressBar.visibility = View.GONE
        }
    }

    private val binding: NuiUserConsentListViewBinding by lazy {
        // Inflated without a parent; the progress bar is added to the root the first time binding
        // is touched.
        NuiUserConsentListViewBinding.inflate(LayoutInflater.from(activity), null, false).also { binding ->
            (binding.root as ViewGroup).addView(progressView)
        }
    }

    /**
     * Field names follow the server JSON through Gson; agreement is not mapped and starts as None
     * until a lookup or change overwrites it.
     */
    data class UserConsentInfo(
        @SerializedName("button_type")
        val buttonType: String,
        @SerializedName("external_button_name")
        val buttonName: String,
        @SerializedName("external_button_url")
        val buttonUrl: String,
        @SerializedName("sub_title")
        val subtitle: String,
        @SerializedName("consent_popup_no")
        val popupId: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("consent_popup_placement_code")
        val placementCode: String,
        var agreement: Int = NXPUserConsentAgreementStatus.None.value
    )

    // region Lifecycle - onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = arguments.getString(KEY_TITLE, "")

        val userConsentInfo = arguments.getString(KEY_USER_CONSENT_INFO, "{}")
        /**
         * Builds the List<UserConsentInfo> type at runtime because the element type would
         * otherwise be lost to erasure.
         */
        val type: Type = TypeToken.getParameterized(List::class.java, UserConsentInfo::class.java).type
        /**
         * A null parse result falls back to an empty list, so the dialog then shows no rows.
         */
        userConsentInfoList = NXPJsonUtil.fromObject(userConsentInfo, type) ?: emptyList()
    }
    // endregion

    // region Lifecycle - activityCreated
    override fun activityCreated() {
        binding.userConsentListTitle.setCommonTitleBarInfo(
            NUICommonTitleBarInfo(
                title = title,
                backButtonVisibility = 4,
                clickListener = object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        dismiss()
                    }
                }
            )
        )

        // Cancels any earlier lookup so two loops never write agreement values at once if
        // activityCreated runs again.
        consentStateJob?.cancel()
        consentStateJob = CoroutineScope(Dispatchers.Main).launch {
            showProgress()

            // Only TOGGLE_SWITCH_BUTTON items have a state to fetch; the rest keep their default
            // agreement.
            val filteredList = userConsentInfoList.filter { userConsentInfo -> userConsentInfo.buttonType == "TOGGLE_SWITCH_BUTTON" }
            for (userConsentInfo in filteredList) {
                val result = NUIOperate.getUserConsentState(userConsentInfo.placementCode)
                // Throws if the job was cancelled during the lookup, so a destroyed dialog never
                // touches the list or views afterwards.
                ensureActive()
                result.onSuccess {
                    userConsentInfo.agreement = it.result.agreementStatus.value
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    // A single failure marks every toggle item as unknown and stops further lookups
                    for (info in filteredList) {
                        // With three toggles where the second lookup fails, the first's fetched
                        // status is also replaced by Unknown and the third is never requested.
                        info.agreement = NXPUserConsentAgreementStatus.Unknown.value
                    }

                    showErrorToast((error as NXPError).errorCode)

                    break
                }
            }

            // The adapter is attached only after every lookup ends, so rows render with their
            // final agreement values.
            hideProgress()

            binding.recyclerViewConsentList.let {
                it.adapter = NUIUserConsentListAdapter(userConsentInfoList, openExternalLinkCallback(), dataConsentStateCallback())
                it.layoutManager = LinearLayoutManager(activity.applicationContext)
                it.setHasFixedSize(true)
                it.addItemDecoration(DividerItemDecoration(activity.applicationContext, DividerItemDecoration.VERTICAL))
            }
        }
    }
    // endregion

    // region Lifecycle - createView
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }
    // endregion

    override fun onDestroyView() {
        consentStateJob?.cancel()
        consentStateJob = null
        consentChangeJob?.cancel()
        consentChangeJob = null
        super.onDestroyView()
    }

    override fun showProgress() {
        // The visibility change is posted as a new coroutine, so it takes effect after the caller
        // returns, not at once.
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.VISIBLE
        }
    }

    override fun isShowingProgress(): Boolean {
        return super.isShowingProgress()
    }

    override fun hideProgress() {
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.GONE
        }
    }

    // region Dialog - onBackPressed
    override fun onBackPressed() {
        // Back presses are swallowed while isShowingProgress reports true.
        if (isShowingProgress()) {
            return
        }
        super.onBackPressed()
    }
    // endregion

    private fun openExternalLinkCallback(): ((link: String) -> Unit) = { link ->
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: Exception) {
            ToyLog.dd("Exception occurred while openExternalLink :$e")
            e.printStackTrace()
        }
    }

    private fun dataConsentStateCallback(): ((placementCode: String, isConsent: Boolean, position: Int) -> Unit) = {
        placementCode: String, isConsent: Boolean, position: Int ->
        if (!isShowingProgress()) {
            showProgress()

            // The field is overwritten without cancelling an earlier job; only the latest is
            // cancelled by onDestroyView.
            consentChangeJob = CoroutineScope(Dispatchers.Main).launch {
                val result = NUIOperate.setUserConsentState(placementCode, isConsent)
                // Stops here if the dialog was destroyed while the request ran.
                ensureActive()
                result.fold( onSuccess = {
                    hideProgress()

                    userConsentInfoList.forEachIndexed { index, loop ->
                        if (loop.placementCode == placementCode) {
                            loop.agreement = it.result.agreementStatus.value

                            // If placement code A sits at rows 1 and 4 and row 1 was toggled, both
                            // agreement values change but only row 4 is notified, since row 1
                            // already shows the user's choice.
                            if (position != index) {
                                binding.recyclerViewConsentList.adapter?.let {
                                    it.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }, onFailure = {
                    hideProgress()

                    binding.recyclerViewConsentList.adapter?.let {
                        // Rebinding the toggled row redraws it from its unchanged agreement value,
                        // putting the switch back where it was.
                        it.notifyItemChanged(position)
                    }

                    showErrorToast((it as NXPError).errorCode)
                } )
            }
        }
    }

    private fun showErrorToast(errorCode: Int) {
        // Network error codes get the check-network message; every other code gets the generic
        // request-failed message, both read through the localized context.
        val errorString = if (NXPNetworkUtil.isNetworkError(errorCode)) {
            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network)
        } else {
            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_request_failed)
        }
        NUIToastUtil.show(activity, errorString, Toast.LENGTH_LONG)
    }
}
