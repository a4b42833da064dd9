/*
 * Lists the current user's own feedback entries from a single, unpaged request and lets the user
 * add a new one. The add button starts AdviceActivity with request code 101, and a RESULT_OK reply
 * triggers a reload. Replies follow the same convention as the message board: code -999 means the
 * reply did not parse, a missing code counts as 1, and a code above 0 means success.
 */
package com.tortelix.translates.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tortelix.translates.R;
import com.tortelix.translates.adapter.MessageAdapter;
import com.tortelix.translates.bean.MsgBoardInfo;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.util.SignUtils;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFeedBackActivity extends BaseSimpleActivity {
    private ListView listView;

    private MessageAdapter adapter;
    private List<MsgBoardInfo> feedbacks;

    private void findById() {
        toolbar_title.setText(R.string.tv_feedback);
        toolbar_iv_right.setImageResource(R.drawable.toolbar_menu_add);
        toolbar_iv_left.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.lv_feedback);
        adapter = new MessageAdapter(mContext, feedbacks);
        listView.setAdapter(adapter);
    }

    private void onClickListener() {
        toolbar_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AdviceActivity.class);
                // Request code 101 is matched in onActivityResult to reload the list once
                // AdviceActivity reports RESULT_OK.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 101) && (resultCode == RESULT_OK)) {
            loadFeedbacks();
        }
    }

    private void loadFeedbacks() {
        long timestamp = (new Date()).getTime();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", ""+ mUserId);
        params.put("timestamp", ""+ timestamp);
        params.put("token", SignUtils.buildSign(mUserId, timestamp));

        HttpUtils.postRequest(mContext, "TRGetMyAdvice.ashx", params, new ResponseCallback(){
            @Override
            public void onResponse(String result) {
                String des = "";
                int code = -999;
                try {
                    JSONObject obj = new JSONObject(result);
                    code = obj.optInt("code", 1);
                    des = obj.optString("des");
                    if(code>0) feedbacks = JSON.parseArray(obj.optString("result"), MsgBoardInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    // Success replaces the whole list; code 0 empties it, while a parse or network
                    // failure (-999) keeps the old entries and shows the generic error.
                    if(code>0){
                        adapter.setData(feedbacks);
                    } else {
                        if(!TextUtils.isEmpty(des)) ToastUtils.show(des);
                        if(code==-999) ToastUtils.show(R.string.tip_http_error);
                        if(code==0) adapter.setData(null);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);

        findById();
        onClickListener();
        // The list is fetched once on open and again only when a new entry is reported back.
        loadFeedbacks();
    }
}
