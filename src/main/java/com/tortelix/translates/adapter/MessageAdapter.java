/*
 * Binds message-board entries to rows, always showing the sender, content and post time. A reply
 * line appears only when the entry has reply text, drawn in the entry's own reply colour through
 * UiUtils.parseColor.
 */
package com.tortelix.translates.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.base.BaseListAdapter;
import com.tortelix.translates.bean.MsgBoardInfo;
import com.tortelix.translates.util.UiUtils;

import java.util.List;

/**
 * 留言与反馈列表
 */
public class MessageAdapter extends BaseListAdapter<MsgBoardInfo> {

    public MessageAdapter(Context context, List<MsgBoardInfo> data) {
        super(context, data);
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, parent, false);
        }
        MsgBoardInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_client_name)).setText(info.getClientName());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(info.getContent());
        ((TextView) convertView.findViewById(R.id.tv_post_time)).setText(info.getPostTime());
        TextView reply = (TextView) convertView.findViewById(R.id.tv_reply);
        // Both branches set visibility because rows are recycled: a view that showed a reply for
        // an earlier entry must be hidden again for one without. TextUtils.isEmpty treats null and
        // "" alike.
        if (TextUtils.isEmpty(info.getReplyContent())) {
            reply.setVisibility(View.GONE);
        } else {
            reply.setVisibility(View.VISIBLE);
            reply.setText(info.getReplyContent());
            // The colour is applied on every bind, so a reused row never keeps the previous
            // entry's reply colour.
            reply.setTextColor(UiUtils.parseColor(info.getReplyColor()));
        }
        return convertView;
    }
}
