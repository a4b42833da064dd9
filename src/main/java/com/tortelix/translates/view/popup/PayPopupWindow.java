/*
 * Builds a full-width popup with Alipay and WeChat Pay choices, both reporting to one click
 * listener that must tell them apart by view id. The WeChat choice appears only when wxPayEnabled
 * is 1.
 */
package com.tortelix.translates.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tortelix.translates.R;

/**
 * 选择支付方式的弹窗，微信支付只在开启时显示
 */
public class PayPopupWindow extends PopupWindow {

    public PayPopupWindow(Context context, int wxPayEnabled, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_pay, null);
        View alipay = view.findViewById(R.id.pay_alipay);
        View wxpay = view.findViewById(R.id.pay_wx);
        alipay.setOnClickListener(listener);
        wxpay.setOnClickListener(listener);
        // Any value other than 1, including 0 and negatives, hides the WeChat choice.
        wxpay.setVisibility(wxPayEnabled == 1 ? View.VISIBLE : View.GONE);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With focusable and outside-touchable set, a background drawable lets a tap outside the
        // popup or the back key dismiss it; transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
