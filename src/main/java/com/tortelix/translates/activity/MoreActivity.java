/*
 * Builds the settings screen: speech speed, an auto speak toggle, clearing history, feedback, a
 * store rating link and two web pages. onCreate reads the auto speak flag from the settings
 * preferences, looks up the views, wires the click handlers and then paints the icon and speed
 * label from the stored values. The speed is chosen in SpeakSpeedActivity, started with request
 * code 104, and when it returns RESULT_OK the label is re-read from preferences. Clearing history
 * goes through a confirmation dialog and then sets a static flag on TranslateActivity.
 */
package com.tortelix.translates.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.util.TranslateRepository;
import com.tortelix.translates.util.UiUtils;
import com.hjq.toast.ToastUtils;

public class MoreActivity extends BaseSimpleActivity {
    private RelativeLayout speakSpeedLayout,clearDataLayout,autoSpeakLayout,adviceLayout,rateLayout,disclaimerLayout,privacyLayout;
    private TextView versionText,speakSpeedText;
    private ImageView autoSpeakIcon;

    private boolean autoSpeak;

    private void findById(){
        toolbar_title.setText(R.string.tv_more);

        speakSpeedLayout = (RelativeLayout)findViewById(R.id.layout_speak_speed);
        clearDataLayout = (RelativeLayout)findViewById(R.id.layout_clear_data);
        autoSpeakLayout = (RelativeLayout)findViewById(R.id.layout_auto_speak);
        adviceLayout = (RelativeLayout)findViewById(R.id.layout_advice);
        rateLayout = (RelativeLayout)findViewById(R.id.layout_rate);
        disclaimerLayout = (RelativeLayout)findViewById(R.id.layout_disclaimer);
        privacyLayout = (RelativeLayout)findViewById(R.id.layout_privacy);

        speakSpeedText = (TextView)findViewById(R.id.tv_speak_speed);
        versionText = (TextView)findViewById(R.id.tv_version_val);

        autoSpeakIcon = (ImageView)findViewById(R.id.iv_auto_speak);

        // Fills the version placeholder in the string resource with the installed version name.
        versionText.setText(mContext.getResources().getString(R.string.tv_version_val,UiUtils.getAppVersionName(mContext)));
    }

    private void updateAutoSpeakIcon(){
        if(autoSpeak){
            autoSpeakIcon.setImageResource(R.drawable.auto_speak_on);
        } else {
            autoSpeakIcon.setImageResource(R.drawable.auto_speak_off);
        }
    }

    /**
     * Maps the stored speed to a label by exact float comparison against the same literals
     * SpeakSpeedActivity saves, so 1.2f shows the fast label; a missing key reads as 1.0f, and
     * 1.0f or any value not listed falls through to the normal label.
     */
    private void updateSpeakSpeedText(){
        float speed = mPreferences_setting.getFloat("key_speak_speed", 1.0f);
        if(speed==0.6f){
            speakSpeedText.setText(R.string.tv_speak_speed_slow);
        }
        else if(speed==0.8f){
            speakSpeedText.setText(R.string.tv_speak_speed_slow_1);
        }
        else if(speed==1.2f){
            speakSpeedText.setText(R.string.tv_speak_speed_fast);
        }
        else if(speed==1.5f){
            speakSpeedText.setText(R.string.tv_speak_speed_fast_1);
        }
        else{
            speakSpeedText.setText(R.string.tv_speak_speed_normal);
        }
    }

    private void showClearDataDialog(){
        AlertDialog.Builder builder = UiUtils.createAlertDialogBuilder(mContext);
        builder.setMessage(R.string.tip_clear_data);

        builder.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears the stored history first, then sets TranslateActivity.needRefresh to true
                // for the translate screen to read.
                TranslateRepository.clearHistory();
                ToastUtils.show(R.string.tip_clear_ok);
                TranslateActivity.needRefresh = true;
            }
        });

        builder.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void onClickListener(){
        speakSpeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SpeakSpeedActivity.class);
                // Request code 104 is the one onActivityResult checks before refreshing the speed
                // label.
                startActivityForResult(intent,104);
            }
        });

        autoSpeakLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, repaints the icon and persists it synchronously with commit,
                // under the same key onCreate reads.
                autoSpeak = !autoSpeak;
                updateAutoSpeakIcon();

                mPreferences_setting.edit().putBoolean("key_trans_auto_speak", autoSpeak).commit();
            }
        });

        adviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AdviceActivity.class);
                startActivity(intent);
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this package through the market scheme; if no app
                // handles it, the exception from startActivity is caught and only printed, so the
                // tap has no visible effect.
                try {
                    Uri uri = Uri.parse("market://details?id=" +getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebViewActivity.class);
                intent.putExtra("intent_url","http://www.app.example/rule.html");
                startActivity(intent);
            }
        });

        disclaimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebViewActivity.class);
                intent.putExtra("intent_url","http://www.app.example/rule.html");
                startActivity(intent);
            }
        });

        clearDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDataDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the speed screen triggers a refresh; backing out without
        // picking a speed leaves the label as it is.
        if ((resultCode == RESULT_OK) && (requestCode == 104)) {
            updateSpeakSpeedText();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mIsStatusBar is cleared below Lollipop, where the toolbar margin further down is not
        // applied either.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            mIsStatusBar = false;
        }

        setContentView(R.layout.activity_more);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Changes the existing layout params object in place, giving the toolbar panel a top
            // margin equal to the status bar height.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl_toolbar_panel.getLayoutParams();
            layoutParams.topMargin = UiUtils.getStatusBarHeight(this);
        }

        // Auto speak defaults to on when the key has never been written.
        autoSpeak = mPreferences_setting.getBoolean("key_trans_auto_speak", true);

        findById();
        onClickListener();

        // The icon and label are painted only after findById has looked up the views they write
        // to.
        updateAutoSpeakIcon();
        updateSpeakSpeedText();
    }
}
