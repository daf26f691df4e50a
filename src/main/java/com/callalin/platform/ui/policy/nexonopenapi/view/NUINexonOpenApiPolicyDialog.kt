/*
 * A dialog fragment that shows one agreement switch for the open-API policy and redraws itself
 * from the UI states its view model publishes. onCreate reads the title, label and environment
 * from the arguments, and createView starts loading the stored policy state and inflates the
 * binding. onViewCreated wires the title bar and the switch, and the UI states are collected on
 * the main thread from onStart until onStop. Each state sets the progress bar, the content box and
 * the switch, and ends with an alert or a toast where one is needed; the update alert fills a
 * company name and today's date into a localized text.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiNexonOpenApiPolicyBinding
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

internal class NUINexonOpenApiPolicyDialog : NUIDialogBase() {
    private var _binding: NuiNexonOpenApiPolicyBinding? = null
    /**
     * Throws if used before createView or after onDestroyView, which sets _binding back to null.
     */
    private val binding: NuiNexonOpenApiPolicyBinding get() = _binding!!

    private var uiStateJob: Job? = null
    /**
     * Compared by identity, so a new state object that holds the same values is still handled.
     */
    private var lastHandledState: NUINexonOpenApiUiState? = null
    /**
     * Set by the caller; while it is null, switch taps never reach the view model.
     */
    internal var policyManagerDelegate: PolicyManagerDelegate? = null

    private val viewModel: NUINexonOpenApiPolicyViewModel = NUINexonOpenApiPolicyViewModel()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Loading starts before inflation, but its results reach the views only while onStart's
        // collector is running.
        viewModel.initPolicyState(context)
        _binding = NuiNexonOpenApiPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    private var title: String = ""
    private var label: String = ""
    private var authEnv: NXPAuthenticationEnvironment = NXPAuthenticationEnvironment.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            title = bundle.getString(KEY_TITLE) ?: ""
            label = bundle.getString(KEY_LABEL) ?: ""
            // getInt yields 0 when the key is absent, and a code that matches no entry falls back
            // to UNKNOWN.
            authEnv = bundle.getInt(KEY_AUTH_ENV).let { code ->
                NXPAuthenticationEnvironment.entries.find { it.value == code } ?: NXPAuthenticationEnvironment.UNKNOWN
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is cleared only in onDestroy, so its state survives a view being
        // destroyed and recreated.
        viewModel.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // The scope is not bound to any lifecycle, so the cancel in onStop is the only thing that
        // ends this collection.
        uiStateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.uiState.collectLatest { uiState ->
                // The flow repeats its current value on each start; a state already shown is skipped.
                if (uiState === lastHandledState) return@collectLatest
                lastHandledState = uiState
                when (uiState) {
                    NUINexonOpenApiUiState.Loading -> onLoading()
                    is NUINexonOpenApiUiState.Initial -> onInitial(uiState)
                    is NUINexonOpenApiUiState.Update -> onUpdate(uiState)
                    is NUINexonOpenApiUiState.AlertDialogError -> onAlertDialogError(uiState)
                    is NUINexonOpenApiUiState.ToastError -> onToastError(uiState)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        uiStateJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.topAppBar.setCommonTitleBarInfo(NUICommonTitleBarInfo(
            title,
            4,
            clickListener = object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dismiss()
                }
            }
        ))
        binding.topAppBar.title.text = title

        binding.label.text = label
        binding.apply {
            // The click is handled after the switch has toggled, so isChecked is the value the
            // user asked for: checked means enable, unchecked means disable.
            agreeSwitch.setOnClickListener {
                policyManagerDelegate?.also { delegate ->
                    if (agreeSwitch.isChecked) {
                        viewModel.enablePolicy(activity, delegate)
                    } else {
                        viewModel.disablePolicy(activity, delegate)
                    }
                }
            }
        }
    }

    private fun onLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun onInitial(uiState: NUINexonOpenApiUiState.Initial) {
        binding.progressBar.visibility = View.GONE
        binding.box.visibility = View.VISIBLE
        // Initial only shows the stored value, with no alert, unlike Update.
        binding.agreeSwitch.isChecked = uiState.agreement.state
    }

    private fun onUpdate(uiState: NUINexonOpenApiUiState.Update) {
        binding.progressBar.visibility = View.GONE
        binding.box.visibility = View.VISIBLE
        binding.agreeSwitch.isChecked = uiState.agreement.state

        // The message follows the new state: true picks the "on" text and false the "off" text,
        // and both get the company and date filled in.
        NUIAlertDialog(activity).apply {
            setMessage(withCompanyAndDate(
                if (uiState.agreement.state) NUILocaleManager.localizedContext(
                    context = context).getString(R.string.npres_nexon_open_api_on) else
                NUILocaleManager.localizedContext(context = context).getString(R.string.npres_nexon_open_api_off)))
            setPositiveButton(
                NUILocaleManager.localizedContext(
                    context = activity.applicationContext,
                ).getString(R.string.confirm),
                null,
            )
            show()
        }
    }

    private fun onToastError(uiState: NUINexonOpenApiUiState.ToastError) {
        binding.progressBar.visibility = View.GONE
        // Puts the switch back to the value it had before the failed change, so it matches what is
        // stored.
        binding.agreeSwitch.isChecked = uiState.origin.state
        NUIToastUtil.show(context, uiState.message)
    }

    private fun onAlertDialogError(uiState: NUINexonOpenApiUiState.AlertDialogError) {
        binding.progressBar.visibility = View.GONE
        // Same reset as for the toast error, but the message is shown in an alert with a confirm
        // button.
        binding.agreeSwitch.isChecked = uiState.origin.state
        NUIAlertDialog(activity).apply {
            setMessage(uiState.message)
            setPositiveButton(
                NUILocaleManager.localizedContext(
                    context = activity.applicationContext,
                ).getString(R.string.confirm),
                null,
            )
            show()
        }
    }

    // Fills the company name and today's date into the given format text.
    private fun withCompanyAndDate(text: String): String {
        // GAMANIA gets a fixed name; every other environment asks the config manager, passing the
        // localized default company name.
        val company = when (authEnv) {
            NXPAuthenticationEnvironment.GAMANIA -> "Gamania"
            else -> NXPApplicationConfigManager.getInstance().getCompanyName(
                NUILocaleManager.localizedContext(
                    context = applicationContext
                ).getString(R.string.npres_default_company_name)
            )
        }
        // Four-digit year, two-digit month and two-digit day, separated by dots.
        val today = NXPDateUtil.getCurrentTimeFormat(format = "yyyy.MM.dd")
        // Company and date are passed as the format arguments in that order, so the format text
        // must expect them in that order.
        return NXStringUtil.formatString(text, company, today)
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_LABEL = "label"
        const val KEY_AUTH_ENV = "auth_env"

        internal fun newInstance(
            activity: Activity,
            title: String,
            label: String,
            authEnv: NXPAuthenticationEnvironment
        ) = NUINexonOpenApiPolicyDialog().apply {
            // The environment is stored as its int value and mapped back to an entry in onCreate;
            // the theme goes in under the "android:theme" key.
            arguments = bundleOf(
                "android:theme" to NUIDialogBase.getToyDefaultTheme(activity),
                KEY_TITLE to title,
                KEY_LABEL to label,
                KEY_AUTH_ENV to authEnv.value
            )
        }

    }
}
