/*
 * Starts a WeChat Pay app payment in two steps. startPay checks that WeChat is installed and runs
 * PrepayTask, which off the main thread builds a signed XML order from the constructor's values,
 * posts it to the unified-order endpoint and parses the XML reply into prepayInfo. Back on the
 * main thread, fillPayReq copies the prepay id into the shared payReq, signs a second parameter
 * set with a fresh nonce and timestamp, and hands it to the WeChat app through wxApi. The static
 * payment callback is only stored and returned here; nothing in this class invokes it.
 */
package com.tortelix.translates.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.tortelix.translates.R;
import com.tortelix.translates.application.AppConfig;
import com.tortelix.translates.util.UiUtils;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("DefaultLocale")
public class WxPayHelper {

    /**
     * onPreExecute shows a progress dialog, doInBackground does the blocking post, and
     * onPostExecute, on the UI thread, closes the dialog and continues with fillPayReq.
     */
    private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {

        private ProgressDialog progressDialog;

        @Override
        protected Map<String, String> doInBackground(Void... arg0) {
            // 获得预支付订单号
            String postValue = buildUnifiedOrderXml();
            byte[] buf = HttpHelper.post("https://api.mch.weixin.qq.com/pay/unifiedorder", postValue);
            String content = new String(buf);
            Log.e("orion", content);

            return parseXmlToMap(content);
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // 获得预支付订单号后，构造客户端调起微信支付的参数
            UiUtils.dismissDialogSafely(progressDialog, activity);
            // prepayInfo must be set before fillPayReq runs, because fillPayReq reads prepay_id
            // from it.
            prepayInfo = result;
            fillPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = UiUtils.showProgressDialog(activity, activity.getString(R.string.wxpay_wait), false);
        }
    }

    public interface PayCallback {
        /**
         * 支付返回结果
         */
        void onPayResult();
    }
    private Activity activity;

    private boolean allowCredit;

    private String apiKey;
    private String appId;
    private String body;


    private String totalFee;
    private PayReq payReq;

    // 微信支付成功之后的回调
    private static PayCallback payCallback;
    private IWXAPI wxApi;
    Map<String, String> prepayInfo;
    private String outTradeNo;
    private String partnerId;

    /**
     * appId is not a parameter: it is read from the xml_setting preferences under
     * AppConfig.KEY_WX_APP_ID, so it must be saved there before a helper is built, since the same
     * value is registered here and placed in both signed requests.
     */
    public WxPayHelper(Activity activity, String partnerId, String apiKey, String body, String outTradeNo, String totalFee, boolean allowCredit) {
        this.activity = activity;
        SharedPreferences settings = activity.getSharedPreferences("xml_setting", Activity.MODE_PRIVATE);
        this.appId = settings.getString(AppConfig.KEY_WX_APP_ID, "");
        this.partnerId = partnerId;
        this.apiKey = apiKey;
        this.body = body;
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.allowCredit = allowCredit;

        wxApi = WXAPIFactory.createWXAPI(activity, null);
        payReq = new PayReq();

        wxApi.registerApp(appId);
    }

    /**
     * Joins the pairs in list order as name=value&, appends key= and apiKey, and hashes the text;
     * for [(appid,a1),(noncestr,n1)] and key k the hashed text is appid=a1&noncestr=n1&key=k.
     * Callers add pairs in ascending name order, so a new parameter must go in its sorted place or
     * the signed text changes.
     */
    private String signParams(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(apiKey);

        String md5 = Md5Util.md5(sb.toString().getBytes());
        Log.e("orion", md5);
        return md5;
    }

    /**
     * 获得随机字符串
     */
    private String createNonceStr() {
        // Draws an int from 0 to 9999 and returns the MD5 of its decimal text; for example 42
        // hashes the string "42".
        Random random = new Random();
        int num = random.nextInt(10000);
        String nonceStr = String.valueOf(num);
        return Md5Util.md5(nonceStr.getBytes());
    }

