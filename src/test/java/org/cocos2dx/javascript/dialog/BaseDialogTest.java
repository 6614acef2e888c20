/*
 * Robolectric tests of BaseDialog on a started AppActivity. Each test builds a dialog with a title
 * and content, shows it, clicks its buttons by their R ids, and checks texts, listener calls and
 * whether the dialog stays showing. Confirm runs its listener and then dismisses. A button without
 * a listener leaves the dialog open, and an outside touch never cancels it. Setters called after
 * show still update the views, and a null text keeps the layout's own word.
 */
package org.cocos2dx.javascript.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.R;
import org.junit.Before;
import org.junit.Test;

public class BaseDialogTest extends AppTestBase {
    /**
     * This collects each dialog passed to the confirm listener, so its size counts the clicks.
     */
    private final List<BaseDialog> mClicked = new ArrayList<>();
    private BaseDialog mDialog;

    @Before
    public void setUp() {
        start();
        mDialog = new BaseDialog(mActivity).setTitleText("Title").setContentText("Content");
    }

    private String text(int id) {
        return ((TextView) mDialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmWithListenerRunsItThenDismisses() {
        mDialog.setConfirmClickListener(mClicked::add).show();
        assertEquals("Title", text(R.id.title));
        assertEquals("Content", text(R.id.content));
        mDialog.findViewById(R.id.confirmButton).performClick();
        assertEquals(1, mClicked.size());
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerKeepsDialog() {
        mDialog.setConfirmClickListener(mClicked::add).show();
        mDialog.findViewById(R.id.cancelButton).performClick();
        assertTrue(mDialog.isShowing());
        assertEquals(0, mClicked.size());
        assertFalse(shadowOf(mDialog).isCancelableOnTouchOutside());
    }

    @Test
    public void textsSetAfterShowAndNullKeepLayoutWords() {
        mDialog.setCancelText(null).show();
        mDialog.setConfirmText("OK").setTitleText("Later");
        assertEquals("OK", text(R.id.confirmButton));
        assertEquals("取消", text(R.id.cancelButton));
        assertEquals("Later", text(R.id.title));
    }
}
