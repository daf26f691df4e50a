/*
 * A panel with a title, a close button, description text and a grid of share choices supplied by
 * an adapter. initView caches the views and hides the back button. setListAdapter then hands the
 * adapter to the grid, which builds its cells from the adapter's items. Each setter is a no-op
 * when its view is missing.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;

import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPShareView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView descriptionTextView;
    private GridView shareGridView;

    public NXPShareView(Context context) {
        super(context);
    }

    public NXPShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(INVISIBLE);
        }

        // The description comes from npshare_title and the grid from share_type_Info, separate
        // from the shared title id used above.
        descriptionTextView = findViewById(IdResources.npshare_title);
        shareGridView = findViewById(IdResources.share_type_Info);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setDescriptionText(String description) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(description);
        }
    }

    /**
     * A null adapter is logged and ignored, so the grid keeps any adapter it already had. A
     * missing grid also makes this call a no-op.
     */
    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            ToyLog.d("NXPShareView Adapter is null");
            return;
        }

        if (shareGridView != null) {
            shareGridView.setAdapter(adapter);
        }
    }
}
