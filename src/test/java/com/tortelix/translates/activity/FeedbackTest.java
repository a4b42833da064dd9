/*
 * Robolectric tests that drive the feedback list, the advice form, the help page and the in-app
 * web page through their real views. The first test goes from an empty feedback list to the advice
 * form and back: it builds the advice screen from the intent the list screen asked a result for,
 * then hands that result back so the list reloads. The web page test reaches the WebView's chrome
 * client, page client, download listener and script interface through its Robolectric shadow and
 * checks what each one starts or answers. Sign-in, waiting and method calls by name come from
 * AppTestSupport.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;
import com.tortelix.translates.bean.MsgBoardInfo;
import com.tortelix.translates.util.CryptoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Feedback, the help page and the web page. */
public class FeedbackTest extends AppTestSupport {

    /**
     * One slot that the JsResult callbacks write into, since a lambda can only capture effectively
     * final locals. It is static and shared, so each step overwrites it before the test reads it.
     */
    private static final String[] answer = new String[1];

    @Test
    public void feedbackIsSentThenListedAndTheListReloads() {
        signIn(7);
        MyFeedBackActivity mine = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        // The first load answers later, so the test waits for the empty-list toast before it
        // checks that the adapter holds no rows.
        await(() -> "暂无反馈".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = mine.findViewById(R.id.lv_feedback);
        assertEquals(0, list.getAdapter().getCount());

        mine.findViewById(R.id.toolbar_iv_right).performClick();
        // The right toolbar icon opens the advice form for a result with request code 101. The
        // same intent builds the advice activity, so that screen sees whatever extras the list
        // screen passed.
        ShadowActivity.IntentForResult request = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, request.intent).setup().get();
        TextView submit = advice.findViewById(R.id.submitButton);
        // Submit follows the text both ways: it is off while the content is empty, on once it has
        // text, and off again when the text is cleared.
        assertFalse(submit.isEnabled());
        ((EditText) advice.findViewById(R.id.contentInput)).setText("声音太小");
        assertTrue(submit.isEnabled());
        ((EditText) advice.findViewById(R.id.contentInput)).setText("");
        assertFalse(submit.isEnabled());
        ((EditText) advice.findViewById(R.id.contentInput)).setText("声音太小");
        submit.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢您的反馈，我们会尽快处理", shadowOf(thanks).getMessage().toString());
        // The positive button finishes the advice form with RESULT_OK. Idling the main looper runs
        // any queued work before the finish is checked.
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(advice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(advice).getResultCode());

        // Feeding RESULT_OK back with the original request makes the list screen load again, and
        // it now holds the one posted item.
        shadowOf(mine).receiveResult(request.intent, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("声音太小", ((MsgBoardInfo) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void helpPageOpensMyFeedbackAndAdvice() {
        Intent intent = new Intent().putExtra("intent_url", "help.example/faq");
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class, intent).setup().get();
        assertEquals("http://help.example/faq", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        // The toolbar text opens the user's own feedback list, and the advice row opens the advice
        // form.
        help.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals(MyFeedBackActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.adviceLayout).performClick();
        assertEquals(AdviceActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageLoadsSignsItsUserAgentAndAnswersItsScripts() throws Exception {
        signIn(7);
        Intent intent = new Intent().putExtra("intent_url", "https://page.example/a");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://page.example/a", shadow.getLastLoadedUrl());
        // The user agent ends with "/ddtdyy/", the user id 7, and CryptoUtils.encrypt applied to
        // the key text that ends in that same id.
        assertTrue(web.getSettings().getUserAgentString().endsWith("/ddtdyy/7/" + CryptoUtils.encrypt("YOUR_WEB_KEY7")));

        // An alert shows its message in a dialog and confirms the JsResult at once, before any
        // button is tapped, so the callback has already written "alert".
        shadow.getWebChromeClient().onJsAlert(web, "", "hi", new JsResult(r -> answer[0] = "alert"));
        assertEquals("hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("alert", answer[0]);
        // For a confirm, the positive button confirms the result, so getResult() is true by the
        // time the callback writes it.
        shadow.getWebChromeClient().onJsConfirm(web, "", "ok?", new JsResult(r -> answer[0] = "confirm " + r.getResult()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm true", answer[0]);
        // A prompt's input is filled with its default value "me", and the positive button returns
        // that text as the string result.
        JsPromptResult prompt = new JsPromptResult(r -> answer[0] = "prompt " + ((JsPromptResult) r).getStringResult());
        shadow.getWebChromeClient().onJsPrompt(web, "", "name?", "me", prompt);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prompt me", answer[0]);
        // Cancelling the prompt dialog, as a touch outside it would, cancels the JsPromptResult
        // instead of confirming it.
        JsPromptResult dismissed = new JsPromptResult(r -> { });
        shadow.getWebChromeClient().onJsPrompt(web, "", "name?", "me", dismissed);
        ShadowAlertDialog.getLatestAlertDialog().cancel();  // touched outside
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());

        // another site opens in the browser, away from the signed user agent
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/b"));
        // A true return means the WebView does not load that URL itself; an activity is started
        // with the URL as its data. A URL on the page's own host returns false and loads in place.
        assertEquals(Uri.parse("http://other.example/b"), shadowOf(page).getNextStartedActivity().getData());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://page.example/b"));

        // A download is never fetched in the page; it starts an activity with the file's URL as
        // data.
        shadow.getDownloadListener().onDownloadStart("https://page.example/f.apk", "", "", "", 0);
        assertEquals(Uri.parse("https://page.example/f.apk"), shadowOf(page).getNextStartedActivity().getData());
        // The script interface is registered as "TDYYWebView". Each of its named methods starts
        // one activity, and the loop checks every name against its screen.
        Object js = shadow.getJavascriptInterface("TDYYWebView");
        for (String[] entry : new String[][]{{"MsBoard", MsgBoardActivity.class.getName()},
                {"MsSend", AdviceActivity.class.getName()}, {"MsVip", VipCenterActivity.class.getName()}}) {
            call(js, entry[0]);
            assertEquals(entry[1], shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }

        // With history to go back to, the left toolbar text steps back one page and leaves the
        // screen open. The close text finishes the screen whatever the history.
        shadow.setCanGoBack(true);
        page.findViewById(R.id.toolbar_tv_left).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.top_tv_close).performClick();
        assertTrue(page.isFinishing());
    }
}
