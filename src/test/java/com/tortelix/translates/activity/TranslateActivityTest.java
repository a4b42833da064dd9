/*
 * Tests for the translate tab against a backend that answers a text with "[en] " followed by that
 * text. The test enters text through the input dialog, waits on the result view and checks
 * TranslateRepository for the stored records. It then follows the language picker, the favourites
 * tab, speech, the clipboard and the full-screen view. Setup builds MainTabActivity first, so that
 * MainTabActivity.getInstance() has a tab host to report on.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;
import com.tortelix.translates.adapter.LangListAdapter;
import com.tortelix.translates.bean.TranslateInfo;
import com.tortelix.translates.util.TranslateRepository;
import com.tortelix.translates.view.MyLetterView;
import com.tortelix.translates.view.dialog.InputDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The translate tab, its languages, history, favourites, speech and copy. */
public class TranslateActivityTest extends AppTestSupport {

    private ActivityController<TranslateActivity> controller;
    private TranslateActivity activity;
    private TextView source, result;

    @Before
    public void openTranslateTab() {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        controller = Robolectric.buildActivity(TranslateActivity.class).setup();
        activity = controller.get();
        source = activity.findViewById(R.id.tv_trans_activity_source_text);
        result = activity.findViewById(R.id.tv_trans_activity_result_text);
    }

