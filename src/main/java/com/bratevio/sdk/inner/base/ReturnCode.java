/*
 * Shared status codes: failures are negative multiples of 100 grouped by operation, from -100 for
 * SDK init down to -1000 for a generic failure, while menu states are the positive values 1 to 3.
 */
package com.bratevio.sdk.inner.base;

public class ReturnCode {
    public static final int COM_INIT_SDK_FAIL = -100;
    public static final int COM_LOGIN_ACCOUNT_FAIL = -200;
    public static final int COM_PAY_COIN_FAIL = -300;//支付
    public static final int COM_LOGOUT_PLT_FAIL = -400;
    public static final int COM_SUBMITEXTRADATA_FAIL = -500;
    public static final int COM_CONSUM_FAIL = -600;

    public static final int COM_SHOW_USER_FAIL = -700;
    public static final int OBJECT_NULL = -800;
    public static final int DATA_NULL = -900;
    public static final int FAIL = -1000;

    /*菜单状态*/
    public static final int MENU_SHOW = 1;
    public static final int MENU_HIDE = 2;
    public static final int MENU_NORMAL = 3;

}
