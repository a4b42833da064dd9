/*
 * Lists speech-speed choices and marks one row through its text view's selected state.
 * setSelectedIndex stores the choice and rebinds the visible rows, so the mark moves.
 */
package com.tortelix.translates.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.base.BaseListAdapter;
import com.tortelix.translates.bean.SpeakSpeedInfo;

import java.util.List;

/**
 * 语速列表，选中的一行被标记
 */
public class SpeakSpeedAdapter extends BaseListAdapter<SpeakSpeedInfo> {
    /**
     * -1 matches no position, so no row is marked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public SpeakSpeedAdapter(Context context, List<SpeakSpeedInfo> data) {
        super(context, data);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_speak_speed, parent, false);
            // 喇叭在播放示例时才显示
            convertView.findViewById(R.id.iv_voice).setVisibility(View.GONE);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_speed);
        text.setText(getItem(position).getText());
        // Selected is set on every bind, false included, so a recycled row drops a mark it
        // carried.
        text.setSelected(position == selectedIndex);
        return convertView;
    }
}