    /**
     * 加密签名，注意请将要加密签名的字符串以大写的MD5签名。
     */
    private String signUpper(List<NameValuePair> params) {
        // Builds the same name=value& string as signParams but upper-cases the MD5;
        // buildUnifiedOrderXml signs the order with this one, while fillPayReq uses signParams.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(apiKey);
        String md5 = Md5Util.md5(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", md5);
        return md5;
    }

    private void fillPayReq() {
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayInfo.get("prepay_id");
        // packageValue embeds the same id; if the reply had no prepay_id element, prepayId is null
        // and this string reads prepay_id=null.
        payReq.packageValue = "prepay_id=" + prepayInfo.get("prepay_id");
        payReq.nonceStr = createNonceStr();
        payReq.timeStamp = String.valueOf(getTimestamp());

        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("appid", payReq.appId));
        params.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        params.add(new BasicNameValuePair("package", payReq.packageValue));
        params.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        params.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        params.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        payReq.sign = signParams(params);

        sendPayReq();
    }

    private String buildUnifiedOrderXml() {
        try {
            final String nonceStr = createNonceStr();

            List<NameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("appid", appId));
            params.add(new BasicNameValuePair("body", body));
            params.add(new BasicNameValuePair("input_charset", "UTF-8"));
            // limit_pay sorts between input_charset and mch_id, so adding it here keeps the list
            // in name order whether or not it is present.
            if (!allowCredit) {
                params.add(new BasicNameValuePair("limit_pay", "no_credit"));
            }
            params.add(new BasicNameValuePair("mch_id", partnerId));
            params.add(new BasicNameValuePair("nonce_str", nonceStr));
            params.add(new BasicNameValuePair("notify_url", "http://pay.example/notify_url_wx.aspx"));
            params.add(new BasicNameValuePair("out_trade_no", outTradeNo));
            params.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
            params.add(new BasicNameValuePair("total_fee", totalFee));
            params.add(new BasicNameValuePair("trade_type", "APP"));
            String sign = signUpper(params);
            params.add(new BasicNameValuePair("sign", sign));
            String xmlstring = toXml(params);
            // Encodes with the platform default charset and decodes those bytes as ISO-8859-1, so
            // each byte becomes one char; pure ASCII text is unchanged.
            xmlstring = new String(xmlstring.getBytes(), "ISO8859-1");
            return xmlstring;
        } catch (Exception e) {
            return null;
        }
    }

    private long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static PayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * 提交微信支付。
     */
    private void sendPayReq() {
        wxApi.sendReq(payReq);
    }

    /**
     * 设置支付成功之后的回调
     */
    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    /**
     * Wraps each pair as <name>value</name> inside one <xml> element, in list order;
     * [(appid,a1),(sign,S)] becomes <xml><appid>a1</appid><sign>S</sign></xml>, with values
     * appended as given.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        Log.e("orion", sb.toString());
        return sb.toString();
    }

    /**
     * 解析xml
     */
    public Map<String, String> parseXmlToMap(String xmlString) {
        // Collects every start tag except the root xml into a flat name-to-text map;
        // <xml><prepay_id>P</prepay_id></xml> gives {prepay_id=P}. A repeated tag keeps its last
        // text, and an element holding child tags makes nextText throw, so the whole call returns
        // null.
        try {
            Map<String, String> xml = new HashMap<>();
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(xmlString));

            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName)) {
                            xml.put(nodeName, pullParser.nextText());
                        }
                        break;

                }
                event = pullParser.next();
            }

            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 开始微信支付。
     */
    public void startPay() {
        // Without WeChat installed it shows a toast and stops before any network call; otherwise
        // each call starts a new PrepayTask that writes the same prepayInfo and payReq fields.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(R.string.tips_wx_uninstall);
            return;
        }
        // 首先获得预支付订单号
        new PrepayTask().execute();

    }
}
