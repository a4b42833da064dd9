/*
 * Signs a user in by phone number and SMS code. One request asks the server to send a code; a
 * second sends phone and code and, on success, stores the returned user and moves to
 * TranslateActivity. The phone field is shown in 3-4-4 groups, and every read of it strips the
 * spaces, so requests carry digits only. Both inputs share one rule for enabling the login button,
 * while the send-code button is driven by the shared CountdownTimer, whose listener this activity
 * installs and clears. Each request is signed from its timestamp, the phone and the device id, and
 * the device id itself is not added to the params.
 */
package com.tortelix.translates.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tortelix.translates.R;
import com.tortelix.translates.bean.UserInfo;
import com.tortelix.translates.openudid.OpenUDIDManager;
import com.tortelix.translates.util.CountdownTimer;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.util.SignUtils;
import com.tortelix.translates.util.UiUtils;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.request.base.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseSimpleActivity {

    private TextView sendCodeButton, registerButton;
    private CountdownTimer countdownTimer;
    private EditText phoneInput, codeInput;
    private TextView agreementView;
    private String phone = "", code = "";
    /**
     * Length in seconds of the resend lock started after a successful send-code reply.
     */
    private static long countdownSeconds = 30;
    /**
     * Filled from the result field of the login reply and saved on success.
     */
    private UserInfo userInfo = null;
    // 进度对话框
    private ProgressDialog progressDialog = null;

    private void sendCode() {
        // 用于生成签名的时间戳
        long timestamp = new Date().getTime();
        // 请求参数
        Map<String, String> params = new HashMap<>();
        String deviceId = OpenUDIDManager.getOpenUdid();
        params.put("timestamp", "" + timestamp);
        params.put("phone", phone);
        // 签名token
        String token = SignUtils.buildSignSimple("" + timestamp, phone, deviceId);
        params.put("token", token);
        // Disabled before the request so repeated taps cannot send several requests. The reply
        // either starts the countdown, which keeps the button disabled, or re-enables it on
        // failure.
        sendCodeButton.setEnabled(false);
        HttpUtils.postRequest(mContext, "TRSetMobileCode.ashx", params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // -999 remains only when the body is not JSON, and that case is treated as a
                // network error. A reply without a code field reads as 1 and counts as success,
                // which starts the countdown.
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
                    if (code > 0) {
                        // From here the timer's onTick and onFinish own the button's text and
                        // enabled state until the count ends.
                        countdownTimer.start(countdownSeconds);
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.show(error);
                        }
                    } else {
                        sendCodeButton.setEnabled(true);
                        if (code == -999) {
                            ToastUtils.show(R.string.network_error);
                        } else {
                            if (!TextUtils.isEmpty(error)) {
                                ToastUtils.show(error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.welcome);
        countdownTimer = CountdownTimer.getInstance();
        phoneInput = findViewById(R.id.phoneInput);
        codeInput = findViewById(R.id.codeInput);
        sendCodeButton = findViewById(R.id.sendCodeButton);
        registerButton = findViewById(R.id.registerButton);
        agreementView = findViewById(R.id.agreementView);
        registerButton.setText(R.string.welcome);
    }

    private void onClickListener() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // 按 3-4-4 的格式在手机号中插入或删除空格
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters just inserted. Typing the 4th character turns
                // "1234" into "123 4", and the 9th turns "123 45678" into "123 4567 8", with the
                // caret placed after it. A full number reads "123 4567 8901".
                if (count == 1) {
                    // Only the resulting length is checked, not where the edit happened. Pasted
                    // text (count above 1) is left unformatted.
                    if (charSequence.length() == 4) {
                        // setText calls this watcher again with count equal to the whole new
                        // length, never 0 or 1 at these lengths, so neither branch runs a second
                        // time.
                        phoneInput.setText(charSequence.subSequence(0, 3) + " " + charSequence.charAt(3));
                        phoneInput.setSelection(5);
                    }
                    if (charSequence.length() == 9) {
                        phoneInput.setText(charSequence.subSequence(0, 8) + " " + charSequence.charAt(8));
                        phoneInput.setSelection(10);
                    }
                } else if (count == 0) {
                    // count 0 is a pure deletion. Deleting the digit after a space leaves that
                    // space trailing, and the space is removed as well: "123 4" becomes "123 "
                    // (length 4) and is cut to "123"; "123 4567 8" becomes "123 4567 " (length 9)
                    // and is cut to "123 4567", with the caret at the end.
                    if (charSequence.length() == 4) {
                        phoneInput.setText(charSequence.subSequence(0, charSequence.length() - 1));
                        phoneInput.setSelection(3);
                    }
                    if (charSequence.length() == 9) {
                        phoneInput.setText(charSequence.subSequence(0, charSequence.length() - 1));
                        phoneInput.setSelection(8);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Login is enabled only when both the space-stripped phone and the trimmed code
                // are non-empty. The code watcher below applies the same rule, so an edit in
                // either field updates the button.
                phone = phoneInput.getText().toString().replace(" ", "").trim();
                code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    registerButton.setEnabled(false);
                } else {
                    registerButton.setEnabled(true);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phone = phoneInput.getText().toString().replace(" ", "").trim();
                code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    registerButton.setEnabled(false);
                } else {
                    registerButton.setEnabled(true);
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. The stripped digits are sent with no length or
                // format test, and the code field plays no part in this step.
                phone = phoneInput.getText().toString().replace(" ", "").trim();
                if (TextUtils.isEmpty(phone)) {
                    // 手机号未输入
                    ToastUtils.show(R.string.toast_phone_empty);
                    return;
                }
                codeInput.requestFocus();
                UiUtils.showKeyboardDelayed(codeInput);
                // 发送验证码
                sendCode();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取手机号和验证码
                phone = phoneInput.getText().toString().replace(" ", "").trim();
                // Both values are read again at click time, so the request always uses what the
                // fields hold now.
                code = codeInput.getText().toString().trim();
                // 注册登录
                register();
            }
        });

        // 倒计时回调，更新发送验证码按钮
        countdownTimer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(final long remaining) {
                // Ticks and finish are posted to the UI thread so the button is changed only
                // there. remaining is formatted into the send_code string.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendCodeButton.setText(getResources().getString(R.string.send_code, remaining));
                        sendCodeButton.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFinish() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendCodeButton.setText(getResources().getString(R.string.send_code1));
                        sendCodeButton.setEnabled(true);
                    }
                });
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Opens the agreement page in the in-app WebViewActivity through its intent_url
                // extra.
                intent.putExtra("intent_url", "http://app.example/rule.html");
                startActivity(intent);
            }
        });
    }

    private void register() {
        // 用于生成签名的时间戳
        long timestamp = new Date().getTime();
        // 请求参数
        Map<String, String> params = new HashMap<>();
        String deviceId = OpenUDIDManager.getOpenUdid();
        params.put("timestamp", "" + timestamp);
        params.put("phone", phone);
        params.put("code", code);
        // 签名token
        String token = SignUtils.buildSignSimple("" + timestamp, phone, deviceId);
        params.put("token", token);
        HttpUtils.postRequest(mContext, "TRRegister.ashx", params, new ResponseCallback() {
            @Override
            public void onStart(Request request) {
                // The dialog is dismissed in both branches, on success before this activity
                // finishes.
                super.onStart(request);
                // 显示进度条
                progressDialog = UiUtils.showProgressDialogById(mContext, R.string.please_wait, false);
            }

            @Override
            public void onResponse(String response) {
                int code = -999;
                String error = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optInt("code", 1);
                    error = jsonObject.optString("des");
                    // result is read as a string and parsed into UserInfo with fastjson.
                    userInfo = JSON.parseObject(jsonObject.optString("result"), UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the user is saved before TranslateActivity starts. StartAppActivity
                // is then finished if it still holds an instance, and the dialog is dismissed
                // before this activity finishes. All of these steps share one try, so an exception
                // part way skips the steps after it.
                if (code > 0) {
                    try {
                        // 用户信息保存
                        UiUtils.saveUserInfo(mContext, userInfo);
                        Intent intent = new Intent(mContext, TranslateActivity.class);
                        startActivity(intent);
                        StartAppActivity instance = StartAppActivity.getInstance();
                        if (instance != null) {
                            instance.finish();
                        }
                        UiUtils.dismissDialogSafely(progressDialog, LoginActivity.this);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failures close the dialog first and then show a toast: the network message
                    // for -999, otherwise des if present. A failure code with empty des shows
                    // nothing beyond the closed dialog.
                    try {
                        // 关闭进度对话框
                        UiUtils.dismissDialogSafely(progressDialog, LoginActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (code == -999) {
                            ToastUtils.show(R.string.network_error);
                        } else {
                            if (!TextUtils.isEmpty(error)) {
                                ToastUtils.show(error);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before findById so the toolbar fields used there are already
        // bound.
        setContentView(R.layout.activity_login);
        findById();
        onClickListener();
    }

    @Override
    protected void onDestroy() {
        // 倒计时是单例，不再持有已关闭的界面；再次打开登录界面时重新设置
        countdownTimer.setListener(null);
        super.onDestroy();
    }
}
