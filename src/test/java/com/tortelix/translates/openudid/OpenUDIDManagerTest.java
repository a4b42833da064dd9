/*
 * Tests how OpenUDIDManager settles the device id: from its own "openudid_prefs" file, from an
 * OpenUDID service reached by binding, or by making a new one. Setup hands the binder of a real
 * OpenUDID_service to Robolectric, so binding that component reaches it. The binding and the
 * service's reply run only when the main looper is idled. That is why a test can still change what
 * the service will answer after initialize returns.
 */
package com.tortelix.translates.openudid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The device id and the service that hands it to other apps. */
public class OpenUDIDManagerTest extends AppTestSupport {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void bindTheService() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        Intent intent = new Intent("com.tortelix.translates.openudid.GETUDID");
        OpenUDID_service service = Robolectric.setupService(OpenUDID_service.class);
        // Without this, Robolectric's bindService connects nothing and the manager would never
        // hear from a service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenUDID_service.class), service.onBind(intent));
    }

    @Test
    public void aSavedIdIsLoadedAndSentWithEveryRequest() throws Exception {
        // commit writes synchronously, so the id is in place before initialize reads the
        // preferences.
        prefs.edit().putString("openudid", "saved-id-0001").commit();
        OpenUDIDManager.initialize(app);
        assertEquals("saved-id-0001", OpenUDIDManager.getOpenUdid());

        answerEveryRequestWith("{\"code\":1}");
        // A one-element array lets the anonymous callback set a flag, because captured locals must
        // be effectively final.
        boolean[] answered = {false};
        HttpUtils.postRequest(app, "TRTransB.ashx", new HashMap<>(), new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                answered[0] = true;
            }
        });
        await(() -> answered[0]);
        // The request body is given as the failure message. The id travels as the imei form field.
        assertTrue(lastRequest, lastRequest.contains("imei=saved-id-0001"));
    }

    @Test
    public void theIdAnotherAppsServiceHoldsIsTakenAndSaved() {
        OpenUDIDManager.initialize(app);  // none saved: asks the OpenUDID services
        // This is written before the looper is idled, so the service reads it when the bind is
        // carried out.
        prefs.edit().putString("openudid", "other-app-id").commit();  // what the bound service answers
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("other-app-id", OpenUDIDManager.getOpenUdid());
    }

    @Test
    public void withNoAnswerAnIdIsMadeAndSaved() {
        OpenUDIDManager.initialize(app);
        // Idling lets the bind finish without the service supplying any id. The manager then makes
        // one and stores it under the same "openudid" key.
        shadowOf(Looper.getMainLooper()).idle();
        String made = OpenUDIDManager.getOpenUdid();
        assertNotNull(made);
        assertEquals(made, prefs.getString("openudid", null));
    }
}
