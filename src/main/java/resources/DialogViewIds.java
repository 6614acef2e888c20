/*
 * Constants that mirror the generated R ids for the dialog's title, its content and its two
 * buttons. BaseDialogTest finds its views by these same ids.
 */
package resources;

import org.cocos2dx.javascript.R;

/**
 * View ids inside the base_dialog layout.
 */
public class DialogViewIds {
    public static final int title = R.id.title;
    public static final int content = R.id.content;
    public static final int confirmButton = R.id.confirmButton;
    public static final int cancelButton = R.id.cancelButton;
}
