package kr.co.callalin.toy.android.ui.common;

import android.view.View;

/**
 * What a toy alert dialog sets on its content view (NXPAlertView).
 */
public interface NXPAlertViewInterface {
    void setFooter(String text);

    void setHeader(String text);

    void setMessage(String text);

    void setMessageMaxHeight(int maxHeight);

    void setNegativeButtonClickListener(View.OnClickListener listener);

    void setNegativeButtonText(String text);

    void setPositiveButtonClickListener(View.OnClickListener listener);

    void setPositiveButtonText(String text);

    void setScrollable(boolean scrollable);

    void setTitle(String title);
}
