/*
 * A WebViewActivity that also shows a feedback row opening AdviceActivity and a toolbar text
 * opening MyFeedBackActivity.
 */
package com.tortelix.translates.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tortelix.translates.R;

public class HelpAndFeedbackActivity extends WebViewActivity {
    private LinearLayout adviceLayout;

    private void findById() {
        toolbar_tv_right.setText(R.string.my_feedback);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        adviceLayout = findViewById(R.id.adviceLayout);
        adviceLayout.setVisibility(View.VISIBLE);
    }

    private void onClickListener() {
        // 跳转到我的反馈页面
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyFeedBackActivity.class);
                startActivity(intent);
            }
        });
        // 跳转到意见反馈页面
        adviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AdviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findById runs right after the parent's onCreate and needs the layout set there to
        // contain adviceLayout and the toolbar text view, since neither is checked for null here.
        super.onCreate(savedInstanceState);
        // 寻找ID
        findById();
        // 监听事件
        onClickListener();
    }
}
