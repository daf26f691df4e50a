package res;

import com.callalin.platform.ui.R;

/**
 * Dimensions under the older table's name: each member is the dimension of R that it names.
 */
public final class Dimens {
    private Dimens() {}

    public static final int login_selector_login_button_width = R.dimen.login_selector_login_button_width;
}
