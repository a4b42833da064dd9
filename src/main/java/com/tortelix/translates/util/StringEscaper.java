package com.tortelix.translates.util;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class StringEscaper {

    /**
     * Backslashes are stripped first, so any backslash in the result comes from an added escape.
     */
    public static String escapeUnicode(String s){
        StringBuffer sb = new StringBuffer();
        s = s.replace("\\", "");
        int len = s.length();
        for(int i=0;i<len;i++){
            char c = s.charAt(i);
            if(c >= 0xD800 && c <= 0xDFFF){
                if(needsEscape(c)){
                    sb.append("\\u" + Integer.toHexString(c));
                }else{
                    sb.append(c);
                }
            }else{
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean needsEscape(char ch){
        return (ch & 0xFF) != ch;
    }

}
