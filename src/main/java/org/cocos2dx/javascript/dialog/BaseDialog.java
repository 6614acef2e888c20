/*
 * Shows a modal dialog with a title, scrollable content text and confirm and cancel buttons, set
 * up through chained setters. Each text setter stores its string and pushes it into the view only
 * once onCreate has inflated the layout. onCreate replays the stored values, so setters work
 * before or after show. Button clicks go through onClick, which runs the matching listener and
 * then dismisses the dialog.
 */
package org.cocos2dx.javascript.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.DialogLayoutIds;
import resources.DialogStyleIds;
import resources.DialogViewIds;

public class BaseDialog extends Dialog implements View.OnClickListener {

    public interface BaseDialogListener {
        public void onClick(BaseDialog baseDialog);
    }

    private final Context mContext;

    private TextView mTitle = null;
    private TextView mContent = null;
    private Button mConfirmButton = null;
    private Button mCancelButton = null;
    private String mStrTitle;
    private String mStrContent;
    private String mStrConfirmBtn;
    private String mStrCancelBtn;
    private BaseDialogListener mConfirmClickListener;
    private BaseDialogListener mCancelClickListener;

    public BaseDialog(Context context) {
        super(context, DialogStyleIds.baseDialog);
        mContext = context;
        // A tap outside the window does not close the dialog, so it closes through the buttons.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The dialog dismisses after the listener returns, and only when a listener is set; a
        // button with no listener leaves the dialog open.
        if (v.getId() == DialogViewIds.cancelButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
                dismiss();
            }
        } else if (v.getId() == DialogViewIds.confirmButton) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout view =
                (LinearLayout) LayoutInflater.from(mContext).inflate(DialogLayoutIds.baseDialog, null);
        setContentView(view);

        mTitle = findViewById(DialogViewIds.title);
        mContent = findViewById(DialogViewIds.content);
        mConfirmButton = view.findViewById(DialogViewIds.confirmButton);
        mConfirmButton.setOnClickListener(this);
        mCancelButton = view.findViewById(DialogViewIds.cancelButton);
        mCancelButton.setOnClickListener(this);

        // Applies text stored by setters that were called before the views existed.
        setTitleText(mStrTitle);

        setContentText(mStrContent);

        setConfirmText(mStrConfirmBtn);
        setCancelText(mStrCancelBtn);
    }

    public BaseDialog setCancelClickListener(BaseDialogListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public BaseDialog setCancelText(String text) {
        mStrCancelBtn = text;
        // A null string keeps the button's text from the layout.
        if (mCancelButton != null && mStrCancelBtn != null) {
            mCancelButton.setText(mStrCancelBtn);
        }
        return this;
    }

    public BaseDialog setConfirmClickListener(BaseDialogListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public BaseDialog setConfirmText(String text) {
        mStrConfirmBtn = text;
        if (mConfirmButton != null && mStrConfirmBtn != null) {
            mConfirmButton.setText(mStrConfirmBtn);
        }
        return this;
    }

    public BaseDialog setContentText(String text) {
        mStrContent = text;
        if (mContent != null && mStrContent != null) {
            // The second call replaces the first: LinkMovementMethod extends
            // ScrollingMovementMethod, so long content still scrolls and links become clickable.
            mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            mContent.setText(mStrContent);
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public BaseDialog setTitleText(String text) {
        mStrTitle = text;
        if (mTitle != null && mStrTitle != null) {
            mTitle.setText(mStrTitle);
        }
        return this;
    }
}
