/*
 * Shows the last screen of the account migration. It hands the arena email, the third-party email
 * and its provider code from the newInstance arguments to the view model, and the layout binds to
 * that view model. Pressing confirm reports success through dispatchSuccessResult. The navigation
 * controller's back button is hidden, which leaves confirm as the way forward.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.arena.resource.LayoutResources
import app.res.IdResources as ViewIds
import app.databinding.arena.ArenaMigrationCompletionBinding
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel

class NUIArenaAccountMigrationCompletionFragment : NUIFragment() {
    companion object {
        /**
         * The keys written here, "accountEmail", "tpaEmail" and "currentProviderCode", must match
         * the ones read in onViewCreated.
         */
        fun newInstance(emailAccountID:String, tpaEmail: String, tpaProviderCode: Int): NUIArenaAccountMigrationCompletionFragment {
            val fragment = NUIArenaAccountMigrationCompletionFragment()
            val bundle = Bundle()
            bundle.putString("accountEmail", emailAccountID)
            bundle.putString("tpaEmail", tpaEmail)
            bundle.putInt("currentProviderCode", tpaProviderCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var completionViewModel = NUIArenaAccountMigrationCompletionViewModel()
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Returns once the view has been destroyed, so a tap that arrives late does not
            // dispatch a result.
            val binding: ArenaMigrationCompletionBinding = binding ?: return
            val viewId = view.id

            if (viewId == ViewIds.confirmBtn) {
                dispatchSuccessResult()
            }
        }
    }
    private var binding: ArenaMigrationCompletionBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutResources.nui_arena_account_migration_completion_view,
            container, false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no binding the view model is never initialized, but the back button below is still
        // hidden.
        val binding = binding
        if (binding != null) {
            binding.viewModel = completionViewModel
            val localeManager: NXToyLocaleManager =
                NXToyLocaleManager.getInstance(applicationContext)

            binding.confirmBtn.text =
                localeManager.getString(R.string.confirm)
            binding.confirmBtn.setOnClickListener(clickHandler)

            val argument = arguments

            // A missing string argument becomes an empty string, and a missing provider code
            // becomes 0 through getInt's default.
            completionViewModel.initialize(
                arenaAccountEmail = argument.getString("accountEmail") ?: "",
                tpaEmail = argument.getString("tpaEmail") ?: "",
                tpaProviderCode = argument.getInt("currentProviderCode"),
            )
        }

        //back 제거
        val navigationController = navigationController ?: return
        // INVISIBLE hides the button but keeps its layout space.
        navigationController.setBackButtonVisibility(View.INVISIBLE)
    }
}
