/*
 * Collects a feedback text and a contact phone, posts them with the stored user id, a millisecond
 * timestamp and a signed token to the feedback endpoint, and closes with RESULT_OK once the user
 * confirms the server's success message. onCreate must set the layout before findById, because the
 * toolbar fields inherited from BaseSimpleActivity are bound only inside its setContentView
 * override. A text watcher gates the submit button. The click handler copies both inputs into the
 * content and phone fields, and submitAdvice builds its request from those fields. The toolbar's
 * right text opens MyFeedBackActivity.
 */
package com.tortelix.translates.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.util.SignUtils;
import com.tortelix.translates.util.StringEscaper;
import com.tortelix.translates.util.UiUtils;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseSimpleActivity {

    private EditText contentInput, phoneInput;
    private TextView submitButton;
    /**
     * Copies of the two inputs, refreshed on each submit click; submitAdvice sends these rather
     * than reading the views itself.
     */
    private String content = "", phone = "";

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.my_feedback);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        submitButton = findViewById(R.id.submitButton);
        contentInput = findViewById(R.id.contentInput);
        phoneInput = findViewById(R.id.phoneInput);
        toolbar_title.setText(R.string.help_feedback);
        contentInput.setHint(R.string.explain_hint);
    }

    /**
     * The token is computed from the same mUserId and timestamp that go into the params, so both
     * must come from this one call. Content and phone go through escapeUnicode, while the id and
     * timestamp are sent as plain decimal strings.
     */
    private void submitAdvice() {
        // 用于生成签名的时间戳
        long timestamp = new Date().getTime();
        // 请求参数
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        params.put("content", StringEscaper.escapeUnicode(content));
        params.put("phone", StringEscaper.escapeUnicode(phone));
        // 签名token
        String token = SignUtils.buildSign(mUserId, timestamp);
        params.put("token", token);
        HttpUtils.postRequest(mContext, "TRAddUserAdvice.ashx", params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // -999 survives only when the body is not valid JSON, because a reply without a
                // code field reads as 1. Example: a plain-text error page leaves code at -999 and
                // ends in the network-error toast below.
                int code = -999;
                String error = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optInt("code", 1);
                    error = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A positive code shows the dialog only when des is non-empty. A positive code
                    // with empty des, or a code of exactly 0, leaves the screen unchanged with no
                    // message.
                    if (code > 0) {
                        if (!TextUtils.isEmpty(error)) {
                            showSuccessDialog(error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code < 0) {
                    if (code == -999) {
                        ToastUtils.show(R.string.network_error);
                    } else {
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.show(error);
                        }
                    }
                }
            }
        });
    }

    private void showSuccessDialog(String msg) {
        UiUtils.hideKeyboard(this);
        AlertDialog.Builder builder = UiUtils.createAlertDialogBuilder(mContext);
        // The dialog is not cancelable, so its positive button is the only way out, and that
        // button ends this screen with RESULT_OK for the caller.
        builder.setMessage(msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setCancelable(false);
        builder.create().show();
    }

    private void onClickListener() {
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only for non-empty content, and whitespace-only text counts as
                // non-empty. The phone field has no watcher, so it may be blank when sent.
                if (!TextUtils.isEmpty(editable.toString())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        // 跳转到我的反馈页面
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyFeedBackActivity.class);
                startActivity(intent);
            }
        });
        // 提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = contentInput.getText().toString();
                phone = phoneInput.getText().toString();
                // 提交意见反馈信息
                submitAdvice();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        // 查找控件
        findById();
        // 设置监听事件
        onClickListener();
    }
}
