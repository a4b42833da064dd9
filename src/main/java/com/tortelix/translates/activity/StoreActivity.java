/*
 * Lists the translations marked as favorites and lets the user reopen or unstar them. onResume
 * reloads the list from TranslateRepository each time, so changes made on other screens appear on
 * return. Tapping a row hands the item to the translate screen through static instances. Tapping
 * the star clears the favorite mark in storage and tells the translate screen to refresh.
 */
package com.tortelix.translates.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.TranslateInfoAdapter;
import com.tortelix.translates.adapter.base.BaseListAdapter;
import com.tortelix.translates.bean.TranslateInfo;
import com.tortelix.translates.util.TranslateRepository;
import com.tortelix.translates.util.UiUtils;

import java.util.List;

public class StoreActivity extends BaseSimpleActivity {

    private ListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TranslateInfoAdapter adapter;
    private List<TranslateInfo> translates;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate, so the adapter already exists when setData is called; the empty
        // layout follows the reloaded size.
        translates = TranslateRepository.getFavorites();
        if (translates.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        adapter.setData(translates);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On versions below Lollipop the status-bar handling is switched off. On Lollipop and
        // later, the toolbar panel is pushed down by the status bar height so it is not drawn
        // under the bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mIsStatusBar = false;
        }
        setContentView(R.layout.store_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_toolbar_panel.getLayoutParams();
            layoutParams.topMargin = UiUtils.getStatusBarHeight(this);
        }

        findById();
        onClickListener();
    }

    private void findById() {
        toolbar_title.setText(R.string.title_store);
        listView = (ListView) findViewById(R.id.list);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.empty_store);
        // translates has not been assigned yet at this point; rows reach the adapter through
        // setData in onResume.
        adapter = new TranslateInfoAdapter(mContext, this.translates);
        listView.setAdapter(adapter);
    }

    private void onClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both static lookups are null-checked because either screen may not exist. The
                // tab switch runs before the restore so the translate tab is visible when the item
                // loads.
                TranslateInfo translateInfo = adapter.getData().get(position);
                if (MainTabActivity.getInstance() != null) {
                    MainTabActivity.getInstance().selectTranslateTab();
                }
                if (TranslateActivity.getInstance() != null) {
                    TranslateActivity.getInstance().restoreTranslation(translateInfo);
                }
            }
        });

        adapter.setOnChildClickListener(R.id.star, new BaseListAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View rootView, View targetView, Integer position, Object model) {
                // The item is fetched before removeItem shifts the positions. Then store is set to
                // -1 and saved by ID, so the next reload leaves it out.
                TranslateInfo translateInfo = adapter.getData().get(position);
                adapter.removeItem(position);
                translateInfo.setStore(-1);
                translateInfo.update(translateInfo.getID());
                if (adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // Flags the translate screen, which may show this item's star state, to reload.
                TranslateActivity.needRefresh = true;
            }
        });
    }
}
