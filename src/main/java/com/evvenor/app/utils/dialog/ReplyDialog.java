/*
 * Dialog for typing a reply comment. The constructor sets the layout, widens the text field to the
 * screen width and applies the optional hint. It also attaches ReplySendClickListener, which
 * validates the text and passes it to the OnReplySend callback.
 */
package com.evvenor.app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

public class ReplyDialog extends Dialog {
    EditText mContentEditText;
    Context mContext;
    private String mTextHint;
    OnReplySend callback;

    public ReplyDialog(Context context, String textHint, OnReplySend callback) {
        super(context, 2131361929);
        this.setCanceledOnTouchOutside(true);
        this.mTextHint = textHint;
        this.mContext = context;
        this.callback = callback;
        addContentView();
    }

    /**
     * Private and parameterless, so this overloads Dialog.addContentView rather than overriding
     * it.
     */
    private void addContentView() {
        this.setContentView(2130903195);
        this.mContentEditText = (EditText) findViewById(2131296762);
        // widthPixels is the full display width in pixels, so the field spans the screen.
        this.mContentEditText.getLayoutParams().width = this.mContext.getResources().getDisplayMetrics().widthPixels;
        if (!TextUtils.isEmpty(this.mTextHint)) {
            this.mContentEditText.setHint(this.mTextHint + "");
        }
        findViewById(2131296763).setOnClickListener(new ReplySendClickListener(this));
    }

    public void show() {
        // The window gravity is applied before super.show() so the dialog opens at that position.
        getWindow().setGravity(80);
        super.show();
    }
}
