/*
 * Launches StartAppActivity through create, start and resume with the shared setup in place. It
 * then prints either that the activity finished itself or the text of every visible TextView,
 * gathered by walking the window's view tree.
 */
package com.tortelix.translates;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.translates.activity.StartAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the manifest's launcher, StartAppActivity, as a user does,
 * with the backend stand-in up, and prints what the screen shows or that it closed.
 */
public class StartApp extends AppTestSupport {

    @Test
    public void launch() {
        StartAppActivity activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        // setup() has already run the lifecycle, so an activity that called finish during it
        // reports true here.
        if (activity.isFinishing()) {
            System.out.println("StartAppActivity closed: the signature check refused this build (not the release certificate).");
        } else {
            StringBuilder screen = new StringBuilder();
            collect(activity.getWindow().getDecorView(), screen);
            System.out.println("StartAppActivity shows:" + screen);
        }
    }

    private static void collect(View view, StringBuilder screen) {
        // A depth-first walk. isShown is true only when the view and all its ancestors are
        // visible, so hidden text is left out, and each text goes on its own indented line.
        if (view instanceof TextView && view.isShown()) screen.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
