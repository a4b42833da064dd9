/*
 * Shows one text, passed in the "intent_content" extra, across the whole screen with the status
 * bar hidden, and offers a back button that calls onBack.
 */
package com.tortelix.translates.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelix.translates.R;

public class TransScreenFullActivity extends BaseSimpleActivity {

    private TextView contentText;
    private ImageView backButton;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the window
        // starts without the status bar.
        View decorView = getWindow().getDecorView();

        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(option);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_full_screen);

        // If the extra is missing, getStringExtra returns null, and setText shows an empty view.
        content = getIntent().getStringExtra("intent_content");
        findById();
        onClickListener();
    }

    private void findById() {
        contentText = (TextView) findViewById(R.id.content_text);
        backButton = (ImageView) findViewById(R.id.back_button);
        contentText.setText(content);
    }

    private void onClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

    }
}
