/*
 * Hosts the app's three top-level screens (translate, store, more) in a TabHost and keeps a row of
 * custom tab buttons in step with it. The buttons from the layout receive clicks and show the
 * selected state, while initTabs registers one TabHost entry per screen, so index 0, 1 and 2 must
 * mean the same screen in both places. currentTab is the shared selection: it is restored from the
 * saved state in onCreate before either set is built, updated on each click, and saved again in
 * onSaveInstanceState. A static reference to the live activity lets other screens reach it through
 * getInstance.
 */
package com.tortelix.translates.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortelix.translates.R;

public class MainTabActivity extends TabActivity implements View.OnClickListener{

    private TabHost tabHost;

    /**
     * Index of the shown tab, following the order of the addTab calls in initTabs: 0 translate, 1
     * store, 2 more.
     */
    private int currentTab = 0;
    private View translateTab;
    private View storeTab;
    private View myTab;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the activity is
     * created or after it is destroyed.
     */
    private static MainTabActivity instance;

    private void initTabViews(){
        translateTab = findViewById(R.id.tab_translate);
        storeTab = findViewById(R.id.tab_store);
        myTab = findViewById(R.id.tab_my);

        ImageView iv1 = (ImageView)translateTab.findViewById(R.id.iv);
        iv1.setImageResource(R.drawable.tab_icon_tran);
        TextView tv1 = (TextView)translateTab.findViewById(R.id.tv);
        tv1.setText(R.string.tab_txt_translate);

        ImageView iv2 = (ImageView)storeTab.findViewById(R.id.iv);
        iv2.setImageResource(R.drawable.tab_icon_shop);
        TextView tv2 = (TextView)storeTab.findViewById(R.id.tv);
        tv2.setText(R.string.tab_txt_store);

        ImageView iv3 = (ImageView)myTab.findViewById(R.id.iv);
        iv3.setImageResource(R.drawable.tab_icon_me);
        TextView tv3 = (TextView)myTab.findViewById(R.id.tv);
        tv3.setText(R.string.tab_txt_more);

        translateTab.setOnClickListener(this);
        storeTab.setOnClickListener(this);
        myTab.setOnClickListener(this);

        // Applies the selection restored in onCreate to the buttons, which is why it must run
        // after the three views are looked up above.
        updateTabSelection(currentTab);
    }

    public static MainTabActivity getInstance(){
        return instance;
    }

    private void initTabs() {
        tabHost = getTabHost();

        addTab("translate",R.string.tab_txt_translate,new Intent().setClass(this, TranslateActivity.class),R.drawable.tab_icon_tran);
        addTab("store",R.string.tab_txt_shop,new Intent().setClass(this, StoreActivity.class),R.drawable.tab_icon_shop);
        addTab("my",R.string.tab_txt_more,new Intent().setClass(this, MoreActivity.class),R.drawable.tab_icon_me);

        // Shows the screen for the restored index; without this call the TabHost opens on its
        // first tab even when another one was restored.
        tabHost.setCurrentTab(currentTab);
    }

    /**
     * Marks exactly one button as selected; any index other than 0, 1 or 2 leaves the current
     * states untouched.
     */
    private void updateTabSelection(int index){
        if(index==0){
            translateTab.setSelected(true);
            storeTab.setSelected(false);
            myTab.setSelected(false);
        } else if(index==1) {
            translateTab.setSelected(false);
            storeTab.setSelected(true);
            myTab.setSelected(false);
        } else if(index==2) {
            translateTab.setSelected(false);
            storeTab.setSelected(false);
            myTab.setSelected(true);
        }
    }

    private void addTab(String label, int labelId, Intent intent, int iconId) {
        Resources resources = this.getResources();
        addTabView(label, resources.getString(labelId), intent, iconId);
    }

    /**
     * Inflates a fresh indicator view for each TabHost entry; these indicators are separate from
     * the layout buttons that initTabViews wires up.
     */
    private void addTabView(String label, String text, Intent intent, int iconId) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.view_main_tab_widget,null);
        ImageView iv = (ImageView)tabView.findViewById(R.id.iv);
        iv.setImageResource(iconId);
        TextView tv = (TextView)tabView.findViewById(R.id.tv);
        tv.setText(text);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(label).setIndicator(tabView).setContent(intent);
        tabHost.addTab(tabSpec);
    }

    // The back key sends the app to the background instead of closing it
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of the back key is consumed; the key-up and every other key go
        // through the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Lets other code switch back to the translate screen, updating the TabHost and the button
     * states together.
     */
    public void selectTranslateTab(){
        currentTab = 0;
        tabHost.setCurrentTab(currentTab);
        updateTabSelection(currentTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_translate:
                // Tapping the tab that is already shown does nothing, so the TabHost is never
                // asked to switch to itself.
                if(currentTab == 0) return;
                currentTab = 0;
                tabHost.setCurrentTab(currentTab);
                updateTabSelection(currentTab);
                break;
            case R.id.tab_store:
                if(currentTab == 1) return;
                currentTab = 1;
                tabHost.setCurrentTab(currentTab);
                updateTabSelection(currentTab);
                break;
            case R.id.tab_my:
                if(currentTab == 2) return;
                currentTab = 2;
                tabHost.setCurrentTab(currentTab);
                updateTabSelection(currentTab);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_tab);
        super.onCreate(savedInstanceState);

        // From Lollipop on, content is laid out behind the status bar; MoreActivity pushes its
        // toolbar down by the status bar height on the same versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Restores the tab before initTabViews and initTabs run, since both read currentTab; a
        // missing key falls back to 0.
        if(savedInstanceState!=null){
            currentTab = savedInstanceState.getInt("currentTab",0);
        }

        instance = this;
        initTabViews();
        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so a destroyed activity is not handed out by getInstance.
        instance = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab",currentTab);
    }
}
