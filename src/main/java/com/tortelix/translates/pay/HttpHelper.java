/*
 * Sends one HTTP POST with a string body and collects the whole reply into a byte array. Every
 * failure is logged and turned into an empty array, so an empty reply and a failure look the same.
 */
package com.tortelix.translates.pay;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    /**
     * POSTs body and returns the reply's bytes; an empty array when the request fails.
     */
    public static byte[] post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            // getBytes without a charset uses the platform default, which is UTF-8 on Android.
            os.write(body.getBytes());
            os.close();
            // HttpURLConnection throws here for an error status, so those replies also end in the
            // empty-array path.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop ends when read reports the end of the stream with -1.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            is.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.e("HttpHelper", "post failed", e);
            return new byte[0];
        }
    }
}
