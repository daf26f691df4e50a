package app.databinding.arena

import android.content.res.Configuration
import android.os.Looper
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import app.arena.resource.LayoutResources
import app.binding2.UploadProgressViewBinding
import app.res.IdResources
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.startedActivity
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class LoginHistoryListViewBindingTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun orientationChangeReachesTheHistoryList() {
        val binding: LoginHistoryListViewBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), LayoutResources.nxp_login_history_list_view, null, false)
        val root = binding.root
        val orientation = ObservableInt(Configuration.ORIENTATION_PORTRAIT)
        binding.setOrientation(orientation)
        val mainLooper = shadowOf(Looper.getMainLooper())
        mainLooper.idle()

        val list: RecyclerView = binding.rvLoginHistory
        assertSame(list, (root as ConstraintLayout).getChildAt(0))
        val params = list.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(px(R.dimen.np_login_history_list_max_height_portrait), params.matchConstraintMaxHeight)
        assertEquals(1, list.itemDecorationCount)

        orientation.set(Configuration.ORIENTATION_LANDSCAPE)
        mainLooper.idle()
        assertEquals(px(R.dimen.np_login_history_list_max_height_landscape), params.matchConstraintMaxHeight)
        assertEquals(px(R.dimen.np_login_history_list_min_height_landscape), params.matchConstraintMinHeight)
    }

    @Test
    fun aReboundHistoryRowShowsItsOwnLoginTypes() {
        val row: LoginHistoryDataRowBinding =
            DataBindingUtil.inflate(LayoutInflater.from(startedActivity()), LayoutResources.nxp_login_history_data_row, null, false)
        row.setOrientation(ObservableInt(Configuration.ORIENTATION_PORTRAIT))
        row.setIsEmailShown(ObservableBoolean(false))
        val grid = row.root.findViewById<GridLayout>(R.id.glMemTypes)
        listOf(listOf(1, 2), listOf(3)).forEach { types ->
            row.setLoginHistory(NXPToyLoginHistory().apply { memTypes = types })
            row.executePendingBindings()
            assertEquals(types.size, grid.childCount)
        }
    }

    @Test
    fun viewBindingFindsItsViewsByTheNumberedIds() {
        val binding = UploadProgressViewBinding.inflate(LayoutInflater.from(context))
        assertEquals(IdResources.progress_text_view, binding.progressTextView.id)
        assertSame(binding.root, binding.progressTextView.parent)
    }

    private fun px(dimen: Int) = context.resources.getDimension(dimen).roundToInt()
}
