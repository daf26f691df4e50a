/*
 * An alert layout with a title, a message, a separator and two buttons that implements
 * NXPAlertViewInterface. initView looks up the child views by id and points both buttons at one
 * shared click listener, which picks the positive or negative callback by the clicked view's id.
 * Setters put text into the views that were found and do nothing, or log, when a view is missing.
 * Header, footer, max height and scrolling are accepted but ignored.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewInterface;

public class NXPAlertView extends NXPLinearLayout implements NXPAlertViewInterface {
	private TextView titleTextView;
	private TextView contentsTextView;
	private View headerSeparatorView;
	private Button positiveButton;
	private Button negativeButton;

	private OnClickListener positiveBtnClickListener;
	private OnClickListener negativeBtnClickListener;

	/**
	 * The callback fields are read on every click, so listeners may be set before or after
	 * initView. A click with no listener set does nothing.
	 */
	private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
		@Override
		protected void onSwallowClick(View v) {
			int viewId = v.getId();
			if (viewId == IdResources.alert_btn_positive) {
				if (positiveBtnClickListener != null) {
					positiveBtnClickListener.onClick(v);
				}
			} else if (viewId == IdResources.alert_btn_negative) {
				if (negativeBtnClickListener != null) {
					negativeBtnClickListener.onClick(v);
				}
			}
		}
	};

	public NXPAlertView(Context context) {
		super(context);
	}

	public NXPAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The title and separator always share one visibility. GONE removes them from the layout
	 * rather than leaving blank space.
	 */
	private void adjustHeaderView(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;

		if (titleTextView != null) {
			titleTextView.setVisibility(visibility);
		}

		if (headerSeparatorView != null) {
			headerSeparatorView.setVisibility(visibility);
		}
	}

	@Override
	protected void initView() {
		titleTextView = findViewById(IdResources.alert_dialog_title);
		contentsTextView = findViewById(IdResources.alert_text_contents);
		headerSeparatorView = findViewById(IdResources.alert_header_line);

		positiveButton = findViewById(IdResources.alert_btn_positive);
		positiveButton.setOnClickListener(onSwallowClickListener);

		negativeButton = findViewById(IdResources.alert_btn_negative);
		negativeButton.setOnClickListener(onSwallowClickListener);
	}

	@Override
	public void setFooter(String text) {
		//사용하지 않음
	}

	@Override
	public void setHeader(String text) {
		//사용하지 않음
	}

	@Override
	public void setMessage(String text) {
		if (contentsTextView != null) {
			contentsTextView.setText(text);
		}
	}

	@Override
	public void setMessageMaxHeight(int maxHeight) {
		//사용하지 않음
	}

	@Override
	public void setNegativeButtonClickListener(OnClickListener listener) {
		negativeBtnClickListener = listener;
	}

	@Override
	public void setNegativeButtonText(String text) {
		if (negativeButton == null) {
			ToyLog.d("negativeButton is null");
			return;
		}

		// This is the only place the negative button is made visible, and only when
		// NXStringUtil.isNotNull accepts the text. Otherwise its text and visibility stay as they
		// were.
		if (NXStringUtil.isNotNull(text)) {
			negativeButton.setText(text);
			negativeButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setPositiveButtonClickListener(OnClickListener listener) {
		positiveBtnClickListener = listener;
	}

	@Override
	public void setPositiveButtonText(String text) {
		if (positiveButton == null) {
			ToyLog.d("positiveButton is null");
			return;
		}

		// Unlike the negative button, visibility is never changed here, so the positive button
		// keeps whatever visibility the layout gave it.
		if (NXStringUtil.isNotNull(text)) {
			positiveButton.setText(text);
		}
	}

	@Override
	public void setScrollable(boolean scrollable) {
		//사용하지 않음
	}

	/**
	 * Spannable 적용할 수 있도록 Spannable 등록할 수 있도록
	 */
	public void setSpannable(Spannable message) {
		// Sets the same view as setMessage, but a Spannable keeps its styling spans when set on
		// the TextView.
		if (contentsTextView != null) {
			contentsTextView.setText(message);
		}
	}

	@Override
	public void setTitle(String title) {
		if (titleTextView == null) {
			ToyLog.d("titleTextview is null");
			return;
		}

		// The text is set even when NXStringUtil.isNotNull rejects it. adjustHeaderView then hides
		// the title and separator, so a rejected title collapses the whole header.
		titleTextView.setText(title);
		adjustHeaderView(NXStringUtil.isNotNull(title));
	}
}
