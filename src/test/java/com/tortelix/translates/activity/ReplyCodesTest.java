/*
 * Runs the advice and login screens against a backend that answers every request with one fixed
 * body. This pins down how the shared reply handling turns each body into a toast, a dialog, a
 * countdown or nothing at all.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens' reply codes: -999 when a reply doesn't parse, a missing code counting as 1, 0
 * saying nothing, a negative code showing the server's text.
 */
public class ReplyCodesTest extends AppTestSupport {

    /**
     * Installs the reply, builds a fresh advice form, submits one line of text and idles 500 ms so
     * the reply can be handled.
     */
    private void submitAdvice(String reply) throws Exception {
        answerEveryRequestWith(reply);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        ((EditText) advice.findViewById(R.id.contentInput)).setText("建议");
        advice.findViewById(R.id.submitButton).performClick();
        idleFor(500);
    }

    @Test
    public void aReplyThatDoesNotParseIsANetworkError() throws Exception {
        submitAdvice("<html>502</html>");
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingCodeCountsAsSuccess() throws Exception {
        submitAdvice("{\"des\":\"收到\"}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void codeZeroSaysNothingAndANegativeCodeShowsTheServersText() throws Exception {
        submitAdvice("{\"code\":0,\"des\":\"忽略\"}");
        // Code 0 leaves no toast and no dialog at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        stopBackend();
        submitAdvice("{\"code\":-2,\"des\":\"内容过长\"}");
        assertEquals("内容过长", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingCodeStartsTheSendCodeCountdown() throws Exception {
        // The body "{}" has no code, which counts as 1, so the success path starts the countdown.
        answerEveryRequestWith("{}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneInput)).setText("13812345678");
        TextView send = login.findViewById(R.id.sendCodeButton);
        send.performClick();
        await(() -> send.getText().toString().equals("30秒后重发"));
        assertFalse(send.isEnabled());
    }
}
