/*
 * Changes the EditorInfo that AppCompatEditText fills in when an input method connects; the
 * constructors only pass their arguments to the superclass.
 */
package com.tortelix.translates.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that clears IME_FLAG_NO_ENTER_ACTION, so the IME's enter key
 * keeps the editor action.
 */
public class TranslateEditText extends AppCompatEditText {
    public TranslateEditText(Context context) {
        super(context);
    }

    public TranslateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // let the enter key perform the editor action
        if (connection != null) {
            // This runs after super has filled outAttrs, so it overrides the flag even when
            // imeOptions set it. It is skipped when no connection is created.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
