/*
 * A ConstraintLayout alert frame whose body is a scroll view holding a linear container. initView
 * finds the frame, the scroll view and the container by id. setScrollViewContents appends caller
 * views to the container. updateLayoutParams resizes the frame and sets the scroll view's margins
 * from dimension resources.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.Dimens;
import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPPlayNowCodeAlertView extends NXPConstraintLayout {

    private ConstraintLayout alertViewLayout;
    private ScrollView scrollContentView;
    private LinearLayout scrollContents;

    public NXPPlayNowCodeAlertView(Context context) {
        super(context);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        alertViewLayout = findViewById(IdResources.alert_view_layout);
        scrollContentView = findViewById(IdResources.alert_scroll_view);
        scrollContents = findViewById(IdResources.alert_scroll_contents);
    }

    /**
     * 본문 영역에 뷰를 추가합니다.
     * @param scrollViewContents 다이얼로그 창에 추가할 View
     */
    public void setScrollViewContents(View scrollViewContents){
        if(scrollContents != null && scrollViewContents != null){
            // Views are added, never replaced, so calling this twice stacks both views in the
            // container.
            scrollContents.addView(scrollViewContents);
        }
    }

    public void updateLayoutParams(int confirmType) {
        if (alertViewLayout != null) {
            // The frame's width is fixed from a dimension below, and the ratio string, in
            // ConstraintLayout's width:height form, derives the height when the height is left to
            // the constraints. With a width of 324px, "324 : 414" gives 414px, and "600 : 300"
            // gives half the width, 162px.
            String layoutConstraintRatio = "";
            // 2 selects the wide ratio
            if (confirmType != 2) {
                layoutConstraintRatio = "324 : 414";
            } else {
                layoutConstraintRatio = "600 : 300";
            }

            int width = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_width);
            // The cast assumes the frame's parent is a ConstraintLayout; any other parent would
            // throw ClassCastException.
            ConstraintLayout.LayoutParams alertViewLayoutParams = (ConstraintLayout.LayoutParams) alertViewLayout.getLayoutParams();
            alertViewLayoutParams.width = width;
            alertViewLayoutParams.dimensionRatio = layoutConstraintRatio;

            alertViewLayout.setLayoutParams(alertViewLayoutParams);
        }

        if (scrollContentView != null) {
            // Likewise, this cast assumes the scroll view sits inside a LinearLayout.
            LinearLayout.LayoutParams scrollContentViewLayoutParams = (LinearLayout.LayoutParams) scrollContentView.getLayoutParams();
            scrollContentViewLayoutParams.topMargin = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_content_margin_top);
            scrollContentViewLayoutParams.bottomMargin = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_content_margin_bottom);
            // The left and right margins share one value, while top and bottom each come from
            // their own dimension.
            scrollContentViewLayoutParams.leftMargin = scrollContentViewLayoutParams.rightMargin = getResources().getDimensionPixelSize(Dimens.play_now_conflict_alert_dialog_content_margin_start_end);

            scrollContentView.setLayoutParams(scrollContentViewLayoutParams);
        }
    }
}
