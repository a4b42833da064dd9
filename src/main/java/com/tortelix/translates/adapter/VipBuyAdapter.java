/*
 * Lists membership plans with their title, price, sale text and summary, and marks the chosen plan
 * by activating its whole row. setSelectedIndex records the choice and triggers a rebind, so the
 * mark follows it.
 */
package com.tortelix.translates.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.base.BaseListAdapter;
import com.tortelix.translates.bean.VipBuyInfo;

import java.util.List;

/**
 * 会员套餐列表，选中的一行被标记
 */
public class VipBuyAdapter extends BaseListAdapter<VipBuyInfo> {
    /**
     * Starts at -1, below every position, so no plan is activated until a choice is made.
     */
    private int selectedIndex = -1;

    public VipBuyAdapter(Context context, List<VipBuyInfo> data) {
        super(context, data);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_vip_buy, parent, false);
        }
        VipBuyInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getVipTitle());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(info.getVipPrice());
        ((TextView) convertView.findViewById(R.id.tv_sale)).setText(info.getVipSale());
        ((TextView) convertView.findViewById(R.id.tv_summary)).setText(info.getVipSummary());
        // The state is set on the row view itself rather than a child. The false case is written
        // too, which clears a recycled row.
        convertView.setActivated(position == selectedIndex);
        return convertView;
    }
}
