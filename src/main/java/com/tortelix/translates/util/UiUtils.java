/*
 * Collects independent UI helpers: number and color formatting, themed dialogs, screen and status
 * bar sizes, keyboard control, pixel conversion and saving the signed-in user to preferences.
 * Several helpers cast their Context to Activity, so they need an Activity. The dialog helpers
 * pick the Material light alert theme from Lollipop on and the Holo light theme before.
 */
package com.tortelix.translates.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tortelix.translates.application.AppConfig;
import com.tortelix.translates.bean.UserInfo;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public final class UiUtils {

    /**
     * Rounds to two decimals and drops a zero fraction: 2.999 becomes 300/100 = 3.0 and prints
     * "3", 1.234 prints "1.23" and 1.5 prints "1.5".
     */
    public static String formatNumber(double number) {
        number = (double) (Math.round(number * 100)) / 100;
        if (number - Math.round(number) == 0) {
            return String.valueOf((long) number);
        }
        return String.valueOf(number);
    }

    public static AlertDialog.Builder createAlertDialogBuilder(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }
    }

    /**
     * Parses "#RRGGBB" or "RRGGBB" into an opaque color: "#1A2B3C" gives 0x1A2B3C, which Color.rgb
     * turns into 0xFF1A2B3C.
     */
    public static int parseColor(String colorStr) {
        int bg = 0xFFFFFF;
        // A null or empty string returns 0xFFFFFF as it is, with no alpha byte.
        if(TextUtils.isEmpty(colorStr)){
            return bg;
        }
        if(colorStr.charAt(0) == '#'){
            colorStr = colorStr.substring(1);
        }
        try {
            bg = Integer.parseInt(colorStr,16);
            // Any alpha in the input is replaced by full opacity: "7FFF0000" gives 0xFFFF0000. A
            // string like "80FF0000" overflows int, the parse throws, and 0xFFFFFF is returned.
            bg = Color.rgb(Color.red(bg), Color.green(bg), Color.blue(bg));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bg;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * From API 17 on, the real metrics include the system bars, so the value is the full display
     * height. The older path reports the display height through the window manager.
     */
    public static int getScreenHeight(Context mContext) {
        int screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenHeight = dm.heightPixels;
        } else {
            screenHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * Follows the same API split as getScreenHeight, for width.
     */
    public static int getScreenWidth(Context mContext) {
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
        } else {
            screenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        return screenWidth;
    }

    /**
     * Reads the framework's status_bar_height resource id by reflection and converts it to pixels
     * for this activity's resources. Any failure along the way returns 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        Class<?> c;

        Object obj;

        Field field;

        int x;

        int statusBarHeight = 0;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x = Integer.parseInt(field.get(obj).toString());

            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token comes from
     * that view.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm
                && ((Activity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) context)
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * commit writes synchronously, so the id and phone are on disk when this returns.
     */
    public static void saveUserInfo(Context context, UserInfo user){
        SharedPreferences sharedPreferences = context.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(AppConfig.KEY_USER_ID, user.getUserID());
        editor.putString("key_phone", user.getPhone());
        editor.commit();
    }

    /**
     * Skips the dismiss when the dialog or activity is null or the activity is finishing.
     */
    public static void dismissDialogSafely(Dialog dialog, Activity activity) {
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * res is a string resource id. cancelable controls whether Back cancels the dialog.
     */
    public static ProgressDialog showProgressDialogById(Context context, int res, boolean cancelable) {
        ProgressDialog progressDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(context,android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            progressDialog = new ProgressDialog(context,AlertDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(res));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Unlike showProgressDialogById, cancelable here only controls cancelling by a touch outside
     * the dialog. Back stays at the dialog's default.
     */
    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog progressDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(context,android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            progressDialog = new ProgressDialog(context,AlertDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * The request runs 200 ms later on a new Timer thread, created on each call and ended after it.
     */
    public static void showKeyboardDelayed(final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 200);
    }

    /**
     * A null context falls back to system resources. scaledDensity includes the user's font scale,
     * and adding 0.5 rounds positive values: 14sp at 1.5 gives 21.5, which becomes 22.
     */
    public static int spToPx(float sp, Context context) {
        Resources r;
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        float px = sp * r.getDisplayMetrics().scaledDensity;
        return (int) (px + 0.5f);
    }


}
