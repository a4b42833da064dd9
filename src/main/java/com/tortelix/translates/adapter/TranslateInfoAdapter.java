/*
 * Binds translation records to rows with the source text, the translation, and a star whose
 * selected state shows whether the record is stored.
 */
package com.tortelix.translates.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.base.BaseListAdapter;
import com.tortelix.translates.bean.TranslateInfo;

import java.util.List;

/**
 * 翻译记录列表（历史与收藏）
 */
public class TranslateInfoAdapter extends BaseListAdapter<TranslateInfo> {

    public TranslateInfoAdapter(Context context, List<TranslateInfo> data) {
        super(context, data);
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_translate, parent, false);
        }
        TranslateInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(info.getText());
        ((TextView) convertView.findViewById(R.id.tv_translation)).setText(info.getTranslation());
        // Only a store value of exactly 1 lights the star. Any other value leaves it unselected,
        // and setting false each time clears recycled rows.
        convertView.findViewById(R.id.star).setSelected(info.getStore() == 1);
        return convertView;
    }
}
