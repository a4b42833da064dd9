/*
 * Stand-in for ToastUtils (com.hjq.toast), which no package registry serves: a short Toast.
 */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(int id) {
        show(application.getText(id));
    }

    public static void show(CharSequence text) {
        // This call needs a thread with a Looper; the real ToastUtils may be called from any
        // thread.
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
