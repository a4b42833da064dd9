/*
 * Base activity that binds a shared toolbar whenever a layout is set, loads the signed-in user's
 * id and phone from the xml_userinfo preferences, and routes both the hardware back key and the
 * toolbar's left icon through onBack. onCreate opens both preference files and reads the user
 * fields. onResume reads them again, so subclasses see the values stored at the time they come
 * back to the front; a missing id reads as 0 and a missing phone as an empty string. Subclasses
 * must call setContentView before touching any toolbar_* field, since setToolBar fills them only
 * there. onStart and onStop keep the shared AppConfig.isAppInForeground flag in step with whether
 * the app's process is in the foreground.
 */
package com.tortelix.translates.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortelix.translates.R;
import com.tortelix.translates.application.AppConfig;
import com.tortelix.translates.application.MyApplication;
import com.tortelix.translates.bean.UpdateStateInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 基本的Activity，提供通用toolbar和返回键处理
 */
@SuppressLint("NewApi")
public class BaseSimpleActivity extends AppCompatActivity {
    protected Context mContext;
    /**
     * Read in setToolBar, so a subclass that wants the status-bar color left alone must set this
     * to false before calling setContentView.
     */
    protected boolean mIsStatusBar = true;
    // 用户ID
    protected int mUserId;
    // 手机号
    protected String mPhoneNum;
    // 设置界面配置
    protected SharedPreferences mPreferences_setting;
    // 用户信息
    protected SharedPreferences mPreferences_userinfo;

    // 升级状态信息
    private UpdateStateInfo mUpdateStateInfo;

    // 通用toolbar
    protected RelativeLayout rl_toolbar_panel;
    /**
     * Each of these is null when the current layout has no view with that id; setToolBar checks
     * only toolbar_iv_left before using it.
     */
    protected ImageView toolbar_iv_left, toolbar_iv_left1, toolbar_iv_right, toolbar_iv_right1;
    protected TextView toolbar_title;
    protected TextView toolbar_tv_left, toolbar_tv_left1_new, toolbar_tv_right, toolbar_tv_right1, toolbar_tv_right_new;

    /**
     * Returns true only if a running process has exactly this package's name and foreground
     * importance, and a null process list counts as background. Because the match uses equals on
     * the name, processes named with a suffix after the package name are not counted.
     */
    protected boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the back key and the toolbar's left icon end here, so overriding this changes both.
     */
    public void onBack() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cutout mode field exists only from API 28 (P), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 允许使用异形屏短边显示
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        mContext = this;
        // Paired with removeActivity in onDestroy.
        MyApplication.getInstance().addActivity(this);
        // 获取设置信息SharedPreferences
        mPreferences_setting = mContext.getSharedPreferences(
                "xml_setting", Context.MODE_PRIVATE);
        // 获取用户信息SharedPreferences
        mPreferences_userinfo = this.getSharedPreferences(
                "xml_userinfo", Context.MODE_PRIVATE);
        // 获取用户ID
        mUserId = mPreferences_userinfo.getInt(AppConfig.KEY_USER_ID, 0);
        // 获取手机号
        mPhoneNum = mPreferences_userinfo.getString("key_phone", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press calls onBack, and that event is consumed, so
        // holding the key does not call it again. All other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取用户ID
        mUserId = mPreferences_userinfo.getInt(AppConfig.KEY_USER_ID, 0);
        // 获取手机号
        mPhoneNum = mPreferences_userinfo.getString("key_phone", "");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When switching between two of this app's activities, the incoming one's onStart runs
        // before the outgoing one's onStop, and at that point the process is still foreground. The
        // flag therefore stays true and is cleared only when no process of the package is
        // foreground.
        if (!AppConfig.isAppInForeground) {
            AppConfig.isAppInForeground = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            if (AppConfig.isAppInForeground) {
                AppConfig.isAppInForeground = false;
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding the toolbar here rather than in onCreate makes it follow whatever layout the
        // subclass sets, including a later replacement.
        setToolBar();
    }

    protected void setToolBar() {
        rl_toolbar_panel = (RelativeLayout) findViewById(R.id.rl_toolbar_panel);

        toolbar_iv_left = (ImageView) findViewById(R.id.toolbar_iv_left);
        toolbar_iv_left1 = (ImageView) findViewById(R.id.toolbar_iv_left1);
        toolbar_iv_right = (ImageView) findViewById(R.id.toolbar_iv_right);
        toolbar_iv_right1 = (ImageView) findViewById(R.id.toolbar_iv_right1);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        toolbar_tv_left = (TextView) findViewById(R.id.toolbar_tv_left);
        toolbar_tv_left1_new = (TextView) findViewById(R.id.toolbar_tv_left1_new);
        toolbar_tv_right = (TextView) findViewById(R.id.toolbar_tv_right);
        toolbar_tv_right1 = (TextView) findViewById(R.id.toolbar_tv_right1);
        toolbar_tv_right_new = (TextView) findViewById(R.id.toolbar_tv_right_new);

        if (mIsStatusBar) {
            com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_main));
        }

        if (toolbar_iv_left != null) {
            toolbar_iv_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Synthesizes a back key-down with a repeat count of 0, so it passes the check
                    // in onKeyDown and reaches onBack exactly like a single press of the hardware
                    // key.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_BACK);
                    BaseSimpleActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                }
            });
        }
    }
}
