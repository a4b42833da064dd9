/*
 * Tests for the login screen: the phone number is formatted as the user types it, sending a code
 * locks the button and starts a countdown, and signing in stores the user in the "xml_userinfo"
 * preferences before opening the translate screen. Each test gets a freshly set up activity and
 * its fields from openLogin.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;
import com.tortelix.translates.application.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign in with a phone and a code. */
public class LoginActivityTest extends AppTestSupport {

    private LoginActivity login;
    private EditText phone, code;
    private TextView send, register;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = login.findViewById(R.id.phoneInput);
        code = login.findViewById(R.id.codeInput);
        send = login.findViewById(R.id.sendCodeButton);
        register = login.findViewById(R.id.registerButton);
    }

    /**
     * Appends one character at a time, so the phone formatter sees every keystroke as it would
     * from a keyboard. A single setText would reach it as one change.
     */
    private void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    /**
     * Deletes the last character of the phone field, one character per pass.
     */
    private void backspace(int times) {
        for (int i = 0; i < times; i++) phone.getText().delete(phone.length() - 1, phone.length());
    }

    @Test
    public void thePhoneIsTypedAsThreeFourFourAndBackspaceDropsTheSpace() {
        // Eleven digits are grouped 3-4-4, with a space after the 3rd and the 7th digit.
        type(phone, "13812345678");
        assertEquals("138 1234 5678", phone.getText().toString());
        backspace(4);  // "138 1234 " loses its trailing space
        assertEquals("138 1234", phone.getText().toString());
        // Four more deletions remove "1234" and leave "138 ", and the formatter drops that
        // trailing space too.
        backspace(4);
        assertEquals("138", phone.getText().toString());
    }

    @Test
    public void sendingACodeLocksTheButtonThenSignInSavesTheUser() {
        // With no phone number the screen only shows a toast, and the button stays usable.
        send.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        type(phone, "13812345678");
        send.performClick();
        // The button is disabled as soon as it is tapped, before any reply arrives. Once the code
        // is sent it shows a 30-second countdown and stays disabled.
        assertFalse(send.isEnabled());
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30秒后重发", send.getText().toString());
        assertFalse(send.isEnabled());

        // Sign-in stays disabled until a code has been typed.
        assertFalse(register.isEnabled());
        type(code, "1234");
        assertTrue(register.isEnabled());
        register.performClick();
        // After a successful sign-in the screen finishes, having saved the user id 1001 and the
        // unformatted phone number, and it opens TranslateActivity.
        await(login::isFinishing);
        SharedPreferences user = login.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        assertEquals(1001, user.getInt(AppConfig.KEY_USER_ID, 0));
        assertEquals("13812345678", user.getString("key_phone", ""));
        assertEquals(TranslateActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedCodeShowsTheServersMessage() {
        type(phone, "13812345678");
        register.performClick();  // no code: the server refuses
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused sign-in leaves the stored user id at its default of 0.
        assertEquals(0, login.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE).getInt(AppConfig.KEY_USER_ID, 0));
    }
}
