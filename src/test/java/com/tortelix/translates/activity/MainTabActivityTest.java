/*
 * Checks that the main tab screen registers its three tab specs and keeps its strip's selected
 * state in step with the TabHost's current tab, whether the tab is changed by a tap or through
 * getInstance(). It also checks that the current tab comes back after the activity is recreated.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TabHost;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The three tabs and their strip. */
public class MainTabActivityTest extends AppTestSupport {

    @Test
    public void tabsFollowTheStripAndTheIndexSurvivesARestart() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        TabHost tabHost = activity.getTabHost();
        for (String tag : new String[]{"translate", "store", "my"}) {
            assertNotNull(shadowOf(tabHost).getSpecByTag(tag));
        }
        // The translate tab starts selected.
        assertTrue(activity.findViewById(R.id.tab_translate).isSelected());

        activity.findViewById(R.id.tab_store).performClick();
        assertEquals(1, tabHost.getCurrentTab());
        assertTrue(activity.findViewById(R.id.tab_store).isSelected());
        assertFalse(activity.findViewById(R.id.tab_translate).isSelected());

        // getInstance() returns the live activity, and selecting a tab that way also updates the
        // strip.
        MainTabActivity.getInstance().selectTranslateTab();
        assertEquals(0, tabHost.getCurrentTab());
        assertTrue(activity.findViewById(R.id.tab_translate).isSelected());

        // back sends the app to the background instead of closing it
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The key is reported as handled, yet the activity does not finish.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tab_my).performClick();
        // recreate() saves and restores the activity state, and the "my" tab, index 2, comes back
        // selected.
        activity = controller.recreate().get();
        assertEquals(2, activity.getTabHost().getCurrentTab());
        assertTrue(activity.findViewById(R.id.tab_my).isSelected());
    }
}
