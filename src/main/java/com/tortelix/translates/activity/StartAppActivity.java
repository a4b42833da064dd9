/*
 * Shows the launch screen, which gates entry to the main tab screen on two stored flags: whether
 * the user has accepted the agreement and whether this is the first start. onCreate reads both
 * flags from mPreferences_setting and checks the package signature. It then wires the views and
 * either shows the agreement dialog, jumps straight to MainTabActivity, or stays on the welcome
 * screen. The start button and the dialog's continue button write the flags back, so later
 * launches skip the steps already done. Each resume also makes sure the app folder and its
 * .nomedia marker exist.
 */
package com.tortelix.translates.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.application.AppConfig;
import com.tortelix.translates.openudid.OpenUDIDManager;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.util.SignUtils;
import com.tortelix.translates.util.SignatureVerifier;
import com.tortelix.translates.util.UiUtils;
import com.githang.statusbar.StatusBarCompat;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartAppActivity extends BaseSimpleActivity {

    /**
     * Set only after the signature check in onCreate passes and never cleared here, so getInstance
     * returns whichever instance onCreate stored last, or null if none has.
     */
    private static StartAppActivity instance = null;

    private TextView startButton;
    private TextView ruleText;
    /**
     * In-memory copies of the "key_is_first_start" and "key_is_agreement" preferences. The read
     * defaults (true and false) make a fresh install count as a first start that has not yet
     * agreed.
     */
    private boolean isFirstStart;
    private boolean isAgreed;

    public static StartAppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so a folder deleted while the app was in the
        // background is recreated; the result of mkdirs is not checked.
        File appFolder = new File(AppConfig.appFolderPath);
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }

        // A .nomedia file tells the Android media scanner to skip this folder. An IOException is
        // only logged, so the screen still opens without the marker.
        File noMedia = new File(appFolder, ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        // Lets the layout draw behind the status bar, which is then made transparent with dark
        // icons on the next lines.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        mIsStatusBar = false;
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT, true);
        setContentView(R.layout.start_activity);

        isFirstStart = mPreferences_setting.getBoolean("key_is_first_start", true);
        isAgreed = mPreferences_setting.getBoolean("key_is_agreement", false);

        // The check runs before instance, the views and the ID manager are set up, so a failed
        // check finishes the screen without showing anything.
        if (!SignatureVerifier.verifyPackageSignature(this, getPackageName())) {
            finish();
            return;
        }

        instance = this;

        findById();
        onClickListener();
        OpenUDIDManager.initialize(this);

        // Three outcomes: not agreed shows the dialog; agreed but first start stays here so the
        // start button can register; agreed and not first start goes directly to MainTabActivity.
        if (!isAgreed) {
            showAgreementDialog();
        } else {
            // 跳转到主界面
            if (!isFirstStart) {
                Intent intent = new Intent(mContext, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void findById() {
        startButton = (TextView) findViewById(R.id.start_button);
        ruleText = (TextView) findViewById(R.id.rule_text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        CharSequence rule = mContext.getText(R.string.welcome_rule);
        spannableStringBuilder.append(rule);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("intent_url", "http://translator.example/rule.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
                ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("intent_url", "http://translator.example/rule.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
                ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        };

        // Both offsets count back from the end of welcome_rule, so they follow that string's
        // length. With a 40-character rule, the first span covers indices 27 to 33 and the second
        // covers 34 to 40. A rule shorter than 13 characters would make setSpan throw.
        spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - 13, spannableStringBuilder.length() - 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, spannableStringBuilder.length() - 6, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the ClickableSpans draw their style but never receive taps.
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());
        ruleText.setText(spannableStringBuilder);
    }

    private void register() {

        // One timestamp is both sent and folded into the token, so the two values in the request
        // match.
        long timeStamp = new Date().getTime();
        Map<String, String> maps = new HashMap<>();
        maps.put("timestamp", timeStamp + "");
        maps.put("token", SignUtils.buildSign(mUserId, timeStamp));
        HttpUtils.postRequest(mContext, "TRRegister.ashx", maps, new ResponseCallback() {
            @Override
            public void onResponse(String resultStr) {
                // -999 marks a reply that could not be parsed as JSON. optInt instead defaults to
                // 1 when the "code" key is missing, so a valid object without a code counts as
                // success.
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A positive code ends silently. -999 shows the network-disconnect tip. Zero
                    // or negative shows des when it is non-empty and otherwise shows nothing.
                    if (code > 0) return;
                    if (code == -999) {
                        ToastUtils.show(R.string.tip_network_disconnect);
                        return;
                    }

                    if (!TextUtils.isEmpty(des)) {
                        ToastUtils.show(des);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void onClickListener() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // register posts asynchronously and does not wait. The flag is saved and
                // MainTabActivity opened whatever the server answers.
                register();

                isFirstStart = false;
                // commit writes synchronously, so the flag is on disk before finish() runs and the
                // next launch skips this screen.
                mPreferences_setting.edit().putBoolean("key_is_first_start", isFirstStart).commit();

                Intent intent = new Intent(mContext, MainTabActivity.class);
                startActivity(intent);

                finish();
            }
        });
    }

    private void showAgreementDialog() {

        AlertDialog.Builder builder = UiUtils.createAlertDialogBuilder(mContext);
        View agreementView = LayoutInflater.from(mContext).inflate(R.layout.dialog_agreement, null);
        builder.setView(agreementView);
        // The dialog cannot be dismissed with back or an outside tap, so the user must pick
        // continue or stop.
        builder.setCancelable(false);
        Dialog agreementDialog = builder.create();

        TextView continueText = (TextView) agreementView.findViewById(R.id.continue_text);
        TextView stopText = (TextView) agreementView.findViewById(R.id.stop_text);
        TextView agreementText = (TextView) agreementView.findViewById(R.id.content_text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String message = getResources().getString(R.string.welcome_agreement);
        spannableStringBuilder.append(message);

        ClickableSpan termsClickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("intent_url", "http://translator.example/rule.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(mContext.getResources().getColor(R.color.colorAccent));
            }
        };

        ClickableSpan policyClickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("intent_url", "http://translator.example/rule.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(mContext.getResources().getColor(R.color.colorAccent));
            }
        };

        // Offsets count back from the end of welcome_agreement. For a 60-character message, the
        // terms span covers 35 to 39 and the policy span covers 28 to 32.
        spannableStringBuilder.setSpan(termsClickSpan, spannableStringBuilder.length() - 25,
                spannableStringBuilder.length() - 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(policyClickSpan, spannableStringBuilder.length() - 32,
                spannableStringBuilder.length() - 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableStringBuilder);

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is saved at once. A first start then stays on the welcome screen for
                // the start button; otherwise the main screen opens.
                isAgreed = true;
                mPreferences_setting.edit().putBoolean("key_is_agreement", isAgreed).commit();
                agreementDialog.dismiss();
                if (!isFirstStart) {
                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        stopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog and this screen without saving anything, so the
                // dialog appears again on the next launch.
                agreementDialog.dismiss();
                finish();
            }
        });
        agreementDialog.show();
    }
}
