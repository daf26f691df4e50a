package kr.co.callalin.toy.android.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * Static adapters that the login-history bindings call to size their views by orientation (the
 * sizes come in pixels, Resources.getDimension; views sized by constraint sit in a
 * ConstraintLayout) and to show the signed-in account's login type.
 */
public class NXPUIBindingAdapter {

    public static void setFlexibleConstraintMaxSize(View view, float maxWidth, float maxHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMaxWidth = Math.round(maxWidth);
        params.matchConstraintMaxHeight = Math.round(maxHeight);
        view.setLayoutParams(params);
    }

    public static void setFlexibleConstraintMinSize(View view, float minWidth, float minHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMinWidth = Math.round(minWidth);
        params.matchConstraintMinHeight = Math.round(minHeight);
        view.setLayoutParams(params);
    }

    public static void setFlexibleConstraintTopMargin(View view, float topMargin) {
        setTopMargin(view, topMargin);
    }

    public static void setFlexibleLinearTopMargin(View view, float topMargin) {
        setTopMargin(view, topMargin);
    }

    public static void setFlexibleMinWidth(TextView view, float minWidth) {
        view.setMinWidth(Math.round(minWidth));
    }

    /**
     * "Signed in with <type> as <name>" in the words of the login type.
     */
    public static void setTextWithLoginType(TextView view, int loginType, String displayName) {
        view.setText(NPLoginUIUtil.getUserNameAsLoginTypeText(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName));
    }

    /**
     * The login type's icon; none for a type without one.
     */
    public static void setAuthProviderIcon(ImageView view, int loginType) {
        int icon = NPLoginUIUtil.loginIconType(loginType);
        if (icon == -1) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(icon);
        }
    }

    private static void setTopMargin(View view, float topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = Math.round(topMargin);
        view.setLayoutParams(params);
    }
}
