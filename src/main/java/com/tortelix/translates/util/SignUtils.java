/*
 * Builds request signatures by joining a fixed key with call-specific values and passing the
 * string to CryptoUtils.encrypt.
 */
package com.tortelix.translates.util;

import com.tortelix.translates.openudid.OpenUDIDManager;

public class SignUtils {

    private static String signKey = "SIGN_KEY_PLACEHOLDER";

    public static String buildSign(int clientId, Long timestamp,String... args){
        String imei = OpenUDIDManager.getOpenUdid();
        StringBuffer sb = new StringBuffer();
        // A clientId of zero or less is left out: timestamp 1000 with clientId 2 gives
        // key+"1000"+"2"+imei, with clientId 0 key+"1000"+imei. Args follow in order with no
        // separators.
        if(clientId > 0){
            sb.append(signKey+timestamp+clientId+imei);
        }else {
            sb.append(signKey+timestamp+imei);
        }
        for (String arg : args){
            sb.append(arg);
        }
        return CryptoUtils.encrypt(sb.toString());
    }

    public static String buildSignSimple(String... args){
        StringBuffer sb = new StringBuffer();
        sb.append(signKey);
        for (String arg : args){
            sb.append(arg);
        }
        return CryptoUtils.encrypt(sb.toString());
    }
}
