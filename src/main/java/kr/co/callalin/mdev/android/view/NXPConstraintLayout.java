package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.callalin.platform.ui.base.NUIConstraintLayout;

/**
 * The toy screens' name of the platform's NUIConstraintLayout: a ConstraintLayout whose subclass
 * looks up its views in initView once it is inflated.
 */
public abstract class NXPConstraintLayout extends NUIConstraintLayout {
    public NXPConstraintLayout(Context context) {
        super(context);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
