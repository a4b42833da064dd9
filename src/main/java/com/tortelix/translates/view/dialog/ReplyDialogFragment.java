/*
 * A dialog for writing a message. init stores the starting text and the listener, onCreateView
 * fills the field, and the send button hands the trimmed text to onReply and closes the dialog.
 */
package com.tortelix.translates.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.tortelix.translates.R;

/**
 * 发表留言的对话框
 */
public class ReplyDialogFragment extends DialogFragment {

    public interface OnReplyListener {
        void onReply(String msg);
    }

    private String text;
    private OnReplyListener listener;

    /**
     * Call before the view is created: onCreateView reads text, and the send click uses listener.
     */
    public void init(Context context, String text, OnReplyListener listener) {
        this.text = text;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reply, container, false);
        final EditText replyInput = (EditText) view.findViewById(R.id.et_reply);
        replyInput.setText(text);
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "  hi " becomes "hi". Input of only spaces trims to "", so the check below keeps
                // the dialog open without calling onReply.
                String msg = replyInput.getText().toString().trim();
                // 内容为空时不发送
                if (TextUtils.isEmpty(msg)) return;
                listener.onReply(msg);
                dismiss();
            }
        });
        return view;
    }
}
