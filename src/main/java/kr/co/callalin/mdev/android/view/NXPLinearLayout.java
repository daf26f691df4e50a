package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.callalin.platform.ui.base.NUILinearLayout;

/**
 * The toy screens' name of the platform's NUILinearLayout: a LinearLayout whose subclass looks up
 * its views in initView once it is inflated.
 */
public abstract class NXPLinearLayout extends NUILinearLayout {
    public NXPLinearLayout(Context context) {
        super(context);
    }

    public NXPLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
