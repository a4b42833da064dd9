/*
 * Shows languages as rows whose index letter heads each run of equal first letters, with the
 * display name looked up through LanguageUtils. getPositionForLetter lets a letter index jump to
 * the first row of a group. Grouping is worked out per row from the row above, so the order of the
 * data decides the groups.
 */
package com.tortelix.translates.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.base.BaseListAdapter;
import com.tortelix.translates.bean.LangInfo;
import com.tortelix.translates.util.LanguageUtils;

import java.util.List;

/**
 * 语言列表，每组首字母只在该组第一行显示
 */
public class LangListAdapter extends BaseListAdapter<LangInfo> {

    public LangListAdapter(Context context, List<LangInfo> data) {
        super(context, data);
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lang, parent, false);
        }
        LangInfo info = getItem(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        // The letter is set on every bind, even when it will be hidden, because a recycled row may
        // later head a group.
        letter.setText(info.getFirstLetter());
        // the rows are sorted by letter, so a group starts where the letter differs from the row above
        boolean first = position == 0 || !info.getFirstLetter().equals(getItem(position - 1).getFirstLetter());
        // For letters A, A, B, rows 0 and 2 show their letter and row 1 hides it. GONE also
        // removes the space the letter would take.
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(LanguageUtils.getLanguageName(mContext, info.getLang()));
        return convertView;
    }

    /**
     * The first row whose index letter is c, or -1.
     */
    public int getPositionForLetter(char c) {
        // Scans from the top and compares only the first character. With letters A, A, B, a search
        // for 'B' returns 2, and a letter no row has returns -1.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getFirstLetter().charAt(0) == c) {
                return i;
            }
        }
        return -1;
    }
}
