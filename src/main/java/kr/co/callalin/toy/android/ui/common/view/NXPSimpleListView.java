/*
 * A titled panel around a ListView with a close button. initView hides the back button, finds the
 * list and title, and wires the close button to forward clicks to a listener set by the caller.
 * The panel does not close or hide itself on that click.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListView extends NXPLinearLayout {
    private ListView listView;
    private TextView titleTextView;

    private View closeButton;
    private OnClickListener closeButtonClickListener;

    public NXPSimpleListView(Context context) {
        super(context);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        View backButton = findViewById(IdResources.backBtn);
        if (backButton != null) {
            // INVISIBLE, unlike GONE, keeps the space the back button takes in the layout.
            backButton.setVisibility(View.INVISIBLE);
        }

        listView = findViewById(IdResources.simple_list_view);
        titleTextView = findViewById(IdResources.title);

        closeButton = findViewById(IdResources.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // The listener is read at click time, so it can be set after initView. With no
                    // listener set, the click does nothing.
                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setListAdapter(ListAdapter listAdapter) {
        // A null adapter is logged and ignored, so this cannot clear the list; the previous
        // adapter stays.
        if (listAdapter == null) {
            ToyLog.d("BasePlatView Adapter is null");
            return;
        }

        if (listView != null) {
            listView.setAdapter(listAdapter);
        }
    }

    public void setOnCloseButtonClickListener(@Nullable OnClickListener onClickListener) {
        closeButtonClickListener = onClickListener;
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }
}
