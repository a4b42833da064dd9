/*
 * Keeps the process-wide Application as a static singleton set in onCreate, and initialises the
 * LitePal database and the toast library there. It also holds a list that activities add
 * themselves to and remove themselves from.
 */
package com.tortelix.translates.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.hjq.toast.ToastUtils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static MyApplication instance;

    // 打开的界面
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Works only after onCreate has stored instance; before that, instance is null and this
        // call throws.
        return instance.getApplicationContext();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        ToastUtils.init(this);
    }
}
