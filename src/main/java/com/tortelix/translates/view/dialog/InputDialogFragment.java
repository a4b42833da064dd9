/*
 * A dialog for entering text to translate. showInputDialog stores the starting text and the
 * callback, the caller then shows the fragment, and onCreateView fills the field and wires submit
 * and clear. Submitting, through the translate button or any editor action, passes the trimmed
 * text to onInput and closes the dialog. Clear empties the field, calls clear, and leaves the
 * dialog open.
 */
package com.tortelix.translates.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tortelix.translates.R;
import com.tortelix.translates.view.TranslateEditText;

/**
 * 输入待翻译文本的对话框
 */
public class InputDialogFragment extends DialogFragment {

    public interface InputCallback {
        void onInput(String input);

        void clear();
    }

    private String text;
    private InputCallback callback;
    private TranslateEditText inputText;

    /**
     * Keeps the arguments for show().
     */
    public void showInputDialog(Context context, String text, InputCallback callback) {
        // Must run before the view is created, since onCreateView reads text and every button uses
        // callback.
        this.text = text;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input, container, false);
        inputText = (TranslateEditText) view.findViewById(R.id.et_input);
        inputText.setText(text);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for any action id, and returning true marks the action as handled.
                submit();
                return true;
            }
        });
        view.findViewById(R.id.tv_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
                callback.clear();
            }
        });
        return view;
    }

    private void submit() {
        // The text is trimmed, so input of only spaces arrives as "". Unlike the reply dialog,
        // empty text is still passed on.
        callback.onInput(inputText.getText().toString().trim());
        dismiss();
    }
}
