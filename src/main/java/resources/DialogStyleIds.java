/*
 * Copies a generated R style id into a constant outside R.
 */
package resources;

import org.cocos2dx.javascript.R;

/**
 * Style ids for BaseDialog.
 */
public class DialogStyleIds {
    public static final int baseDialog = R.style.BaseDialog;
}
