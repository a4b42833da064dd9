/*
 * Hands out the identifier that this app saved under "openudid" in "openudid_prefs" to any client
 * that binds. The reply holds the caller's int followed by the string, which is the order
 * OpenUDIDManager.onServiceConnected reads them in.
 */
package com.tortelix.translates.openudid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Any transaction echoes the caller's int and replies with the stored OpenUDID
        return new Binder() {
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        		// The preferences are read on each transaction, so a value saved after binding is
        		// still returned; if none is saved, a null string is written.
        		SharedPreferences prefs = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                reply.writeInt(data.readInt());
                reply.writeString( prefs.getString("openudid", null));
                return true;
            }
        };
    }
}
