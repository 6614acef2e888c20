/*
 * Integer result codes grouped by hundreds: init 1xx, login 2xx, logout 3xx, exit 4xx, pay 5xx,
 * video ads 6xx. In each group x00 means success or OK, and the later values mean failure, cancel
 * or a pending state.
 */
package org.cocos2dx.javascript.service;

public class SDKCode {
    public static final int INIT_SUCCESS = 100;
    public static final int INIT_FAILED = 101;

    public static final int LOGIN_SUCCESS = 200;
    public static final int LOGIN_FAILED = 201;
    public static final int LOGIN_WAITING = 202;

    public static final int LOGOUT_SUCCESS = 300;
    public static final int LOGOUT_FAILED = 301;

    public static final int EXIT_OK = 400;
    public static final int EXIT_CANCEL = 401;

    public static final int PAY_SUCCESS = 500;
    public static final int PAY_FAILED = 501;
    public static final int PAY_CANCEL = 502;
    /**
     * These pay codes report in-progress, order-check and order-list states rather than a final
     * outcome.
     */
    public static final int PAY_PAYING = 503;
    public static final int PAY_CHECK_ORDER = 504;
    public static final int PAY_ORDER_LIST = 505;

    public static final int ADS_VIDEO_SUCCESS = 600;
    public static final int ADS_VIDEO_CANCEL = 601;
    public static final int ADS_VIDEO_FAILED = 602;
}
