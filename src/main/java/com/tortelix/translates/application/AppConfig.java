package com.tortelix.translates.application;

import android.os.Environment;

/**
 * 全局配置
 */
public class AppConfig {
    // 用户ID的保存键（xml_userinfo）
    public static final String KEY_USER_ID = "key_user_id";
    // 微信支付AppID的保存键（xml_setting）
    public static final String KEY_WX_APP_ID = "key_wx_app_id";
    // 应用在外部存储中的文件夹
    public static final String appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/translates";
    // 应用是否在前台
    public static boolean isAppInForeground = false;
}
