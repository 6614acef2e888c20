/*
 * Constants for R string ids; the tests compare toasts and login errors against the resolved text
 * of these strings.
 */
package resources;

import org.cocos2dx.javascript.R;

/**
 * String ids for the messages shown to the user.
 */
public class StringResourceIds {
    public static final int loginError = R.string.loginError;
    public static final int loginFailed = R.string.loginFailed;
    public static final int item_provide_failed = R.string.item_provide_failed;
}
