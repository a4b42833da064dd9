/*
 * Writes each message to the Android log at info level under the given tag.
 */
package com.tortelix.translates.util;

import android.util.Log;

public class LogUtils {

    public static void log(String tag,String msg){
        Log.i(tag, msg);
    }

}
