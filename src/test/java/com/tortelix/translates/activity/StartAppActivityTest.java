/*
 * The launch screen finishes at once under its signature check. The tests therefore call its
 * private steps by name on that finished activity: the agreement dialog, and the welcome screen's
 * view lookup followed by its click wiring. The "xml_setting" preferences record whether this is
 * the first start and whether the agreement was accepted.
 */
package com.tortelix.translates.activity;

import static com.tortelix.translates.AppTestSupport.await;
import static com.tortelix.translates.AppTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The signature check refuses this build, so the agreement dialog and the welcome
 * screen are run from behind it: their own steps, on the screen the check closed.
 */
public class StartAppActivityTest extends AppTestSupport {

    private StartAppActivity activity;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        settings = activity.getSharedPreferences("xml_setting", Context.MODE_PRIVATE);
    }

    @Test
    public void launchRefusesABuildNotSignedWithTheReleaseCertificate() {
        // The refused launch leaves no instance and starts no other screen.
        assertTrue(activity.isFinishing());
        assertNull(StartAppActivity.getInstance());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementDialogSavesTheAgreementAndOpensTheRulePage() throws Exception {
        // Setting "key_is_first_start" to false marks a later launch, and the activity is rebuilt
        // so that it reads the value.
        settings.edit().putBoolean("key_is_first_start", false).commit();
        activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();  // a later launch
        call(activity, "showAgreementDialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so it only closes through continue or stop.
        assertFalse(shadowOf(dialog).isCancelable());

        TextView content = dialog.findViewById(R.id.content_text);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Both links, the user agreement and the privacy policy, open the same rule page in
        // WebViewActivity.
        for (ClickableSpan link : links) {
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            assertTrue(word, word.equals("用户协议") || word.equals("隐私政策"));
            link.onClick(content);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://translator.example/rule.html", page.getStringExtra("intent_url"));
        }

        // Continue closes the dialog, stores the agreement as true and opens the main tabs.
        dialog.findViewById(R.id.continue_text).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(settings.getBoolean("key_is_agreement", false));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppingTheAgreementSavesNothing() throws Exception {
        call(activity, "showAgreementDialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Stop closes the dialog without writing the agreement key at all, so contains() is false,
        // and it starts no screen.
        dialog.findViewById(R.id.stop_text).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(settings.contains("key_is_agreement"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void welcomeScreenLinksTheRulesAndStartsTheApp() throws Exception {
        // The views are bound first, then the listeners and rule links checked below are attached
        // to them.
        call(activity, "findById");
        call(activity, "onClickListener");
        TextView rule = activity.findViewById(R.id.rule_text);
        Spanned text = (Spanned) rule.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The two spans cover the bracketed titles, the agreement first.
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        backend.stop();  // registration's failure path: the app's own toast
        activity.findViewById(R.id.start_button).performClick();
        // Start marks the first start as done and opens the main tabs, and the toast from the
        // failed registration is awaited after that.
        assertFalse(settings.getBoolean("key_is_first_start", true));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
