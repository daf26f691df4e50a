/*
 * Shows a grid of recipes for one plate, chosen by a group number, and loads it through a view
 * model built on the repository. onCreate reads the group argument and starts loading. Between
 * onStart and onStop the UI state is collected on the main thread: the root stays hidden while
 * loading, the title and grid are filled on success, and an alert is shown on error. The back key
 * and the title bar button both go through dismissByUser. The grid is rebuilt when the view is
 * created and on each configuration change.
 */
package com.callalin.platform.ui.plate.view

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.utils.NXPUIUtil
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiBasePlateBinding
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.NUIBasePlateLogger
import com.callalin.platform.ui.plate.NUIBasePlateUiState
import com.callalin.platform.ui.plate.NUIBasePlateViewModel
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getAttributeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class NUIBasePlateDialog : NUIDialogBase() {
    private var _binding: NuiBasePlateBinding? = null

    private lateinit var viewModel: NUIBasePlateViewModel

    /**
     * Falls back to 0 when the arguments carry no group. It is passed to both loadPlate and the
     * logger.
     */
    private var group: Int = 0

    private var uiStateJob: Job? = null

    /**
     * While true, dismissByUser returns early and the onClickListener getter hands out a no-op.
     * That blocks the back key, the title bar button and recipe clicks. Dismissal from the error
     * dialog still goes through.
     */
    var ignoreUserInteractions: Boolean = false

    var onUserDismissListener: (NUIPlate) -> Unit = {}

    var onErrorListener: (NUIError) -> Unit = {}

    // Recipe clicks are swallowed while user interactions are ignored.
    var onClickListener: (NUIRecipe) -> Unit = {}
        get() = if (ignoreUserInteractions) { _ ->  } else field

    /**
     * Copied into the view model only once, in onCreate, so it must be set before then. Later
     * assignments never reach the loader.
     */
    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    var logger: NUIBasePlateLogger? = null

    /**
     * Read only when the view model is built in onCreate, so replacing it afterwards has no effect
     * on this instance.
     */
    internal var repository: NXPBasePlate = NXPSdkApiBasePlate

    companion object {
        private const val ARG_GROUP = "group"

        /**
         * The theme is stored under the key that onResume reads back to decide whether to hide the
         * system bars.
         */
        fun newInstance(activity: Activity, group: Int): NUIBasePlateDialog =
            NUIBasePlateDialog().apply {
                arguments = bundleOf(
                    ARG_GROUP to group,
                    "android:theme" to NUIDialogBase.getToyDefaultTheme(activity),
                )
            }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?) =
        NuiBasePlateBinding.inflate(inflater, container, false).let {
            _binding = it
            it.root
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        group = arguments.getInt(ARG_GROUP, 0)
        // Loading starts before any view exists. Its result is only rendered once onStart begins
        // collecting the state.
        viewModel = NUIBasePlateViewModel(repository).apply {
            recipeFilter = this@NUIBasePlateDialog.recipeFilter

            loadPlate(group)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The window is left undimmed while the plate is loading. displayPlate raises the dim to
        // 0.5 once a plate arrives.
        dialog?.window?.setDimAmount(0f)

        init(binding.appBar)
        update(binding.recipeRecycler)
    }

    override fun onStart() {
        super.onStart()

        // This scope is not tied to the lifecycle, so the job must be cancelled in onStop. Each
        // onStart starts a fresh collection, and with collectLatest a newer state cancels the
        // handling of the previous one.
        uiStateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.basePlateUiState.collectLatest {
                when (it) {
                    is NUIBasePlateUiState.Loading -> {
                        binding.root.visibility = View.INVISIBLE
                    }
                    is NUIBasePlateUiState.Success -> {
                        displayPlate(it.plate)
                    }
                    is NUIBasePlateUiState.Error -> {
                        displayErrorDialog(it.error)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()

        uiStateJob?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()

        viewModel.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // After this, the binding getter throws. Collection has already stopped in onStop, so no
        // state update touches the view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // The full screen theme also hides the system bars.
        if (arguments?.getInt("android:theme") == R.style.ToyDialogThemeFullScreen) {
            dialog?.window?.apply {
                NXPUIUtil.hideSystemUI(this)
            }
        }
    }

    override fun onBackPressed() {
        dismissByUser()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)

        // The logger is notified only if a plate was loaded, which matches displayPlate, the only
        // place the logger is initialised.
        val state = viewModel.basePlateUiState.value
        if (state is NUIBasePlateUiState.Success) {
            logger?.onDismiss()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The whole grid is rebuilt because the span count depends on orientation.
        update(binding.recipeRecycler)
    }

    private val binding: NuiBasePlateBinding
        get() = _binding!!

    /**
     * Landscape gives 5 columns and anything else gives 3, so 12 recipes fill 3 rows in landscape
     * and 4 rows in portrait.
     */
    private fun getRecipeSpanCount(): Int = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        5
    } else {
        3
    }

    private fun init(topAppBar: NuiTopAppBarDataBinding) {
        topAppBar.commonTitleBarInfo = NUICommonTitleBarInfo(backButtonVisibility = View.GONE, clickListener = object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                dismissByUser()
            }
        })
    }

    private fun update(recyclerView: RecyclerView) {
        // The lambda reads onClickListener on every click, so the ignoreUserInteractions check
        // applies at click time, not when the adapter is built.
        val adapter = NUIPlateAdapter {
            onClickListener.invoke(it)
        }
        // When the view is recreated after a successful load, the recipes are shown at once
        // without waiting for a new emission.
        val state = viewModel.basePlateUiState.value
        if (state is NUIBasePlateUiState.Success) {
            adapter.submitList(state.plate.recipes)
        }

        recyclerView.adapter = adapter
        val context = recyclerView.context
        val spanCount = getRecipeSpanCount()
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        val color = getAttributeData(context, R.attr.toyColorOutline)
        val thickness = recyclerView.resources.getDimension(R.dimen.baseplate_recipe_thickness)
        // Walking the indices downwards keeps earlier indices valid during removal, so repeated
        // calls leave exactly one NUIPlateDecoration.
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (recyclerView.getItemDecorationAt(i) is NUIPlateDecoration) recyclerView.removeItemDecorationAt(i)
        }
        recyclerView.addItemDecoration(NUIPlateDecoration(NUIPlateDecoration.Border(color, thickness)))
    }

    private fun dismissByUser() {
        if (ignoreUserInteractions) {
            return
        }

        // The dismiss listener runs only when a plate was loaded, and it receives that plate.
        super.dismiss()

        val state = viewModel.basePlateUiState.value
        if (state is NUIBasePlateUiState.Success) {
            onUserDismissListener.invoke(state.plate)
        }
    }

    private fun displayPlate(plate: NUIPlate) {
        // This runs on every Success emission, including the one replayed after each onStart, so
        // the logger may be initialised more than once.
        logger?.init(group, plate)
        logger?.onDisplay()
        dialog?.window?.setDimAmount(0.5f)

        binding.root.visibility = View.VISIBLE
        // The title is written both to the bound title info and directly to the text view.
        binding.appBar.commonTitleBarInfo?.title = plate.title
        binding.appBar.title.text = plate.title
        (binding.recipeRecycler.adapter as? NUIPlateAdapter)?.submitList(plate.recipes)
    }

    private fun displayErrorDialog(error: NUIError) {
        val dialog = NUIAlertDialog(activity).apply {
            setMessage(error.message)
            setPositiveButton(
                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm),
            ) { _ ->
                onErrorListener.invoke(error)
                // This dismisses the plate dialog after the error listener runs and ignores
                // ignoreUserInteractions.
                this@NUIBasePlateDialog.dismiss()
            }
        }
        dialog.show()
    }
}
