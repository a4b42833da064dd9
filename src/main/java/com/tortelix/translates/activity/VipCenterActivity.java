/*
 * Shows the membership purchase screen: a list of plans with a banner header and a footer holding
 * description, tip and a pay button. On create it binds the views, attaches listeners, then calls
 * loadVipItems, whose response fills the adapter, picks the default plan and shows or hides the
 * banner and footer texts. Tapping the pay button opens a PayPopupWindow; choosing Alipay or
 * WeChat sets payType and calls submitOrder, which posts the order, checks the returned money
 * token and hands the order to AlipayPay or WxPayHelper. A successful payment toasts, sets
 * RESULT_OK and finishes.
 */
package com.tortelix.translates.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.tortelix.translates.R;
import com.tortelix.translates.adapter.VipBuyAdapter;
import com.tortelix.translates.application.AppConfig;
import com.tortelix.translates.pay.alipay.AlipayPay;
import com.tortelix.translates.bean.PayInfo;
import com.tortelix.translates.bean.VipBuyExtInfo;
import com.tortelix.translates.bean.VipBuyInfo;
import com.tortelix.translates.pay.WxPayHelper;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.util.SignUtils;
import com.tortelix.translates.util.UiUtils;
import com.tortelix.translates.view.popup.PayPopupWindow;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VipCenterActivity extends BaseSimpleActivity {
    private ListView buyList;
    private VipBuyAdapter adapter;
    /**
     * Null until the TRGetVipItem.ashx response is parsed; the adapter then receives it through
     * setData.
     */
    private List<VipBuyInfo> vipItems;
    /**
     * Zero-based index into the adapter's data, with the list header already subtracted; set by a
     * row tap or by the server's default id, and read by submitOrder to pick the plan.
     */
    private int selectedIndex;
    private View headerView;
    private View footerView;
    private VipBuyExtInfo extInfo;
    private ImageView bannerImage;
    private TextView descText;
    private TextView tipText;
    private TextView payButton;
    /**
     * Recreated on every pay button tap; the choice listener dismisses it before submitting.
     */
    private PayPopupWindow payDialog;
    /**
     * 1 selects Alipay and 2 selects WeChat; the value is sent as "paytype" and also picks the
     * payment branch in submitOrder.
     */
    private int payType = 1;
    /**
     * Copied from the ext object of the item response and passed to PayPopupWindow; it stays 0 if
     * that response fails to parse.
     */
    private int wxPayEnabled = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findById looks up the list and toolbar views.
        setContentView(R.layout.activity_vipcenter);

        findById();
        onClickListener();

        // Runs after the listeners are attached, so the pay button and row taps work as soon as
        // data arrives.
        loadVipItems();
    }

    //找到布局绑定id
    private void findById(){
        toolbar_title.setText(R.string.txt_vip);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        buyList =(ListView)findViewById(R.id.buyList);

        headerView = LayoutInflater.from(mContext).inflate(R.layout.vipheader, null);
        bannerImage =(ImageView)headerView.findViewById(R.id.bannerImage);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        // The banner keeps a 5:3 shape with the screen width, e.g. a 1080-pixel-wide screen gives
        // 1080 * 3 / 5 = 648 pixels of height.
        param.height= UiUtils.getScreenWidth(mContext) * 3 / 5;
        bannerImage.setLayoutParams(param);

        footerView = LayoutInflater.from(mContext).inflate(R.layout.vipfooter, null);
        descText = (TextView) footerView.findViewById(R.id.descText);
        tipText = (TextView)footerView.findViewById(R.id.tipText);

        payButton = (TextView) footerView.findViewById(R.id.payButton);

        // vipItems has no list yet at this point, so the adapter starts empty until loadVipItems
        // calls setData.
        adapter = new VipBuyAdapter(mContext, vipItems);

		// Header and footer are added as non-selectable, so taps on them do not count as plan
		// choices; the header still takes list position 0, which is why the click handler
		// subtracts one.
		buyList.addHeaderView(headerView, null, false);
		buyList.addFooterView(footerView, null, false);
        buyList.setAdapter(adapter);


    }

    //设置onClick事件
    private void onClickListener(){
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBack();
            }
        });
        buyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // 减去列表头部占用的位置
                selectedIndex = position - 1;
                if(selectedIndex < 0) {
                    return;
                }
                adapter.setSelectedIndex(selectedIndex);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog = new PayPopupWindow(mContext, wxPayEnabled, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(payDialog != null) {
                            payDialog.dismiss();
                        }
                        // Only the two payment buttons submit; any other view id just closes the
                        // popup.
                        int id = v.getId();
                        if(id == R.id.pay_alipay){
                            payType = 1;
                            submitOrder();
                        }else if(id == R.id.pay_wx){
                            payType = 2;
                            submitOrder();
                        }
                    }
                });
                payDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    private void loadVipItems() {
        // The same millisecond timestamp is sent and fed into SignUtils.buildSign with the user
        // id, so the token matches the timestamp field of this request.
        long timeStamp = (new Date()).getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", "" + timeStamp);
        params.put("userid", "" + mUserId);
        params.put("token", SignUtils.buildSign(mUserId, timeStamp));
        HttpUtils.postRequest(mContext, "TRGetVipItem.ashx", params,
                new ResponseCallback() {
                    @Override
                    public void onResponse(String requestResponse) {
                        String des = "";
                        JSONObject responseObject;
                        int code = -999;

                        // If the body or any field fails to parse, code keeps -999 and the second
                        // block shows the generic no-data toast instead.
                        try {
                            responseObject = new JSONObject(requestResponse);
                            // A response without "code" defaults to 1 and is treated as success.
                            code = responseObject.optInt("code", 1);
                            des = responseObject.optString("des");
                            extInfo = JSON.parseObject(responseObject.optString("ext"), VipBuyExtInfo.class);
                            vipItems = JSON.parseArray(responseObject.optString("result"), VipBuyInfo.class);
                            // Read last, so a missing ext object throws here after the list has
                            // already been assigned.
                            wxPayEnabled = extInfo.getWXPay();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Any positive code counts as success and fills the screen from
                            // vipItems and extInfo.
                            if (code > 0) {
                                payButton.setVisibility(View.VISIBLE);
                                adapter.setData(vipItems);
                                // The server's default id is used directly as the zero-based
                                // selected index, which submitOrder later uses to pick the plan.
                                selectedIndex = extInfo.getDefaultID();
                                adapter.setSelectedIndex(selectedIndex);
                                if (!TextUtils.isEmpty(extInfo.getDes2())) {
                                    descText.setText(extInfo.getDes2());
                                    descText.setVisibility(View.VISIBLE);
                                } else {
                                    descText.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(extInfo.getDes3())) {
                                    // Des3 is used as the banner image source; an empty value
                                    // hides the banner instead of leaving a blank area.
                                    bannerImage.setVisibility(View.VISIBLE);
                                    // 加载横幅图片
                                    BitmapTypeRequest<String> request = Glide.with(mContext).load(extInfo.getDes3()).asBitmap();
                                    request.centerCrop();
                                    request.dontAnimate();
                                    request.into(bannerImage);
                                } else {
                                    bannerImage.setVisibility(View.GONE);
                                }

                                if (!TextUtils.isEmpty(extInfo.getDes4())) {
                                    tipText.setText(extInfo.getDes4());
                                    tipText.setVisibility(View.VISIBLE);
                                } else {
                                    tipText.setVisibility(View.GONE);
                                }

                            } else if (code == -999) {
                                // -999 is only reached when parsing failed, so the fixed no-data
                                // string is shown; otherwise the server's des text, if any, is
                                // shown.
                                ToastUtils.show(R.string.txt_updata_data_null);
                            } else if (!TextUtils.isEmpty(des)) {
                                ToastUtils.show(des);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void submitOrder() {
        // Uses the index last set by a row tap or by the default id from loadVipItems.
        final VipBuyInfo selVipBuyInfo = adapter.getData().get(selectedIndex);
        // Final because the response handler uses the same timestamp to check the money token.
        final long timeStamp = (new Date()).getTime();

        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", "" + timeStamp);
        params.put("userid", "" + mUserId);
        params.put("itemid", selVipBuyInfo.getVipID());
        params.put("paytype", "" + payType);
        params.put("token", SignUtils.buildSign(mUserId, timeStamp));
        // On success the handler starts the SDK payment matching payType; when the checks fail it
        // only shows a toast and no payment starts.
        HttpUtils.postRequest(mContext, "TRAddVipOrder.ashx", params, new ResponseCallback() {

            @Override
            public void onResponse(String requestResponse) {
                JSONObject responseObject;
                String des = "";
                int code = -999;
                PayInfo payInfo = null;

                try {
                    responseObject = new JSONObject(requestResponse);
                    code = responseObject.optInt("code", 1);
                    des = responseObject.optString("des");
                    // The WeChat app id from the order is written with commit, which stores it
                    // synchronously before any payment starts.
                    payInfo = JSON.parseObject(responseObject.optString("result"), PayInfo.class);
                    // 保存微信支付ID
                    mPreferences_setting.edit().putString(AppConfig.KEY_WX_APP_ID, payInfo.getWXID()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The token is rebuilt from this request's timestamp and the returned price;
                    // if it differs from the server's money token, code is forced to -999 so no
                    // payment starts and the no-data toast shows.
                    String moneyToken = SignUtils.buildSignSimple("" + timeStamp,
                            payInfo.getPrice());

                    if (!moneyToken.equals(payInfo.getMoneyToken())) {
                        code = -999;
                    }
                    if (code > 0) {
                        String orderID = payInfo.getOrderID();
                        String privateKey = payInfo.getPrivateKey(); // 密钥
                        String partner = payInfo.getPartner(); // 合作身份者ID
                        String seller = payInfo.getSeller(); // 商户账号

                        String wxPartner = payInfo.getWXPartner();
                        String wxKey = payInfo.getWXKey();
                        if (payType == 1) {
                            // The plan title, order id and price string from the response go to
                            // Alipay unchanged.
                            AlipayPay alipayPay = new AlipayPay((Activity) mContext, privateKey, partner, seller, selVipBuyInfo.getVipTitle(), orderID, payInfo.getPrice());
                            alipayPay.startPay();
                            // The callback is registered right after startPay; on success it
                            // toasts, returns RESULT_OK to the caller and closes this screen.
                            alipayPay.setPayCallback(new AlipayPay.PayCallback() {
                                @Override
                                public void onPayResult() {
                                    ToastUtils.show(R.string.pay_success);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else if (payType == 2) {
                            // An unparsable price leaves 0, so the amount passed on becomes 0.
                            double price = 0;
                            try {
                                price = Double.parseDouble(payInfo.getPrice());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // The price is multiplied by 100 before formatting, e.g. "12.5"
                            // becomes 1250.0 and is then passed through UiUtils.formatNumber.
                            WxPayHelper wxPayHelper = new WxPayHelper((Activity) mContext, wxPartner, wxKey, selVipBuyInfo.getVipTitle(), orderID, UiUtils.formatNumber(price * 100), true);
                            // Set through a static method before startPay, so the callback is in
                            // place when the payment result comes back.
                            WxPayHelper.setPayCallback(new WxPayHelper.PayCallback() {
                                @Override
                                public void onPayResult() {
                                    ToastUtils.show(R.string.pay_success);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            wxPayHelper.startPay();
                        }
                    } else if (code == -999) {
                        ToastUtils.show(R.string.txt_updata_data_null);
                    } else if (!TextUtils.isEmpty(des)) {
                        ToastUtils.show(des);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
