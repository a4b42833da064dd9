/*
 * Shows every language from LanguageUtils sorted by first letter, lets a side letter bar jump the
 * list, and returns the tapped language's code to the caller. onCreate reads intent_type before
 * findById, because findById picks the toolbar title from it. A tap puts that row's getLang()
 * under intent_trans_lang and finishes with RESULT_OK. Leaving by back sets no result.
 */
package com.tortelix.translates.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.LangListAdapter;
import com.tortelix.translates.bean.LangInfo;
import com.tortelix.translates.util.LanguageUtils;
import com.tortelix.translates.view.MyLetterView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 语言选择界面
 */
public class LangSwitchActivity extends BaseSimpleActivity {

    private TextView letterHint;
    private MyLetterView letterView;
    private ListView listView;
    private List<LangInfo> languages;
    private LangListAdapter adapter;
    /**
     * 0, also the default when the extra is missing, picks the source language and shows its
     * title. Any other value (1 from the caller) shows the target-language title.
     */
    private int type;

    private void findById() {
        if (type == 0) {
            // 原始语种
            toolbar_title.setText(R.string.source_language);
        } else {
            // 目标语种
            toolbar_title.setText(R.string.target_language);
        }
        toolbar_iv_left.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.listView);
        letterHint = findViewById(R.id.letterHint);
        letterView = findViewById(R.id.letterView);
        letterView.setTextView(letterHint);
        letterView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        languages = LanguageUtils.getLanguageList();
        // 根据首字母进行排序
        Collections.sort(languages, new FirstLetterComparator());
        adapter = new LangListAdapter(mContext, languages);
        listView.setAdapter(adapter);
    }

    private void onClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up in the adapter's data, so the index matches what the
                // ListView shows.
                LangInfo langInfo = adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("intent_trans_lang", langInfo.getLang());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_switch);
        type = getIntent().getIntExtra("intent_type", 0);
        // 查找控件
        findById();
        // 设置监听事件
        onClickListener();
    }

    public class FirstLetterComparator implements Comparator<LangInfo> {
        @Override
        public int compare(LangInfo o1, LangInfo o2) {
            // Orders by the natural compareTo of the first-letter values, which is the same order
            // the letter bar lookup relies on to find the first row for a letter.
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        }
    }

    private class LetterTouchListener implements
            MyLetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Only the first character of the touched string is used. A result of -1 means no
            // language starts with that letter, and the list stays where it is.
            char c = s.charAt(0);
            int position = adapter.getPositionForLetter(c);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }
}
