/*
 * Checks the pure helpers the screens rely on. LanguageUtils maps app language codes to display
 * names and Locales and falls back for unknown codes. UiUtils formats numbers and parses colours.
 * StringEscaper escapes text. SignUtils builds request signatures. Each signature is checked
 * against an MD5 built here from the same fields in the same order, so a change in field order or
 * content shows up as a mismatch.
 */
package com.tortelix.translates.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.bean.LangInfo;
import com.tortelix.translates.openudid.OpenUDIDManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The rules the screens rest on: languages, number and colour formats, escapes and signatures. */
public class UtilRulesTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyListedLanguageHasItsOwnNameAndLocaleAndUnknownCodesFallBack() {
        List<LangInfo> languages = LanguageUtils.getLanguageList();
        assertEquals(28, languages.size());
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        Set<String> names = new HashSet<>();
        for (LangInfo info : languages) {
            names.add(LanguageUtils.getLanguageName(context, info.getLang()));
            // A locale equal to the system one would mean that code fell back like an unknown one.
            // Each code is given as the failure message.
            assertNotEquals(info.getLang(), system, LanguageUtils.getLocale(context, info.getLang()));
        }
        // 28 distinct names means no two codes share a display name.
        assertEquals(28, names.size());
        assertEquals("中文", LanguageUtils.getLanguageName(context, "xx"));
        // An unknown code falls back to the Chinese name and to the system's first locale.
        assertEquals(system, LanguageUtils.getLocale(context, "xx"));
        // These app codes differ from ISO codes: jp gives ja, bul gives bg, yue gives zh-HK and
        // cht gives Traditional Chinese, which is zh-TW.
        assertEquals("ja", LanguageUtils.getLocale(context, "jp").getLanguage());
        assertEquals("bg", LanguageUtils.getLocale(context, "bul").getLanguage());
        assertEquals(new Locale("zh", "HK"), LanguageUtils.getLocale(context, "yue"));
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtils.getLocale(context, "cht"));
    }

    @Test
    public void numbersRoundToTwoDecimalsAndDropAZeroFraction() {
        assertEquals("3.14", UiUtils.formatNumber(3.14159));
        assertEquals("2", UiUtils.formatNumber(2.0));
        assertEquals("2.5", UiUtils.formatNumber(2.5));
        // 19.9 * 100 in double arithmetic is 1989.9999999999998. Rounding to two decimals gives
        // 1990.00, and the zero fraction is then dropped.
        assertEquals("1990", UiUtils.formatNumber(19.9 * 100));  // a price in fen
    }

    @Test
    public void coloursParseWithOrWithoutAHashAndFailToTransparentWhite() {
        assertEquals(0xFFFF0000, UiUtils.parseColor("#ff0000"));
        assertEquals(0xFF00FF00, UiUtils.parseColor("00ff00"));
        // Empty, null or non-hex input gives 0xFFFFFF, which is white with zero alpha and so draws
        // transparent.
        assertEquals(0xFFFFFF, UiUtils.parseColor(""));
        assertEquals(0xFFFFFF, UiUtils.parseColor(null));
        assertEquals(0xFFFFFF, UiUtils.parseColor("#nothex"));
    }

    @Test
    public void onlySurrogatesAreEscapedAndBackslashesDropped() {
        assertEquals("ab", StringEscaper.escapeUnicode("a\\b"));
        assertEquals("中文 ok", StringEscaper.escapeUnicode("中文 ok"));
        assertEquals("\\ud83d\\ude00", StringEscaper.escapeUnicode("\uD83D\uDE00"));
    }

    private static String md5(String text) throws Exception {
        // The positive signum makes the digest a non-negative number, and %032x puts back the
        // leading zeros BigInteger would drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void tokensSignKeyTimestampUserDeviceAndArgumentsInOrder() throws Exception {
        // The device id is part of every signature that takes a user id, so the expected value is
        // built from the one the manager holds now.
        String device = OpenUDIDManager.getOpenUdid();
        assertEquals(md5("SIGN_KEY_PLACEHOLDER" + 1700000000000L + 7 + device + "a" + "b"), SignUtils.buildSign(7, 1700000000000L, "a", "b"));
        // User id 0 is left out of the signed text entirely, and is not written as "0".
        assertEquals(md5("SIGN_KEY_PLACEHOLDER" + 1700000000000L + device), SignUtils.buildSign(0, 1700000000000L));
        // The simple form signs only the key and its two arguments, with no device id.
        assertEquals(md5("SIGN_KEY_PLACEHOLDER" + "1700000000000" + "12"), SignUtils.buildSignSimple("1700000000000", "12"));
        assertTrue(SignUtils.buildSign(7, 1L).matches("[0-9a-f]{32}"));
    }
}
