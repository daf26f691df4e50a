/*
 * Shows a code-entry screen that verifies the email passed to newInstance and reports success
 * through a callback supplied at creation. Taps on verify, resend and cancel all go to one click
 * listener. It passes the typed code or a resend request to the view model, together with the
 * email and the uuid from the preference store. One property callback watches the view model's
 * loading, verification and resend flags, from onViewCreated until onDestroyView. It toggles the
 * progress indicator, runs the completion callback once on success, or shows a confirmation dialog
 * after a resend.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import app.arena.resource.LayoutResources
import app.res.IdResources as ViewIds
import app.databinding.arena.ArenaEmailVerificationBinding
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.common.NUIAlertDialog
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel

class NUIArenaAccountEmailVerificationFragment: NUIFragment() {
    private var binding: ArenaEmailVerificationBinding? = null
    /**
     * Held only in this field and not in the arguments bundle, so only the instance built by
     * newInstance has it. It is nulled after the first call, so it runs at most once.
     */
    private var completionBlock: (() -> Unit)? = null
    /**
     * Created with the fragment rather than with its view, so its observable state stays alive
     * while views are destroyed and rebuilt.
     */
    private val verificationViewModel = NUIArenaAccountEmailVerificationViewModel()
    companion object {
        // The email goes into the bundle under "accountEmail", the same key the click handler
        // reads. The callback is assigned straight onto the new instance.
        fun newInstance(email: String, completionBlock: () -> Unit): NUIArenaAccountEmailVerificationFragment {
            val fragment = NUIArenaAccountEmailVerificationFragment()
            val bundle = Bundle()
            bundle.putString("accountEmail", email)
            fragment.arguments = bundle
            fragment.completionBlock = completionBlock
            return fragment
        }
    }

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Read on every click, cancel included. A missing key becomes an empty string, which
            // is then sent to the view model.
            val email = arguments.getString("accountEmail")?:""
            when (view.id) {
                ViewIds.verifyBtn -> {
                    // The binding is null after onDestroyView, so a late tap on verify does
                    // nothing.
                    val binding = binding ?: return
                    val code = binding.codeEditText.text.toString()

                    verificationViewModel.verifyCode(
                        email = email,
                        code = code,
                        uuid = NXToyCommonPreferenceController.getInstance().uuid
                    )
                    // Cleared as soon as verifyCode returns, whatever the result, so a retry needs
                    // the code typed again.
                    binding.codeEditText.text.clear()
                }

                ViewIds.resendBtn -> {
                    val prefs = NXToyCommonPreferenceController.getInstance()
                    ToyLog.dd("locale:${prefs.locale},  uuid:${prefs.uuid} ")
                    val locale = prefs.locale
                    val uuid = prefs.uuid

                    verificationViewModel.resendCode(
                        email,
                        locale,
                        uuid
                    )
                }

                ViewIds.cancelClickableTextView -> {
                    // Closing this way does not call completionBlock, so the caller is never told
                    // of success.
                    navigationController?.close(this@NUIArenaAccountEmailVerificationFragment)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, LayoutResources.nui_arena_account_email_verification_view, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Pairs with the registration in onViewCreated, so view model changes arriving while no
        // view exists show no progress or dialogs.
        verificationViewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.verifyResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.didResendCode.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If inflation gave no binding, setup stops here and no observers are registered.
        val binding = binding ?: return
        verificationViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.verifyResult.addOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.didResendCode.addOnPropertyChangedCallback(propertyChangeObserver)
        // Lets the layout's data-binding expressions read the view model's fields directly.
        binding.viewModel = verificationViewModel

        val localeManager = NXToyLocaleManager.getInstance(applicationContext)

        // All visible texts come from the locale manager, so they follow the language it holds
        // rather than only the device resources.
        binding.descriptionTextView.text = localeManager.getString(R.string.npres_auth_arena_reset_password_verify_description)
        binding.codeEditText.hint = localeManager.getString(R.string.npres_auth_arena_verify_code_hint)
        binding.resendBtn.setOnClickListener(clickHandler)
        binding.resendBtn.text = localeManager.getString(R.string.npres_auth_arena_reset_password_resend)

        binding.verifyBtn.setOnClickListener(clickHandler)
        binding.verifyBtn.text = localeManager.getString(R.string.npres_auth_arena_email_verify)

        binding.cancelClickableTextView.setOnClickListener(clickHandler)
        binding.cancelClickableTextView.text = localeManager.getString(R.string.npres_auth_arena_cancel)
    }

    /**
     * The completion runs both when confirm is pressed and when the dialog is cancelled. The one
     * caller here passes none.
     */
    private fun showAlertMessage(message: String, completion: (() -> Unit)? = null) {
        val localeManager = NXToyLocaleManager.getInstance(applicationContext)
        val dialog = NUIAlertDialog(activity)

        dialog.setMessage(message)
        dialog.setPositiveButton(localeManager.getString(R.string.confirm)) { completion?.invoke() }
        dialog.setOnCancelListener { completion?.invoke() }
        dialog.show()
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
            // Picks the branch by comparing the changed observable with each view model field.
            when (observable) {
                verificationViewModel.isLoading -> {
                    // Without a progress controller, loading changes are ignored.
                    val progressController = progressController ?: return
                    val isLoading = (observable as ObservableBoolean).get()
                    if (isLoading) {
                        progressController.showProgress()
                    } else {
                        progressController.hideProgress()
                    }
                }

                verificationViewModel.verifyResult -> {
                    val isVerify = (observable as ObservableBoolean).get()
                    // Only a true value acts; false leaves the screen as it is. The callback is
                    // then nulled, so a second true does nothing.
                    if (isVerify) {
                        completionBlock?.invoke()
                        completionBlock = null
                    }
                }

                verificationViewModel.didResendCode -> {
                    val isSend = (observable as ObservableBoolean).get()
                    // A false resend flag shows nothing; only true brings up the success dialog.
                    if(isSend){
                        val localeManager = NXToyLocaleManager.getInstance(applicationContext)
                        val successMessage = localeManager.getString(R.string.npres_auth_arena_send_verification_code_success)
                        showAlertMessage(successMessage)
                    }
                }
            }
        }
    }
}
