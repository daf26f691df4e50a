/*
 * Hosts a RecyclerView of login histories inside a data-bound layout. The orientation observable
 * goes to both the binding and each adapter built in initView. The email-shown flag and the
 * swallow-click listener go to the adapter only. Each setLoginHistories call rebuilds the adapter,
 * so a new list replaces the old one as a whole. The inflated root is attached on the first
 * initView.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;

import app.databinding.arena.LoginHistoryListViewBinding;

import java.util.ArrayList;
import java.util.List;

import com.callalin.platform.ui.base.NUIConstraintLayout;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter;

public class NXPLoginHistoryListView extends NUIConstraintLayout {
    public static String TAG = "NXPLoginHistoryDetailView";

    private LoginHistoryListViewBinding binding;
    /**
     * Starts as an empty list, so initView can build an adapter before any list is supplied.
     */
    private List<NXPToyLoginHistory> histories = new ArrayList<>();
    private ObservableInt orientation;
    private ObservableBoolean isEmailShown;
    private NUIClickListener onSwallowClickShowEmailListener;

    /**
     * Both XML constructors bind a null orientation and leave orientation, isEmailShown and the
     * click listener null. Of these, only orientation can be filled in later, through
     * setOrientation.
     */
    public NXPLoginHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, ObservableInt orientation, ObservableBoolean isEmailShown, NUIClickListener onSwallowClickShowEmailListener) {
        super(context);
        // The binding receives the orientation here, before the field itself is assigned just
        // below.
        setBinding(context, orientation);
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }

    private void setBinding(Context context,  ObservableInt orientation) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutResources.nxp_login_history_list_view, null, false);
        binding.setOrientation(orientation);
    }

    public LoginHistoryListViewBinding getBinding() {
        return binding;
    }

    /**
     * Builds a fresh adapter over the current histories on every call, then adds the binding root.
     * A view can have only one parent, so the root is added only while it is not attached yet.
     */
    @Override
    protected void initView() {
        NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, orientation, isEmailShown);
        // Change animations are switched off so that an item whose data changes is redrawn in
        // place instead of crossfaded.
        RecyclerView.ItemAnimator itemAnimator = binding.rvLoginHistory.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter.setOnSwallowClickShowEmailListener(onSwallowClickShowEmailListener);
        binding.rvLoginHistory.setAdapter(adapter);
        if (binding.getRoot().getParent() == null) {
            addView(binding.getRoot());
        }
    }

    public void setLoginHistories(List<NXPToyLoginHistory> histories) {
        this.histories = histories;
        initView();
    }

    /**
     * The adapter already on the RecyclerView keeps the observable it was built with. The new one
     * reaches the items only after the next initView, for example through setLoginHistories.
     */
    public void setOrientation(ObservableInt orientation) {
        this.orientation = orientation;
        getBinding().setOrientation(orientation);
    }

}
