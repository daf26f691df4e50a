/*
 * The view inside the full-screen alert dialog, with a title, a message and positive, negative and
 * close buttons. initView finds the views by id and attaches one shared listener to each button it
 * finds; that listener routes a click by view id to the matching stored callback. Missing views
 * are tolerated throughout: each setter checks for null, and a button absent from the layout never
 * delivers clicks. Header, footer, max height and scrolling are accepted and ignored.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.base.NUIAlertViewBase;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;

public class NXPFullAlertView extends NUIAlertViewBase {
    private TextView titleTextView;
    private TextView contentsTextView;
    private Button positiveButton;
    private Button negativeButton;

    private OnClickListener positiveButtonClickListener;
    private OnClickListener negativeButtonClickListener;
    private OnClickListener closeButtonClickListener;

    /**
     * Dispatch is by id, so a click from a view matching none of the three ids is dropped.
     * Callbacks are read at click time, so they can be set in any order relative to initView.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();
            if(viewId == IdResources.closeBtn) {
                if(closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (viewId == IdResources.fullAlertViewNegativeButton) {
                if(negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(v);
                }
            } else if (viewId == IdResources.fullAlertViewPositiveButton) {
                if(positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(v);
                }
            }
        }
    };

    public NXPFullAlertView(Context context) {
        super(context);
    }

    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(IdResources.title);
        contentsTextView = findViewById(IdResources.fullAlertViewContentsTextView);

        // 확인버튼 찾기
        positiveButton = findViewById(IdResources.fullAlertViewPositiveButton);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(onSwallowClickListener);
        }

        // 취소버튼 찾기
        negativeButton = findViewById(IdResources.fullAlertViewNegativeButton);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(onSwallowClickListener);
        }

        // 닫기버튼 찾기
        View closeButton = findViewById(IdResources.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setFooter(String text) {
        // do nothing
    }

    @Override
    public void setHeader(String text) {
        // do nothing
    }

    @Override
    public void setMessage(String text) {
        if (contentsTextView != null) {
            contentsTextView.setText(text);
        }
    }

    @Override
    public void setMessageMaxHeight(int height) {
        // do nothing
    }

    @Override
    public void setNegativeButtonClickListener(@Nullable View.OnClickListener listener) {
        negativeButtonClickListener = listener;
    }

    @Override
    public void setNegativeButtonText(String text) {
        // Setting text always shows the button, even for null or empty text. NXPAlertView, by
        // contrast, checks the text first.
        if( negativeButton != null ) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCloseButtonClickListener(@Nullable View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    @Override
    public void setPositiveButtonClickListener(@Nullable View.OnClickListener listener) {
        positiveButtonClickListener = listener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        // As with the negative button, any text makes the button visible. If the layout starts
        // both buttons hidden, the dialog shows only the buttons whose text was set.
        if( positiveButton != null ) {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setScrollable(boolean value) {
        // do nothing
    }

    @Override
    public void setSpannable(@NonNull Spannable contents) {
        if (contentsTextView != null) {
            contentsTextView.setText(contents);
        }
    }

    @Override
    public void setTitle(String title) {
        // Only the text changes here; there is no header collapsing, so an empty title leaves the
        // title view in place.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }
}
