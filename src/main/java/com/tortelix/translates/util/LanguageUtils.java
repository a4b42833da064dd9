/*
 * Maps the translation service's short language codes to display names and Locales, and lists the
 * codes offered to the user. getLanguageList, getLanguageName and getLocale handle the same 28
 * codes, so a code added to the list needs a branch in both other methods. Codes are not ISO
 * codes: "jp", "bul" and "swe" become ja, bg and sv in getLocale. Both lookups call equals on the
 * code, so a null code throws NullPointerException.
 */
package com.tortelix.translates.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.tortelix.translates.R;
import com.tortelix.translates.bean.LangInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    /**
     * Builds a new list on each call, so callers may change it. The second argument runs in
     * ascending letter order from A to Z, and entries with the same letter sit next to each other.
     */
    public static List<LangInfo> getLanguageList() {
        List<LangInfo> langs = new ArrayList<>();
        langs.add(new LangInfo("ara","A"));
        langs.add(new LangInfo("est","A"));
        langs.add(new LangInfo("bul","B"));
        langs.add(new LangInfo("pl","B"));
        langs.add(new LangInfo("de","D"));
        langs.add(new LangInfo("dan","D"));
        langs.add(new LangInfo("ru","E"));
        langs.add(new LangInfo("fra","F"));
        langs.add(new LangInfo("fin","F"));
        langs.add(new LangInfo("kor","H"));
        langs.add(new LangInfo("nl","H"));
        langs.add(new LangInfo("cs","J"));
        langs.add(new LangInfo("rom","L"));
        langs.add(new LangInfo("pt","P"));
        langs.add(new LangInfo("jp","R"));
        langs.add(new LangInfo("swe","R"));
        langs.add(new LangInfo("slo","S"));
        langs.add(new LangInfo("th","T"));
        langs.add(new LangInfo("wyw","W"));
        langs.add(new LangInfo("spa","X"));
        langs.add(new LangInfo("el","X"));
        langs.add(new LangInfo("hu","X"));
        langs.add(new LangInfo("en","Y"));
        langs.add(new LangInfo("yue","Y"));
        langs.add(new LangInfo("it","Y"));
        langs.add(new LangInfo("vie","Y"));
        langs.add(new LangInfo("zh","Z"));
        langs.add(new LangInfo("cht","Z"));
        return langs;
    }

    public static String getLanguageName(Context context, String to) {
        // Also the fallback: any code without a branch, such as "xx", gets the string_zh_ch name.
        int resID = R.string.string_zh_ch;
        if (to.equals("zh")) {
            resID = R.string.string_zh_ch;
        } else if (to.equals("en")) {
            resID = R.string.string_en;
        } else if (to.equals("yue")) {
            resID = R.string.string_cant_lang;
        } else if (to.equals("wyw")) {
            resID = R.string.string_wenyan;
        } else if (to.equals("jp")) {
            resID = R.string.string_jap;
        } else if (to.equals("kor")) {
            resID = R.string.string_kor;
        } else if (to.equals("fra")) {
            resID = R.string.string_fra;
        } else if (to.equals("spa")) {
            resID = R.string.string_spa;
        } else if (to.equals("th")) {
            resID = R.string.string_tha;
        } else if (to.equals("ara")) {
            resID = R.string.string_ara;
        } else if (to.equals("ru")) {
            resID = R.string.string_rus;
        } else if (to.equals("pt")) {
            resID = R.string.string_pt;
        } else if (to.equals("de")) {
            resID = R.string.string_de;
        } else if (to.equals("it")) {
            resID = R.string.string_it;
        } else if (to.equals("el")) {
            resID = R.string.string_el;
        } else if (to.equals("nl")) {
            resID = R.string.string_nl;
        } else if (to.equals("pl")) {
            resID = R.string.string_pl;
        } else if (to.equals("bul")) {
            resID = R.string.string_bul;
        } else if (to.equals("est")) {
            resID = R.string.string_est;
        } else if (to.equals("dan")) {
            resID = R.string.string_dan;
        } else if (to.equals("fin")) {
            resID = R.string.string_fin;
        } else if (to.equals("cs")) {
            resID = R.string.string_cs_lang;
        } else if (to.equals("rom")) {
            resID = R.string.string_rom;
        } else if (to.equals("slo")) {
            resID = R.string.string_slo;
        } else if (to.equals("swe")) {
            resID = R.string.string_swe;
        } else if (to.equals("hu")) {
            resID = R.string.string_hu;
        } else if (to.equals("cht")) {
            resID = R.string.string_cht;
        } else if (to.equals("vie")) {
            resID = R.string.string_vie;
        }
        // Resolved through the context, so the name follows the app's current resources and
        // locale.
        return context.getString(resID);
    }

    /**
     * Picks a Locale for text-to-speech and formatting. Only the language part is set for most
     * codes, so the engine chooses the region.
     */
    public static Locale getLocale(Context context, String lang){
        if (lang.equals("zh")) {
            return Locale.CHINA;
        } else if (lang.equals("en")) {
            return Locale.ENGLISH;
        } else if (lang.equals("yue")) {
            // Cantonese maps to Chinese with the Hong Kong region, which sets it apart from "zh".
            return new Locale("zh", "HK");
        } else if (lang.equals("wyw")) {
            // Classical Chinese has no Locale of its own and shares Locale.CHINA with "zh".
            return Locale.CHINA;
        } else if (lang.equals("jp")) {
            return Locale.JAPANESE;
        } else if (lang.equals("kor")) {
            return Locale.KOREAN;
        } else if (lang.equals("fra")) {
            return Locale.FRENCH;
        } else if (lang.equals("spa")) {
            return new Locale("es", "");
        } else if (lang.equals("th")) {
            return new Locale("th", "");
        } else if (lang.equals("ara")) {
            return new Locale("ar", "");
        } else if (lang.equals("ru")) {
            return new Locale("ru", "");
        } else if (lang.equals("pt")) {
            return new Locale("pt", "");
        } else if (lang.equals("de")) {
            return Locale.GERMAN;
        } else if (lang.equals("it")) {
            return Locale.ITALIAN;
        } else if (lang.equals("el")) {
            return new Locale("el", "");
        } else if (lang.equals("nl")) {
            return new Locale("nl", "");
        } else if (lang.equals("pl")) {
            return new Locale("pl", "");
        } else if (lang.equals("bul")) {
            return new Locale("bg", "");
        } else if (lang.equals("est")) {
            return new Locale("et", "");
        } else if (lang.equals("dan")) {
            return new Locale("da", "");
        } else if (lang.equals("fin")) {
            return new Locale("fi", "");
        } else if (lang.equals("cs")) {
            return new Locale("cs", "");
        } else if (lang.equals("rom")) {
            return new Locale("ro", "");
        } else if (lang.equals("slo")) {
            return new Locale("sl", "");
        } else if (lang.equals("swe")) {
            return new Locale("sv", "");
        } else if (lang.equals("hu")) {
            return new Locale("hu", "");
        } else if (lang.equals("cht")) {
            // Locale.TRADITIONAL_CHINESE is zh_TW.
            return Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("vie")) {
            return new Locale("vi", "");
        }else{
            // An unknown code falls back to the device's locale; from Android N on this is the
            // first entry of the locale list.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                return Resources.getSystem().getConfiguration().getLocales().get(0);
            }else{
                return Resources.getSystem().getConfiguration().locale;
            }
        }
    }


}
