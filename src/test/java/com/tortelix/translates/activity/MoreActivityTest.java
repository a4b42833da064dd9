/*
 * Tests for the settings tab. Its labels and toggles read and write the "xml_setting" preferences,
 * and each row starts its own page. Clearing the history goes through a confirm dialog, and the
 * speech-speed picker returns its choice so the label can refresh. Setup builds a MainTabActivity
 * before the settings screen.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;
import com.tortelix.translates.bean.TranslateInfo;
import com.tortelix.translates.util.TranslateRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The settings tab and the speech speed. */
public class MoreActivityTest extends AppTestSupport {

    private MoreActivity activity;
    private SharedPreferences settings;

    @Before
    public void openMoreTab() {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        settings = activity.getSharedPreferences("xml_setting", Context.MODE_PRIVATE);
    }

    /**
     * Reads the text shown by a TextView on the settings screen.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row and returns the intent it started, or null if it started none.
     */
    private Intent opened(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsShowTogglesAndOpenTheirPages() {
        // With no speed saved, the label shows the normal speed.
        assertEquals("正常", text(R.id.tv_speak_speed));
        assertEquals("V1.0.0", text(R.id.tv_version_val));
        ImageView autoSpeak = activity.findViewById(R.id.iv_auto_speak);
        assertEquals(R.drawable.auto_speak_on, shadowOf(autoSpeak.getDrawable()).getCreatedFromResId());
        // Auto speak is on by default. A tap writes false to "key_trans_auto_speak" and swaps the
        // icon to its off drawable.
        activity.findViewById(R.id.layout_auto_speak).performClick();
        assertFalse(settings.getBoolean("key_trans_auto_speak", true));
        assertEquals(R.drawable.auto_speak_off, shadowOf(autoSpeak.getDrawable()).getCreatedFromResId());

        Intent rate = opened(R.id.layout_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row opens a market details link for the app's own package.
        assertEquals("market://details?id=com.tortelix.translates", rate.getDataString());
        assertEquals("http://www.app.example/rule.html", opened(R.id.layout_privacy).getStringExtra("intent_url"));
        assertEquals(WebViewActivity.class.getName(), opened(R.id.layout_disclaimer).getComponent().getClassName());
        assertEquals(AdviceActivity.class.getName(), opened(R.id.layout_advice).getComponent().getClassName());
    }

    @Test
    public void clearingTheHistoryKeepsTheFavourites() {
        // A store value of 1 marks a record as a favourite, so one favourite and one plain record
        // are saved.
        TranslateInfo favourite = new TranslateInfo("a", "zh", "en", "[en] a");
        favourite.setStore(1);
        favourite.save();
        new TranslateInfo("b", "zh", "en", "[en] b").save();

        activity.findViewById(R.id.layout_clear_data).performClick();
        // The negative button deletes nothing, and both records are still in the history.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TranslateRepository.getHistory().size());

        activity.findViewById(R.id.layout_clear_data).performClick();
        // After the positive button, getHistory() is empty while the starred record is still
        // returned by getFavorites(), and TranslateActivity.needRefresh has been raised.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TranslateRepository.getHistory().isEmpty());
        assertEquals("a", TranslateRepository.getFavorites().get(0).getText());
        assertTrue(TranslateActivity.needRefresh);
    }

    @Test
    public void choosingASpeedSavesItPlaysTheDemoAndTheLabelFollows() {
        // A saved speed of 1.2 selects row 3 of the five rows. Tapping row 0 later saves 0.6,
        // which is labelled "很慢".
        settings.edit().putFloat("key_speak_speed", 1.2f).commit();
        // An English voice is made available so the demo sentence can be spoken.
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.ENGLISH);
        activity.findViewById(R.id.layout_speak_speed).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        SpeakSpeedActivity speeds = Robolectric.buildActivity(SpeakSpeedActivity.class, request.intent).setup().get();
        ListView list = speeds.findViewById(R.id.lv_speak_speed);
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(list.getChildAt(3).findViewById(R.id.tv_speed).isSelected());

        // A row's speaker icon stays hidden until that row is tapped, and it shows while the demo
        // plays.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_voice).getVisibility());
        shadowOf(list).performItemClick(0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_voice).getVisibility());
        assertEquals(0.6f, settings.getFloat("key_speak_speed", 0), 0);
        assertEquals("Welcome to use the translator.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // The row's selected state changes only after queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_speed).isSelected());

        // Passing the picker's result code back makes the settings screen read the new speed and
        // relabel it.
        shadowOf(activity).receiveResult(request.intent, shadowOf(speeds).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(speeds).getResultCode());
        assertEquals("很慢", text(R.id.tv_speak_speed));
    }
}
