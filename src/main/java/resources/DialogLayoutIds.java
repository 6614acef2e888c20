/*
 * Copies a generated R layout id into a constant outside R.
 */
package resources;

import org.cocos2dx.javascript.R;

/**
 * Layout ids for BaseDialog.
 */
public class DialogLayoutIds {
    public static final int baseDialog = R.layout.base_dialog;
}
