/*
 * Runs an email-and-password sign-up screen that creates or fetches an account through
 * NUIArenaSignUpViewModel, then links it to the previous account named by the prevGuid and
 * prevMemberID arguments. onViewCreated wires the inputs, the create button and a terms notice
 * with two clickable spans, and attaches one shared callback to five view-model observables;
 * onDestroyView detaches the same five. A create click hashes the password, caches the email and
 * hash, and calls createOrGet. The callback then reacts as results arrive: an email-verification
 * error opens the verification screen, which later retries with the cached values, a pending user
 * triggers linkAccount, and a completed migration opens the completion screen.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toCharArray
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.getAttributeData

import app.arena.resource.LayoutResources
import app.res.IdResources as ViewIds
import app.databinding.arena.SignUpBinding

import java.util.Arrays

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo
import kr.co.callalin.toy.android.ui.auth.arena.migration.setErrorMessage
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIPendingSignUpUser

class NUIArenaAccountSignUpFragment : NUIFragment() {

    companion object {

        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            currentUser: NUIMigrationNoticeInfo.NUICurrentUser
        ): NUIArenaAccountSignUpFragment {
            // currentUser goes into the arguments Bundle too, so a fragment the system recreates
            // still has it when didCompleteMigration turns true.
            return NUIArenaAccountSignUpFragment().apply {
                arguments = Bundle().apply {
                    putString("prevGuid", prevGuid)
                    putString("prevMemberID", prevMemberID)
                    putInt("currentProviderCode", currentUser.providerCode)
                    putString("tpaEmail", currentUser.email)
                }
            }
        }
    }

    /**
     * Rebuilt from the arguments Bundle on every read, so it is still available after the fragment
     * is recreated; a missing email becomes an empty string.
     */
    private val currentUser: NUIMigrationNoticeInfo.NUICurrentUser
        get() = NUIMigrationNoticeInfo.NUICurrentUser(arguments.getInt("currentProviderCode"), arguments.getString("tpaEmail") ?: "")

    /**
     * Non-null only between onCreateView and onDestroyView; the click handler and the observer
     * check it with let, so events that arrive while there is no view do nothing.
     */
    private var binding: SignUpBinding? = null

    /**
     * Constructed directly by this fragment, so its state belongs to this instance.
     */
    val signUpViewModel: NUIArenaSignUpViewModel = NUIArenaSignUpViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding =
            DataBindingUtil.inflate<SignUpBinding>(inflater, LayoutResources.nui_arena_account_sign_up_view, container, false)
        this.binding = binding
        return this.binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null

        // These five removals mirror the five additions in onViewCreated. Any observable added
        // there must also be removed here, or the view model keeps calling into this fragment
        // after its view is gone.
        signUpViewModel.apply {
            isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            pendingSignUpUser.removeOnPropertyChangedCallback(propertyChangeObserver)
            didCompleteMigration.removeOnPropertyChangedCallback(propertyChangeObserver)
            arenaAccountLinkedGuid.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {

            signUpViewModel.apply {
                // One callback object serves all five observables; onPropertyChanged tells them
                // apart by comparing sender with each field.
                isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
                error.addOnPropertyChangedCallback(propertyChangeObserver)
                pendingSignUpUser.addOnPropertyChangedCallback(propertyChangeObserver)
                didCompleteMigration.addOnPropertyChangedCallback(propertyChangeObserver)
                arenaAccountLinkedGuid.addOnPropertyChangedCallback(propertyChangeObserver)
            }

            it.viewModel = signUpViewModel

            val nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext)

            it.titleTextView.text = nxToyLocaleManager.getString(R.string.npres_account_creation_text)
            it.subTitleTextView.text = nxToyLocaleManager.getString(R.string.npres_nexon_account_creation_label_text)

            it.emailComponent.inputEditText.apply {
                hint = nxToyLocaleManager.getString(R.string.npres_auth_arena_email_hint)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // ASCII keyboard, no fullscreen extract UI, "next" action
                imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT
                requestFocus()
            }

            it.passwordComponent.inputEditText.apply {
                hint = nxToyLocaleManager.getString(R.string.npres_auth_arena_signup_password_hint)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // ASCII keyboard, no fullscreen extract UI, "done" action
                imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
            }

            it.createBtn.apply {
                setOnClickListener(clickHandler)
                text = nxToyLocaleManager.getString(R.string.npres_create_account_and_play_button_text)
            }

            it.termsNoticeTextView.apply {
                // LinkMovementMethod routes taps on the text to the ClickableSpans set below;
                // without it the spans draw but don't respond.
                movementMethod = LinkMovementMethod.getInstance()

                val termsNoticeText = nxToyLocaleManager.getString(R.string.npres_auth_arena_terms_privacy_policy_text)
                val text = SpannableString(termsNoticeText)

                val termsOfUseLink = nxToyLocaleManager.getString(R.string.npres_auth_arena_terms_of_use_link)
                // The span range is the first occurrence of the localized link text inside the
                // localized notice. For example, a notice of "Read the Terms of Use" with the link
                // "Terms of Use" gives start 9 and end 21. The notice string must contain each
                // link string verbatim for setSpan to get valid bounds.
                val startTermsOfUseLink = text.indexOf(termsOfUseLink)
                val endTermsOfUseLink = startTermsOfUseLink + termsOfUseLink.length
                // The action stores the target Uri in the notice TextView's tag. Both spans share
                // that one view, so each click overwrites the tag just before clickHandler reads
                // it.
                val termsOfUseClickSpan = createClickableSpan {
                    val termsOfUseUri = Uri.parse(NXPArenaUtil.getTermURL())
                    it.tag = termsOfUseUri
                }
                text.setSpan(termsOfUseClickSpan, startTermsOfUseLink, endTermsOfUseLink, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                val privacyPolicyLink = nxToyLocaleManager.getString(R.string.npres_auth_arena_privacy_policy_link)
                val startPrivacyPolicyLink = text.indexOf(privacyPolicyLink)
                val endPrivacyPolicyLink = startPrivacyPolicyLink + privacyPolicyLink.length
                val privacyPolicyClickSpan = createClickableSpan {
                    val policyUri = Uri.parse(NXPArenaUtil.getPolicyURL())
                    it.tag = policyUri
                }
                text.setSpan(privacyPolicyClickSpan, startPrivacyPolicyLink, endPrivacyPolicyLink, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                setText(text)
            }
        }
    }

    /**
     * Runs clickAction first, then hands the same widget to clickHandler. Because the widget is
     * the notice TextView and not createBtn, it falls to the handler's non-button branch, which
     * opens the Uri the action just put in the tag.
     */
    private fun createClickableSpan(clickAction: (View) -> Unit): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickAction(widget)
                clickHandler.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Each link is drawn underlined, in the color taken from the theme attribute
                // toyColorOnSurface.
                ds.isUnderlineText = true
                ds.color = getAttributeData(activity, R.attr.toyColorOnSurface)
            }
        }
    }

    fun showWeb(urlString: String) {
        val webInfo = NXPWebInfo(urlString)
        // Opens the page without a title bar.
        webInfo.setTitleBar(false)

        NXBoardManager.getInstance().showWeb(activity, webInfo, true, null)
    }

    /**
     * Email from the latest create click. It is read later by the verification screen, the
     * fetchUserInfo retry and the completion screen, and each of them falls back to an empty
     * string when it is null.
     */
    var emailCache: String? = null

    /**
     * SHA-512 hash of the latest password. It is kept until a pending user arrives, so that
     * fetchUserInfo after email verification can run even though the password field was cleared.
     */
    var encryptedPasswordCache: String? = null

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // createBtn submits the form; every other view is treated as a link whose tag holds a
            // Uri, and a view without one is ignored.
            when (view.id) {
                ViewIds.createBtn -> {
                    binding?.let {
                        val email = it.emailComponent.inputEditText.text.toString()
                        emailCache = email
                        val passwordText = it.passwordComponent.inputEditText.text
                        // Reads the password as chars and clears the field at once, so the field
                        // no longer holds it after the click. The byte copy is zeroed right after
                        // hashing.
                        val password = passwordText.toCharArray()
                        passwordText.clear()
                        val passwordBytes = NXByteUtil.charArrayToBytes(password)
                        val encryptedPassword = NXCrypto.sha512(passwordBytes)
                        Arrays.fill(passwordBytes, 0.toByte())
                        encryptedPasswordCache = encryptedPassword
                        val commonPreferenceController = NXToyCommonPreferenceController.getInstance()
                        // uuid, uuid2 and locale come from the shared preference controller at
                        // click time. Nothing is read back from this call here; outcomes reach
                        // this fragment through propertyChangeObserver.
                        signUpViewModel.createOrGet(
                            emailID = email,
                            encryptedPassword = encryptedPassword,
                            uuid = commonPreferenceController.uuid,
                            uuid2 = commonPreferenceController.uuid2,
                            locale = commonPreferenceController.locale
                        )
                    }
                }

                else -> {
                    (view.tag as? Uri)?.let { uri ->
                        showWeb(uri.toString())
                    }
                }
            }
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (sender) {
                signUpViewModel.isLoading -> {
                    // Progress follows isLoading directly; with no progressController, the change
                    // is dropped.
                    progressController?.let { progress ->
                        if ((sender as ObservableBoolean).get()) {
                            progress.showProgress()
                        } else {
                            progress.hideProgress()
                        }
                    }
                }

                signUpViewModel.error -> {
                    // A null value is ignored. Only the email-verification code is acted on here;
                    // any other code gets no handling in this callback.
                    val error = (sender as ObservableField<NUIError>).get() ?: return

                    if (error.code == AuthErrorCode.ArenaAuthNeedEmailVerification.value) {

                        ToyLog.dd("move to NUIArenaAccountEmailVerificationFragment: $this")
                        // The lambda runs when the verification screen reports back. It navigates
                        // back relative to this fragment and retries with the cached email and
                        // hash, which relies on encryptedPasswordCache still being set, since only
                        // a pending user clears it.
                        val fragment = NUIArenaAccountEmailVerificationFragment.newInstance(emailCache ?: "") {
                            navigationController?.back(this@NUIArenaAccountSignUpFragment)

                            val commonPreferenceController = NXToyCommonPreferenceController.getInstance()

                            ToyLog.dd("fetchUserInfo, emailLength:${emailCache?.length}, encryptedPWLength:${encryptedPasswordCache?.length}}")

                            signUpViewModel.fetchUserInfo(
                                emailID = emailCache ?: "",
                                encryptedPassword = encryptedPasswordCache ?: "",
                                uuid = commonPreferenceController.uuid,
                                uuid2 = commonPreferenceController.uuid2
                            )
                        }
                        navigationController?.navigate(fragment)
                    }
                }

                signUpViewModel.pendingSignUpUser -> {
                    // The pending user's memberID is linked to the previous account passed to
                    // newInstance. The password hash is dropped first because no later step in
                    // this fragment reads it.
                    val pendingUser = (sender as ObservableField<NUIPendingSignUpUser>).get() ?: return

                    encryptedPasswordCache = null

                    val prevGuid = arguments.getString("prevGuid") ?: ""
                    val prevMemberId = arguments.getString("prevMemberID") ?: ""

                    signUpViewModel.linkAccount(
                        memberID = pendingUser.memberID,
                        prevGuid = prevGuid,
                        prevMemberID = prevMemberId
                    )
                }

                signUpViewModel.didCompleteMigration -> {
                    // Only a true value navigates; a change back to false does nothing. The
                    // completion screen gets the cached email plus the provider code and email
                    // rebuilt from the arguments.
                    if ((sender as ObservableBoolean).get()) {
                        val fragment = NUIArenaAccountMigrationCompletionFragment.newInstance(
                            emailAccountID = emailCache ?: "",
                            tpaEmail = currentUser.email,
                            tpaProviderCode = currentUser.providerCode
                        )
                        navigationController?.navigate(fragment)
                    }
                }

                // Any non-null value shows the can't-link message in errorTextView; the value
                // itself is not used, and without a binding nothing is shown.
                signUpViewModel.arenaAccountLinkedGuid -> {
                    (sender as ObservableField<String>).get() ?: return

                    // 아레나 계정 연동 불가 처리
                    binding?.let {
                        val message = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_auth_arena_account_can_not_link_error_message)
                        setErrorMessage(it.errorTextView, message)
                    }
                }
            }
        }
    }

}
