/*
 * Shows a notice about migrating an older account. Its content is fetched by the view model using
 * the previous member's identifiers and the migration token passed through newInstance. The fetch
 * starts in onViewStateRestored, and only while no notice info is held, so a rebuilt view reuses
 * loaded data. One property callback, active from view creation until destruction, toggles the
 * progress indicator and turns any error into a failure result. Tapping create opens sign-up with
 * the previous guid, member id and loaded current user; tapping the guide link opens the notice
 * URL in a web view.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.arena.resource.LayoutResources
import app.res.IdResources as ViewIds
import app.databinding.arena.NoticeBinding
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel

class NUIArenaAccountMigrationNoticeFragment : NUIFragment() {

    companion object {
        /**
         * Every key written here is read back under the same name, either by the click handler or
         * by onViewStateRestored.
         */
        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            token: String,
            prevMemberType: Int,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationNoticeFragment = NUIArenaAccountMigrationNoticeFragment().apply {
            val bundle = Bundle()
            bundle.putString("prevGuid", prevGuid)
            bundle.putInt("prevMemberType", prevMemberType)
            bundle.putInt("currentProviderCode", currentProviderCode)
            bundle.putString("migrationToken", token)
            bundle.putString("prevMemberID", prevMemberID)
            arguments = bundle
        }
    }

    private var binding: NoticeBinding? = null

    private val migrationViewModel = NUIArenaAccountMigrationNoticeViewModel()
    private val clickHandler: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                ViewIds.createBtn -> {
                    val argument = arguments
                    val prevGuid =
                        argument.getString("prevGuid") ?: ""
                    val prevMemberID =
                        argument.getString("prevMemberID") ?: ""

                    // Until the notice info has loaded, a tap on create only logs and stays on
                    // this screen.
                    val migrationNoticeInfo = migrationViewModel.migrationNoticeInfo.get()?:run{
                        ToyLog.e("migrationNoticeInfo is null")
                        return
                    }


                    // The current user comes from the loaded notice info, while the previous guid
                    // and member id come from the arguments.
                    val nextFragment = NUIArenaAccountSignUpFragment.newInstance(
                        prevGuid = prevGuid,
                        prevMemberID = prevMemberID,
                        currentUser = migrationNoticeInfo.currentUser
                    )

                    // Pushes sign-up onto the navigation stack. With no navigation controller the
                    // tap has no effect.
                    navigationController?.navigate(nextFragment)
                }
                ViewIds.migrationGuideLinkTextView -> {
                    // Before the notice info loads there is no URL, so taps on the link are
                    // ignored.
                    migrationViewModel.migrationNoticeInfo.get()?.let{
                        showWeb(it.migrationNoticeLinkUrlString)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        binding = DataBindingUtil.inflate(
            inflater,
            LayoutResources.nui_arena_account_migration_notice_view,
            container,
            false
        )

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null

        // Undoes the registrations made in onViewCreated, so loading or error changes with no view
        // present neither show progress nor dispatch a failure.
        migrationViewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        migrationViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If there is no binding, setup stops here and no observers are added.
        val binding = binding ?: return
        migrationViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
        migrationViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)

        binding.viewModel = migrationViewModel
        binding.createBtn.setOnClickListener(clickHandler)
        binding.migrationGuideLinkTextView.setOnClickListener(clickHandler)

        val localeManager = NXToyLocaleManager.getInstance(applicationContext)

        binding.createBtn.text = localeManager.getString(R.string.npres_auth_arena_account_creation_button_text)
        binding.titleTextView.text = localeManager.getString(R.string.npres_auth_arena_account_migration_notice_title_text)

        val guideLinkLocalString = localeManager.getString(R.string.npres_auth_arena_account_migration_guide_link_text)
        // The underline covers the whole localized string, from index 0 to its length, to mark it
        // as a link.
        binding.migrationGuideLinkTextView.text = SpannableString(guideLinkLocalString).apply {
            setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

    }

    /**
     * Runs each time a view is created, after onViewCreated, so the observers are already in place
     * when the fetch starts.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Skips the fetch once notice info is present, so a recreated view does not request it
        // again.
        if (migrationViewModel.migrationNoticeInfo.get() != null) return

        val argument = arguments
        val prevGuid = argument.getString("prevGuid") ?: ""
        // getInt returns 0 when the key is absent, so a missing member type or provider code is
        // sent as 0.
        val prevMemberType = argument.getInt("prevMemberType")

        val currentProviderCode = argument.getInt("currentProviderCode")
        val migrationToken = argument.getString("migrationToken") ?: ""

        migrationViewModel.fetchMigrationNoticeInfo(
            prevGuid = prevGuid,
            prevMemberType = prevMemberType,
            currentProviderCode = currentProviderCode,
            token = migrationToken,
        )
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
            when (observable) {
                migrationViewModel.isLoading -> {
                    val progressControl = progressController ?: return
                    val isLoading = (observable as ObservableBoolean).get()
                    if (isLoading) {
                        progressControl.showProgress()
                    } else {
                        progressControl.hideProgress()
                    }
                }

                migrationViewModel.error -> {
                    // A null value, for example after the error field is cleared, returns without
                    // dispatching anything.
                    val error = (observable as ObservableField<*>).get() as NUIError? ?: return
                    dispatchFailureResult(error.code, error.message, error.detail)
                }
            }
        }
    }

    /**
     * Opens the URL through the board manager with the page's title bar turned off.
     */
    fun showWeb(urlString: String) {
        val webInfo = NXPWebInfo(urlString).apply {
            setTitleBar(false)
        }
        NXBoardManager.getInstance()
            .showWeb(activity, webInfo, true, null)
    }
}
