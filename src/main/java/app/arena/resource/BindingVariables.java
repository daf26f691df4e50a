package app.arena.resource;

/**
 * Variable ids of the login-history and arena bindings, the numbers that
 * com.callalin.npaccount.DataBinderMapperImpl names them by (convertBrIdToString). Id 0, _all, is
 * what an observable reports when all of its properties changed.
 */
public final class BindingVariables {
    public static final int _all = 0;
    public static final int commonTitleBarInfo = 3;
    public static final int displayName = 6;
    public static final int hasTitleBar = 7;
    public static final int isEmailInfoShown = 8;
    public static final int isEmailShown = 9;
    public static final int isNoData = 11;
    public static final int loginHistory = 17;
    public static final int loginHistoryAlertType = 18;
    public static final int loginHistoryExposureState = 19;
    public static final int loginHistoryVisibility = 20;
    public static final int loginType = 21;
    public static final int npaCode = 23;
    public static final int onClickListener = 24;
    public static final int onClickShowAccountEmailInfo = 25;
    public static final int orientation = 26;
    public static final int progressVisibility = 27;
    public static final int termsItem = 28;
    public static final int textChangeListener = 29;
    public static final int title = 32;
    public static final int viewModel = 35;
}
