/*
 * Shows a paged message board where the user can post, refresh, load further pages and, in one
 * case, delete messages. Every request posts the user id, the current time in milliseconds and a
 * token that SignUtils builds from both. Each reply is read the same way: code stays -999 until
 * the reply parses, a missing code counts as 1, a code above 0 means success, and otherwise the
 * reply's des text and, for -999, a generic network error are shown. pageNum is shared by refresh,
 * load-more and the loader, which rolls it back when a later page fails, while selectedPosition
 * carries the long-pressed item from the list to the delete request.
 */
package com.tortelix.translates.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.tortelix.translates.R;
import com.tortelix.translates.adapter.MessageAdapter;
import com.tortelix.translates.bean.MsgBoardInfo;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.util.SignUtils;
import com.tortelix.translates.util.UiUtils;
import com.tortelix.translates.view.dialog.ReplyDialogFragment;
import com.tortelix.translates.view.xlist.XListViewByAutoLoad;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgBoardActivity extends BaseSimpleActivity implements XListViewByAutoLoad.XListViewListener {
    private XListViewByAutoLoad listView;

    private MessageAdapter adapter;
    /**
     * selectedPosition is an index into the adapter data, not into the list rows, which include a
     * header.
     */
    private int pageNum = 0,pageCount = 0,selectedPosition;

    private List<MsgBoardInfo> messages;

    private void findById() {
        toolbar_title.setText(R.string.tv_msg);
        toolbar_iv_right.setImageResource(R.drawable.toolbar_menu_add);
        toolbar_iv_right.setVisibility(View.VISIBLE);
        toolbar_iv_left.setVisibility(View.VISIBLE);

        listView = (XListViewByAutoLoad) findViewById(R.id.lv_msg);
        listView.setXListViewListener(this);
        // Load-more stays off until a page has loaded successfully.
        listView.setPullLoadEnable(false);

        adapter = new MessageAdapter(mContext, messages);
        listView.setAdapter(adapter);
    }

    private void onClickListener() {
        toolbar_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an empty reply dialog; the text entered is posted as a new message.
                ReplyDialogFragment dialog = new ReplyDialogFragment();
                dialog.init(mContext, "", new ReplyDialogFragment.OnReplyListener() {
                    @Override
                    public void onReply(String msg) {
                        submitMessage(msg);
                    }
                });
                dialog.show(getSupportFragmentManager(), "reply");
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deleting is offered only when pageCount is exactly 1; otherwise the long press
                // is still consumed but does nothing.
                if (pageCount==1) {
                    // the list has a header row at position 0
                    if (position > 0) {
                        // Example: a press on row 3 selects adapter item 2.
                        selectedPosition = position - 1;
                        showDeleteConfirm();
                    }
                }
                return true;
            }
        });
    }

    private void submitMessage(final String content) {
        long timestamp = (new Date()).getTime();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", ""+ mUserId);
        params.put("timestamp", ""+ timestamp);
        // The token is computed from the same user id and timestamp sent in the two fields above.
        params.put("token", SignUtils.buildSign(mUserId, timestamp));
        params.put("content", content);

        HttpUtils.postRequest(mContext, "TRAddMessage.ashx", params, new ResponseCallback(){
            @Override
            public void onResponse(String result) {
                String des = "";
                int code = -999;
                try {
                    JSONObject obj = new JSONObject(result);
                    code = obj.optInt("code", 1);
                    des = obj.optString("des");

                    // On success the server returns the stored message, which is inserted at the
                    // top of the list without reloading.
                    if(code>0){
                        MsgBoardInfo msgInfo = JSON.parseObject(obj.optString("result"), MsgBoardInfo.class);
                        adapter.addItem(0,msgInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If parsing failed, code is still -999 and des is still empty, so only the
                // generic error is shown.
                if(code<=0) {
                    if (!TextUtils.isEmpty(des)) ToastUtils.show(des);
                    if (code == -999) ToastUtils.show(R.string.tip_http_error);
                }
            }
        });
    }

    private void deleteMessage() {
        long timestamp = (new Date()).getTime();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", ""+ mUserId);
        params.put("timestamp", ""+ timestamp);
        params.put("token", SignUtils.buildSign(mUserId, timestamp));
        // Reads the record id of the long-pressed item; selectedPosition must still point at the
        // same item when the reply arrives, because removeItem uses it again.
        params.put("recid", ""+ adapter.getData().get(selectedPosition).getRecID());

        HttpUtils.postRequest(mContext, "TRDelMsgAdmin.ashx", params, new ResponseCallback(){
            @Override
            public void onResponse(String result) {
                String des = "";
                int code = -999;
                try {
                    JSONObject obj = new JSONObject(result);
                    code = obj.optInt("code", 1);
                    des = obj.optString("des");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(code>0){
                    adapter.removeItem(selectedPosition);
                }

                // Unlike the other requests, des is shown on success too.
                if(!TextUtils.isEmpty(des)) ToastUtils.show(des);
                if(code==-999) ToastUtils.show(R.string.tip_http_error);
            }
        });
    }

    private void loadMessages() {
        long timestamp = (new Date()).getTime();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", ""+ mUserId);
        params.put("timestamp", ""+ timestamp);
        params.put("token", SignUtils.buildSign(mUserId, timestamp));
        params.put("pagenum", ""+ pageNum);

        HttpUtils.postRequest(mContext, "TRGetMessageList.ashx", params, new ResponseCallback(){
            @Override
            public void onResponse(String result) {
                String des = "";
                int code = -999;
                try {
                    JSONObject obj = new JSONObject(result);
                    code = obj.optInt("code", 1);
                    des = obj.optString("des");

                    // pageCount is taken from the ext field only while it is still 0, so in
                    // practice the first parsed reply fixes it for the life of the screen.
                    if(pageCount==0) pageCount = obj.optInt("ext");
                    if(code>0) messages = JSON.parseArray(obj.optString("result"), MsgBoardInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The list updates sit in their own try block, so a failure here is printed
                // instead of escaping the callback.
                try{
                    if(code>0){
                        // Page 0 replaces the list and ends a pull-to-refresh; any later page is
                        // appended and ends a load-more.
                        if(pageNum==0){
                            adapter.setData(messages);
                            listView.stopRefresh();
                        } else {
                            adapter.addData(messages);
                            listView.stopLoadMore();
                        }

                        listView.setPullLoadEnable(true);
                    } else {

                        if(!TextUtils.isEmpty(des)) ToastUtils.show(des);
                        if(code==-999) ToastUtils.show(R.string.tip_http_error);

                        listView.setPullLoadEnable(false);

                        // A failed later page undoes the increment from onLoadMore, e.g. pageNum 3
                        // goes back to 2 so the next load-more asks for page 3 again. On page 0,
                        // code 0 empties the list, while a network error keeps what is shown.
                        if(pageNum>0){
                            pageNum--;
                        } else {
                            if(code==0) adapter.setData(null);
                        }

                        // Both indicators are stopped because the failed request could have come
                        // from either gesture.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = UiUtils.createAlertDialogBuilder(mContext);
        builder.setMessage(R.string.tip_delete_message_confirm);

        builder.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMessage();
            }
        });

        builder.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh and turned back on only after page 0
        // succeeds.
        listView.setPullLoadEnable(false);
        pageNum = 0;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // Advances before loading; loadMessages rolls this back if the page fails.
        pageNum++;
        loadMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_board);

        findById();
        onClickListener();
        // Loads page 0 when the screen opens, without any pull gesture.
        loadMessages();
    }

}
