/*
 * Runs an Alipay payment for one order. getOrderInfo joins the order fields into quoted
 * key="value" pairs, sign makes an RSA signature over exactly that string, and startPay appends
 * the signature and hands the text to PayTask on a worker thread. Back on the UI thread, only a
 * resultStatus of 9000 reaches the PayCallback. Any other result, a signing error, or a missing
 * callback shows the pay-failed toast.
 */
package com.tortelix.translates.pay.alipay;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.hjq.toast.ToastUtils;
import com.tortelix.translates.R;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：生成订单信息并签名，调起支付宝
 */
public class AlipayPay {

    public interface PayCallback {
        /**
         * 支付成功
         */
        void onPayResult();
    }

    /**
     * Used both to build the PayTask and to post the result back to the UI thread.
     */
    private Activity activity;
    private String privateKey;
    private String partner;
    private String seller;
    private String subject;
    private String orderId;
    private String price;
    private PayCallback payCallback;

    public AlipayPay(Activity activity, String privateKey, String partner, String seller, String subject, String orderId, String price) {
        this.activity = activity;
        this.privateKey = privateKey;
        this.partner = partner;
        this.seller = seller;
        this.subject = subject;
        this.orderId = orderId;
        this.price = price;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * The order is signed here and paid off the main thread; the result comes back on it.
     */
    public void startPay() {
        String orderInfo = getOrderInfo();
        String sign;
        try {
            // Base64 output may contain +, / and =, so the signature is URL-encoded before it
            // joins the payment string.
            sign = URLEncoder.encode(sign(orderInfo), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.pay_failed);
            return;
        }
        // The signature covers only orderInfo, so the sign fields are appended after it, and
        // orderInfo must not change between signing and sending.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks until the payment ends, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(payInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 表示支付成功
                        if ("9000".equals(getResultStatus(result)) && payCallback != null) {
                            payCallback.onPayResult();
                        } else {
                            ToastUtils.show(R.string.pay_failed);
                        }
                    }
                });
            }
        }).start();
    }

    private String getOrderInfo() {
        return "partner=\"" + partner + "\""
                + "&seller_id=\"" + seller + "\""
                + "&out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + subject + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"http://pay.example/notify_url.aspx\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }

    // SHA1withRSA，PKCS#8 格式的 Base64 私钥
    private String sign(String content) throws Exception {
        // A key that fails Base64 decoding or PKCS#8 parsing throws here, which startPay turns
        // into the failure toast.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps line breaks out of the signature string.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    // 从 resultStatus={9000};memo={...};result={...} 中取出 resultStatus
    private static String getResultStatus(String result) {
        if (result == null) return "";
        // For "resultStatus={9000};memo={};result={}", the first part matches and the text between
        // its braces, "9000", is returned. A null result or no matching part gives "".
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return "";
    }
}
