/*
 * Shows a consent popup described by a JSON string in the fragment arguments, and sends the user's
 * choice through NUIOperate.setUserConsentState. newInstance stores that JSON and a theme in the
 * arguments. onCreate parses the JSON into userConsentResultSet, which activityCreated then binds
 * to the layout and uses to choose between one and two buttons. A tap shows the progress overlay
 * while the request runs on the main dispatcher, then passes the result to
 * userConsentStateCallback or failedCallback and dismisses the dialog in both cases. Padding and
 * sizes that depend on orientation are applied at setup and again on each configuration change.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiUserConsentViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NUIUserConsentDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Overlay that fills its parent and starts hidden; binding adds it to the inflated root.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Inflated without a parent so that createView can return the root. The progress view is added
     * last, so it draws on top of the content.
     */
    private val binding: NuiUserConsentViewBinding by lazy {
        NuiUserConsentViewBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            (root as ViewGroup).addView(progressView)
        }
    }

    private val clickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // While a request is running, further taps are ignored, so a double tap cannot send
            // two requests.
            if (isShowingProgress()) return

            CoroutineScope(Dispatchers.Main).launch {
                // Any clicked view other than btnPositive is sent as a refusal.
                val isPositive = (view.id == R.id.btnPositive)
                showProgress()
                val result = NUIOperate.setUserConsentState(
                    userConsentResultSet.placement_code ?: "",
                    isPositive
                )
                // Progress is hidden before branching, so it is cleared whether the request
                // succeeds or fails.
                hideProgress()
                result.onSuccess {
                    // Passes the agreement status value and agreedAt, which becomes an empty
                    // string when it is null.
                    userConsentStateCallback?.invoke(
                        it.result.agreementStatus.value,
                        it.result.agreedAt ?: ""
                    )

                    dismiss()
                }.onFailure {
                    failedCallback?.invoke(
                        NUIOperate.getUserConsentStateErrorResult(
                            activity.applicationContext,
                            it as NXPError
                        )
                    )
                    dismiss()
                }
            }
        }
    }

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var userConsentResultSet: NXPGetConsentPopupResponse.ResultSet
    var failedCallback: ((NUIError) -> Unit)? = null
    var userConsentStateCallback: ((Int, String) -> Unit)? = null

    override fun activityCreated() {

        binding.consentPopupResultSet = userConsentResultSet
        binding.onClickListener = clickListener

        // A button_type of "1" hides the negative button and labels the positive one with
        // single_button_name. Any other value keeps both buttons and relabels only the positive
        // one.
        if (userConsentResultSet.button_type == BUTTON_TYPE_SINGLE) {
            binding.btnNegative.visibility = View.GONE
            binding.btnPositive.text = userConsentResultSet.contents_info?.single_button_name ?: ""
        } else {
            binding.btnPositive.text =
                userConsentResultSet.contents_info?.confirm_button_name ?: ""
        }
        // Applies the layout for the current orientation; later rotations are handled by
        // onConfigurationChanged.
        setChangedOrientation(resources.configuration.orientation)
    }

    /**
     * In portrait the bottom padding is 30dp, the maximum scroll height is 394dp and the title
     * margin is 36dp. In any other orientation these are 20dp, 300dp and 24dp. The top padding is
     * 12dp in every case.
     */
    private fun setChangedOrientation(orientation: Int) {

        binding.scrollViewContents.run {
            setPadding(
                0,
                12f.dpToPx().toInt(),
                0,
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 30f.dpToPx()
                else 20f.dpToPx()).toInt()
            )
            // Reassigning layoutParams makes the view apply the new maximum height on the next
            // layout.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                matchConstraintMaxHeight =
                    (if (orientation == Configuration.ORIENTATION_PORTRAIT) 394f.dpToPx()
                    else 300f.dpToPx()).toInt()
            }
        }
        binding.tvTitle.run {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin =
                    (if (orientation == Configuration.ORIENTATION_PORTRAIT) 36f.dpToPx()
                    else 24f.dpToPx()).toInt()
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        binding.root

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setChangedOrientation(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to "{}", and the !! throws if parsing yields null.
        userConsentResultSet = NXPJsonUtil.fromObject(
            arguments.getString(KEY_CONSENT_POPUP_INFO, "{}"),
            NXPGetConsentPopupResponse.ResultSet::class.java
        )!!
    }

    companion object {
        const val TAG: String = "NUIUserConsentDialog"
        private const val BUTTON_TYPE_SINGLE = "1"
        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"

        fun newInstance(activity: Activity, consentPopupInfo: String) =
            NUIUserConsentDialog().apply {
                arguments = Bundle().apply {
                    // The theme is stored in the same arguments bundle as the popup JSON.
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
                }
            }
    }
}
