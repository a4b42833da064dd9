/*
 * Lets the user pick one of five speech rates, saves the choice under the preference key
 * MoreActivity reads, and plays a sample at that rate. findById builds the list and marks the
 * stored speed, the item click handler saves and previews the choice, and each click sets
 * RESULT_OK so the caller refreshes its label. Any sample still playing is stopped when the screen
 * pauses.
 */
package com.tortelix.translates.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.SpeakSpeedAdapter;
import com.tortelix.translates.bean.SpeakSpeedInfo;
import com.tortelix.translates.util.SpeechHelper;

import java.util.ArrayList;
import java.util.List;

public class SpeakSpeedActivity extends BaseSimpleActivity {
    private ListView listView;

    private SpeakSpeedAdapter adapter;
    private List<SpeakSpeedInfo> speeds;

    private SpeechHelper speechPlayer;

    private void findById(){
        toolbar_title.setText(R.string.tv_speak_speed);
        toolbar_iv_left.setVisibility(View.VISIBLE);

        listView = (ListView)findViewById(R.id.lv_speak_speed);

        speeds = new ArrayList<>();

        speeds.add(new SpeakSpeedInfo(0.6f, this.getResources().getString(R.string.tv_speak_speed_slow)));
        speeds.add(new SpeakSpeedInfo(0.8f, this.getResources().getString(R.string.tv_speak_speed_slow_1)));
        speeds.add(new SpeakSpeedInfo(1.0f, this.getResources().getString(R.string.tv_speak_speed_normal)));
        speeds.add(new SpeakSpeedInfo(1.2f, this.getResources().getString(R.string.tv_speak_speed_fast)));
        speeds.add(new SpeakSpeedInfo(1.5f, this.getResources().getString(R.string.tv_speak_speed_fast_1)));

        // Defaults to 1.0f, the third entry, when no speed has been saved.
        float oldSpeed = mPreferences_setting.getFloat("key_speak_speed", 1.0f);

        int selectedIndex = 0;

        // Exact float comparison against the listed values; if nothing matches, the selection
        // stays on index 0, the slowest speed.
        for(int i=0;i<speeds.size();i++){
            if(speeds.get(i).getSpeed()==oldSpeed){
                selectedIndex = i;
                break;
            }
        }

        adapter = new SpeakSpeedAdapter(mContext,speeds);
        adapter.setSelectedIndex(selectedIndex);
        listView.setAdapter(adapter);
    }

    private void onClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);

                SpeakSpeedInfo item = adapter.getData().get(position);

                // commit writes synchronously, so the value is already stored when MoreActivity
                // re-reads it on return.
                mPreferences_setting.edit().putFloat("key_speak_speed", item.getSpeed()).commit();

                speechPlayer.setLanguage("en");
                speechPlayer.setSpeechRate(item.getSpeed());
                // Plays the demo string in English at the chosen rate, passing the tapped row's
                // voice icon to the helper.
                speechPlayer.speak(getResources().getString(R.string.demo),(ImageView)view.findViewById(R.id.iv_voice), 2);

                // Set on every pick, so returning after at least one tap makes MoreActivity
                // refresh its label.
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak_speed);

        findById();
        onClickListener();

        // The helper is obtained with the main tab activity as its argument, not with this screen.
        speechPlayer = SpeechHelper.getInstance(MainTabActivity.getInstance());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops any sample still playing when the user leaves this screen.
        speechPlayer.stopSpeaking();
    }
}
