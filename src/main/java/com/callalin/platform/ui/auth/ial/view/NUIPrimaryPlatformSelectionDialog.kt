/*
 * Shows a dialog that asks the user to pick one of two accounts, the nexon option or the primary
 * platform option, and reports the choice through callbacks the caller sets. newInstance packs a
 * token and two type and user-id pairs into the arguments, and lazy properties read them back.
 * Taps toggle which option is selected. Confirm hands the token and the chosen pair to the view
 * model, whose observable progress, error and platform-type fields drive the progress overlay and
 * the outcome. Each outcome (success, error or cancel) calls the matching callback if it is set
 * and then dismisses the dialog.
 */
package com.callalin.platform.ui.auth.ial.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.ial.viewmodel.NUIPrimaryPlatformViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiPrimaryPlatformSelectionViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIPrimaryPlatformSelectionDialog : NUIDialogBase(),
    NUIProgressView<NUIProgressBar> {
    /**
     * Assigned in createView and read only through ?.let, so setup and clicks do nothing when it
     * is null.
     */
    private var binding: NuiPrimaryPlatformSelectionViewBinding? = null

    /**
     * Built on first access in createView as a full-size overlay that starts GONE; the
     * isInProgress observer later calls showProgress and hideProgress.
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
     * Set by the caller before the dialog is shown. Success receives the platform type string from
     * the view model, and failure receives an NUIError. If a callback is left null, the result
     * still dismisses the dialog but reaches no one.
     */
    var successCallback: ((result: Any?) -> Unit)? = null
    var failureCallback: ((error: Any?) -> Unit)? = null

    /**
     * Seeded from isLandscape on first use in onViewCreated, then kept current by
     * onConfigurationChanged through this same instance that the binding holds.
     */
    private val isLandScapeObservable by lazy { ObservableBoolean(isLandscape) }

    private val primaryPlatformViewModel = NUIPrimaryPlatformViewModel()

    /**
     * Each argument is read once, on first use, and falls back to an empty string when its key is
     * absent.
     */
    private val ppToken by lazy {
        arguments.getString(KEY_PP_TOKEN, "")
    }

    private val primaryPlatformType by lazy {
        arguments.getString(KEY_PRIMARY_PLATFORM_TYPE, "")
    }

    private val primaryPlatformUserId by lazy {
        arguments.getString(KEY_PRIMARY_PLATFORM_USER_ID, "")
    }


    /**
     * This nexon pair is what confirm sends when the nexon option is selected.
     */
    private val nexonPlatformType by lazy {
        arguments.getString(KEY_NEXON_PLATFORM_TYPE, "")
    }

    private val nexonPlatformUserId by lazy {
        arguments.getString(KEY_NEXON_PLATFORM_USER_ID, "")
    }

    /**
     * Supplies every text in the dialog except the company name, which is read from an EN_US
     * context instead.
     */
    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    /**
     * Inflates without attaching to the container, then appends the progress overlay as the last
     * child so it draws above the content. If the root is not a ViewGroup, the overlay is never
     * attached.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root: View = DataBindingUtil.inflate<NuiPrimaryPlatformSelectionViewBinding>(
            inflater,
            R.layout.nui_primary_platform_selection_view,
            container,
            false
        ).also { binding = it }.root
        (root as? ViewGroup)?.addView(progressView)
        return root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // For example, rotating to landscape sets true, and the binding sees the change through
        // the shared ObservableBoolean.
        isLandScapeObservable.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One callback instance is registered on all three fields, so the removals in
        // onDestroyView match these registrations exactly.
        binding?.let {
            primaryPlatformViewModel.isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
            primaryPlatformViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
            primaryPlatformViewModel.primaryPlatformType.addOnPropertyChangedCallback(
                propertyChangeObserver
            )

            it.isLandscape = isLandScapeObservable

            it.alertMessage.text =
                localizedContext.getString(R.string.npres_ial_account_conflict_alert_message)
            it.selectionMessage.text =
                localizedContext.getString(R.string.npres_ial_account_selection_message)

            it.nexonLayout.setOnClickListener(clickHandler)
            it.steamConsolePlatformLayout.setOnClickListener(clickHandler)

            // The company name is always shown in English, whatever the current locale.
            it.nexonTextView.text = NUILocaleManager.localizedContext(
                applicationContext, NXPLocale.LOCALE.EN_US
            ).getString(R.string.npres_default_company_name)
            // Unknown types show the raw type string as the label and the steam icon; an empty
            // string from a missing argument takes this path too.
            it.steamConsolePlatformTextView.text = getDisplayName(primaryPlatformType)
            it.steamConsoleIconImageView.setImageResource(
                getDisplayIconResourceID(
                    primaryPlatformType
                )
            )

            it.cancelButton.text = localizedContext.getString(R.string.npres_cancel)
            it.cancelButton.setOnClickListener(clickHandler)

            it.confirmButton.text = localizedContext.getString(R.string.confirm)
            it.confirmButton.setOnClickListener(clickHandler)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        primaryPlatformViewModel.isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
        primaryPlatformViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        primaryPlatformViewModel.primaryPlatformType.removeOnPropertyChangedCallback(
            propertyChangeObserver
        )
    }

    /**
     * Tells the fields apart by reference identity, so each cast matches the field it came from. A
     * null error or null platform type is ignored, so only a non-null value ends the dialog.
     */
    private val propertyChangeObserver =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                if (sender === primaryPlatformViewModel.isInProgress) {
                    if ((sender as ObservableBoolean).get()) {
                        showProgress()
                    } else {
                        hideProgress()
                    }
                } else if (sender === primaryPlatformViewModel.error) {
                    val error = (sender as ObservableField<NUIError?>).get()
                    error?.let { dispatchFailureResult(it) }
                } else if (sender === primaryPlatformViewModel.primaryPlatformType) {
                    val primaryPlatformType = (sender as ObservableField<String?>).get()
                    primaryPlatformType?.let { dispatchSuccessResult(it) }
                }
            }
        }

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // The two option layouts act as a radio pair: selecting one clears the other, and
            // either choice enables confirm.
            when (view.id) {
                R.id.nexonLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = true
                        it.nexonTextView.isSelected = true
                        it.steamConsolePlatformLayout.isSelected = false
                        it.steamConsolePlatformTextView.isSelected = false
                        it.confirmButton.isEnabled = true
                    }
                }

                R.id.steamConsolePlatformLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = false
                        it.nexonTextView.isSelected = false
                        it.steamConsolePlatformLayout.isSelected = true
                        it.steamConsolePlatformTextView.isSelected = true
                        it.confirmButton.isEnabled = true
                    }
                }

                R.id.cancelButton -> {
                    dispatchFailureResult(getUserCancelError())
                }

                // Confirm does not dismiss by itself; the dialog closes only when the view model
                // sets error or primaryPlatformType. For example, with the nexon option selected,
                // this calls updatePrimaryPlatform(ppToken, nexonPlatformType,
                // nexonPlatformUserId). Any other state sends the primary platform pair.
                R.id.confirmButton -> {
                    binding?.let { binding ->
                        if (binding.nexonLayout.isSelected) {
                            primaryPlatformViewModel.updatePrimaryPlatform(
                                ppToken, nexonPlatformType, nexonPlatformUserId
                            )
                        } else {
                            primaryPlatformViewModel.updatePrimaryPlatform(
                                ppToken, primaryPlatformType, primaryPlatformUserId
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The callback runs before dismiss is called, and both result paths follow this order.
     */
    private fun dispatchSuccessResult(primaryPlatformType: String) {
        successCallback?.let { it(primaryPlatformType) }
        dismiss()
    }

    private fun dispatchFailureResult(error: NUIError) {
        failureCallback?.let { it(error) }
        dismiss()
    }

    /**
     * Matching ignores case, so "PSN" and "psn" both give "PlayStation™Network"; any unmatched
     * value is returned unchanged.
     */
    private fun getDisplayName(primaryPlatformType: String) =
        when (primaryPlatformType.lowercase()) {
            "psn" -> "PlayStation™Network"
            "xbox" -> "XBOX"
            "steam" -> "STEAM"
            "nintendo" -> "Nintendo"
            "epicgames" -> "EpicGames"
            else -> primaryPlatformType
        }

    /**
     * Uses the same keys as getDisplayName. Any other value logs an error and falls back to the
     * steam icon, so the image view always receives a resource.
     */
    private fun getDisplayIconResourceID(primaryPlatformType: String) =
        when (primaryPlatformType.lowercase()) {
            "psn" -> R.drawable.ic_platform_ps
            "xbox" -> R.drawable.ic_platform_xbox
            "steam" -> R.drawable.ic_platform_steam
            "nintendo" -> R.drawable.ic_platform_switch
            "epicgames" -> R.drawable.ic_platform_epic
            else -> {
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "PrimaryPlatformType is invalid.  type:$primaryPlatformType"
                )
                R.drawable.ic_platform_steam
            }
        }

    /**
     * A cancel is reported through the failure path, with the UserCancel code and a localized
     * message.
     */
    private fun getUserCancelError() =
        NUIError(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel))

    companion object {
        const val TAG = "NUIPrimaryPlatformSelectionDialog"
        const val KEY_PP_TOKEN = "ppToken"
        const val KEY_PRIMARY_PLATFORM_TYPE = "primaryPlatformType"
        const val KEY_PRIMARY_PLATFORM_USER_ID = "primaryPlatformUserId"
        const val KEY_NEXON_PLATFORM_TYPE = "nexonPlatformType"
        const val KEY_NEXON_PLATFORM_USER_ID = "nexonPlatformUserId"

        // Writes all five string keys the lazy properties read, plus the theme from
        // getToyDefaultTheme under "android:theme".
        @JvmStatic
        fun newInstance(
            activity: Activity, ppToken: String, primaryPlatformType: String,
            primaryPlatformUserId: String, nexonPlatformType: String, nexonPlatformUserId: String
        ) =
            NUIPrimaryPlatformSelectionDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_PP_TOKEN, ppToken)
                    putString(KEY_PRIMARY_PLATFORM_TYPE, primaryPlatformType)
                    putString(KEY_PRIMARY_PLATFORM_USER_ID, primaryPlatformUserId)
                    putString(KEY_NEXON_PLATFORM_TYPE, nexonPlatformType)
                    putString(KEY_NEXON_PLATFORM_USER_ID, nexonPlatformUserId)
                }
            }
    }
}