    /**
     * Tapping the source text opens the dialog tagged "trans", and idling lets it attach. The
     * helper fills in the text and taps translate without waiting for the reply.
     */
    private InputDialogFragment input(String text) {
        source.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        InputDialogFragment dialog = (InputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("trans");
        TextView edit = dialog.getView().findViewById(R.id.et_input);
        edit.setText(text);
        dialog.getView().findViewById(R.id.tv_translate).performClick();
        return dialog;
    }

    /**
     * Waits until the result ends with the input, because the backend's reply ends with the text
     * it was given.
     */
    private void translate(String text) {
        input(text);
        await(() -> result.getText().toString().endsWith(text));
    }

    private ListView history() {
        return activity.findViewById(R.id.lv_trans_activity_history);
    }

    @Test
    public void translatesTheInputShowsAndSavesIt() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_trans_activity_empty_hint).getVisibility());
        translate("hello");
        assertEquals("[en] hello", result.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_trans_result).getVisibility());
        translate("world");
        List<TranslateInfo> saved = TranslateRepository.getHistory();
        assertEquals("world", saved.get(0).getText());
        assertEquals("hello", saved.get(1).getText());
        assertEquals(2, history().getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_trans_activity_empty_hint).getVisibility());

        // Empty input hides the result area and shows the empty frame.
        input("");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_trans_result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_trans_empty).getVisibility());
    }

    @Test
    public void aReplyThatFailsShowsNoResult() throws Exception {
        // A reply that does not parse leaves the result empty and hidden and saves nothing.
        answerEveryRequestWith("<html>busy</html>");
        input("hello");
        idleFor(500);
        assertEquals("", result.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_trans_result).getVisibility());
        assertTrue(TranslateRepository.getHistory().isEmpty());

        stopBackend();
        answerEveryRequestWith("{\"code\":1,\"result\":{\"Translation\":\"[en] hello\"}}");
        translate("hello");
        stopBackend();
        answerEveryRequestWith("{\"code\":1}");  // a code but no result
        input("world");
        idleFor(500);
        // The earlier result is still shown and the history still holds one record, so a reply
        // without a result changes nothing.
        assertEquals("[en] hello", result.getText().toString());
        assertEquals(1, TranslateRepository.getHistory().size());
    }

    /**
     * Legacy graphics mode lets ShadowLegacyCanvas record the text draws that the letter bar
     * makes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void choosingALanguageSavesItAndTranslatesAgain() {
        translate("hello");
        activity.findViewById(R.id.tv_trans_activity_from_lang).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);

        LangSwitchActivity picker = Robolectric.buildActivity(LangSwitchActivity.class, request.intent).setup().get();
        assertEquals("原始语种", ((TextView) picker.findViewById(R.id.toolbar_title)).getText().toString());
        ListView list = picker.findViewById(R.id.listView);
        LangListAdapter adapter = (LangListAdapter) list.getAdapter();
        // The 28 languages are sorted by first letter, which the loop checks pair by pair.
        assertEquals(28, adapter.getCount());
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(adapter.getData().get(i - 1).getFirstLetter().compareTo(adapter.getData().get(i).getFirstLetter()) <= 0);
        }
        // the letter bar jumps to the first language of the touched letter
        View letters = picker.findViewById(R.id.letterView);
        // The 26 letters split the bar's height into equal bands. F has index 5, so the middle of
        // its band is 5.5/26 of the height down.
        float y = (5 + 0.5f) * letters.getHeight() / 26;  // F
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals(adapter.getPositionForLetter('F'), list.getSelectedItemPosition());
        // other letters share the bar's height
        ((MyLetterView) letters).setLetters(new String[]{"A", "Z"});
        // With two letters each one takes half the bar, so 0.75 of the height falls in the second
        // band and the hint shows "Z".
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, letters.getHeight() * 0.75f, 0));
        assertEquals("Z", ((TextView) picker.findViewById(R.id.letterHint)).getText().toString());
        Canvas canvas = new Canvas(Bitmap.createBitmap(letters.getWidth(), letters.getHeight(), Bitmap.Config.ARGB_8888));
        letters.draw(canvas);
        // Text event 1 is the "Z", and its baseline is drawn within 1 px of the bar's bottom.
        assertEquals(letters.getHeight(), ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(1).y, 1);

        int jp = -1;
        // The picker finishes with RESULT_OK as soon as the "jp" row is tapped.
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getData().get(i).getLang().equals("jp")) jp = i;
        shadowOf(list).performItemClick(jp);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The result sets the label to "日语", saves "key_trans_from" and translates again, so the
        // newest record has "jp" as its source language.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("日语", ((TextView) activity.findViewById(R.id.tv_trans_activity_from_lang)).getText().toString());
        assertEquals("jp", activity.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE).getString("key_trans_from", ""));
        await(() -> TranslateRepository.getHistory().get(0).getFrom().equals("jp"));  // translated again
    }

    @Test
    public void historyRestoresMovesAndDeletesRecords() {
        translate("one");
        translate("two");
        shadowOf(history()).performItemClick(1);  // "one"
        assertEquals("one", source.getText().toString());
        assertEquals("[en] one", result.getText().toString());
        // Tapping a history row restores its texts and moves it to the top, both in the list and
        // in the repository.
        assertEquals("one", ((TranslateInfo) history().getAdapter().getItem(0)).getText());
        assertEquals("one", TranslateRepository.getHistory().get(0).getText());

        // Long-pressing row 0, now "one", and confirming deletes it and leaves only "two".
        history().getOnItemLongClickListener().onItemLongClick(history(), null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, history().getAdapter().getCount());
        assertEquals("two", TranslateRepository.getHistory().get(0).getText());
        assertEquals(1, TranslateRepository.getHistory().size());
    }

    @Test
    public void favouritesToggleAndTheFavouritesTabListsThem() {
        translate("one");
        translate("two");
        ImageView star = activity.findViewById(R.id.iv_tool_trans_favorite);
        // First tap stars "two". The second sets its store to -1 and unstars it. The third stars
        // it again, and "one" is then restored and starred, which gives two favourites with "one"
        // first.
        star.performClick();
        assertEquals(1, TranslateRepository.getFavorites().size());
        star.performClick();
        assertEquals(-1, TranslateRepository.getHistory().get(0).getStore());
        assertTrue(TranslateRepository.getFavorites().isEmpty());
        star.performClick();
        shadowOf(history()).performItemClick(1);
        activity.findViewById(R.id.iv_tool_trans_favorite).performClick();

        ActivityController<StoreActivity> storeTab = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity store = storeTab.get();
        ListView list = store.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("one", ((TranslateInfo) list.getAdapter().getItem(0)).getText());
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.star).isSelected());

        shadowOf(list).performItemClick(1);  // "two" shows in the translate tab
        assertEquals("two", source.getText().toString());
        // Opening a favourite also switches the main tab host to the translate tab, index 0.
        assertEquals(0, MainTabActivity.getInstance().getTabHost().getCurrentTab());
        star.performClick();  // its star there removes it for good
        assertEquals("one", TranslateRepository.getFavorites().get(0).getText());
        assertEquals(1, TranslateRepository.getFavorites().size());

        storeTab.pause().resume();  // back on the favourites tab
        assertEquals(1, list.getAdapter().getCount());
        // The star in the favourites list removes the row, and with none left the empty layout and
        // its text show.
        list.getAdapter().getView(0, null, list).findViewById(R.id.star).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(TranslateRepository.getFavorites().isEmpty());
        assertEquals(View.VISIBLE, store.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("还没有收藏的翻译", ((TextView) store.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void speaksInTheLanguageAtTheSavedSpeedUntilDone() throws Exception {
        // A saved speed of 0.8 becomes a TextToSpeech rate of 80, which is the speed times 100,
        // read on resume.
        activity.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).edit().putFloat("key_speak_speed", 0.8f).commit();
        controller.pause().resume();  // a resume reads the speed
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.ENGLISH);  // the device's voices
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.CHINA);
        translate("hello");  // auto speak is on by default
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech tts = shadowOf(engine);
        assertEquals("[en] hello", tts.getLastSpokenText());
        // The result is in English, so both the engine's language and its voice are English.
        assertEquals(java.util.Locale.ENGLISH, tts.getCurrentLanguage());
        assertEquals(java.util.Locale.ENGLISH, tts.getCurrentVoice().getLocale());
        java.lang.reflect.Field params = TextToSpeech.class.getDeclaredField("mParams");
        params.setAccessible(true);
        assertEquals(80, ((android.os.Bundle) params.get(engine)).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

        ImageView speaker = activity.findViewById(R.id.iv_tool_trans_speak_input);
        // The input speaker speaks the source text and runs its animation. A second tap stops the
        // engine, sets the tag to 0 and puts back a static drawable.
        speaker.performClick();
        assertEquals("hello", tts.getLastSpokenText());
        assertTrue(((AnimationDrawable) speaker.getDrawable()).isRunning());
        speaker.performClick();  // a second tap stops
        assertTrue(tts.isStopped());
        assertEquals(0, speaker.getTag());
        assertFalse(speaker.getDrawable() instanceof AnimationDrawable);

        speaker.performClick();
        // When the utterance reports done, the tag is reset to 0 once the main looper has been
        // idled.
        tts.getUtteranceProgressListener().onDone("UniqueID");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, speaker.getTag());
    }

    @Test
    public void copiesTheTextsAndShowsTheResultFullScreen() {
        translate("hello");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A long press copies the source text and the copy icon copies the result, each with its
        // own toast.
        source.performLongClick();
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("原文已复制", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_tool_trans_copy).performClick();
        assertEquals("[en] hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("译文已复制", ShadowToast.getTextOfLatestToast());

        // The full-screen icon opens a screen showing the result, and its back button finishes it.
        activity.findViewById(R.id.iv_tool_trans_full_screen).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        TransScreenFullActivity screen = Robolectric.buildActivity(TransScreenFullActivity.class, full).setup().get();
        assertEquals("[en] hello", ((TextView) screen.findViewById(R.id.content_text)).getText().toString());
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
