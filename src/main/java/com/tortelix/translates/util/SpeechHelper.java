/*
 * Wraps one TextToSpeech engine behind a shared instance, speaks text and animates a speaker icon
 * while it plays. speak stops any running utterance first and treats a press on the view already
 * playing as a stop. Otherwise it animates the icon, tags the view 1 and speaks the text. The
 * engine's onDone and onError callbacks return to the UI thread through the Activity context and
 * call stopSpeaking, which restores the icon, tags the view 0 and clears the speaking flag.
 * setLanguage decides whether later speak calls run at all.
 */
package com.tortelix.translates.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.ImageView;

import com.tortelix.translates.R;

import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class SpeechHelper extends UtteranceProgressListener implements
        TextToSpeech.OnUtteranceCompletedListener {

    private TextToSpeech tts;

    private Context context;

    private static SpeechHelper instance = null;

    /**
     * The view last passed to speak; stopSpeaking restores its icon and tag.
     */
    ImageView speakerView;

    /**
     * Starts true, so speak works before any setLanguage call. It turns false when the locale
     * lacks data or support, and speak then returns at once.
     */
    private boolean ready = true;

    private AnimationDrawable animation = null;

    private boolean speaking = false;

    private float speechRate = 1.0F;
    /**
     * 0 and 2 use the green animation and speaker icon, 1 the blue animation and speaker_me; 2
     * also shows the view while speaking and hides it (GONE) afterwards.
     */
    private int iconState = 0;

    private SpeechHelper(Context context) {
        this.context = context;

        tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {}
        });
        tts.setOnUtteranceProgressListener(this);
    }

    /**
     * The context from the first call is kept until release. onDone and onError cast it to
     * Activity, so it must be one.
     */
    public static SpeechHelper getInstance(Context context){
        if (instance == null) {
            synchronized (SpeechHelper.class) {
                if (instance == null) {
                    instance = new SpeechHelper(context);
                }
            }
        }

        return instance;
    }

    private void startAnimation(){
        speakerView.clearAnimation();
        if(iconState == 0){
            speakerView.setImageResource(R.drawable.speaker_animation_green_new);
        }else if(iconState == 1){
            speakerView.setImageResource(R.drawable.speaker_animation_blue);
        }else if(iconState == 2){
            speakerView.setVisibility(View.VISIBLE);
            speakerView.setImageResource(R.drawable.speaker_animation_green_new);
        }
        animation = (AnimationDrawable) speakerView.getDrawable();
        animation.start();
    }

    public boolean setLanguage(String language) {
        Locale lang = LanguageUtils.getLocale(context,language);
        int result = tts.setLanguage(lang);

        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            ready = false;

        } else {
            ready = true;

        }
        // Any other result, including the available codes, counts as ready.
        return ready;
    }

    public void release(){
        if(tts!=null){
            tts.stop();
            tts.shutdown();

        }
        // Cleared so that the next getInstance builds a new engine in place of this shut-down one.
        instance = null;
    }

    public void speak(String curText, ImageView speakerView, int iconState) {
        if(speaking){
            int tag = 0;
            try {
                // A missing tag fails on unboxing and a non-Integer tag fails the cast; both leave
                // tag 0, so the press starts speech.
                tag = (Integer) speakerView.getTag();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs after the tag is read because it resets the playing view's tag to 0. A tag of 1
            // means the press hit the playing view, so it only stops.
            stopSpeaking();
            if(tag==1){
                return;
            }
        }
        if(!ready){
            return;
        }
            this.iconState = iconState;

            this.speakerView = speakerView;

            if (tts != null) {
                speaking = true;
                startAnimation();
                this.speakerView.setTag(1);
                HashMap<String, String> params = new HashMap<String, String>();
                // Without an utterance id the engine does not call onDone or onError, and the icon
                // would keep animating after speech ends.
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "UniqueID");

                tts.setPitch(1.0f);

                tts.setSpeechRate(speechRate);

                // QUEUE_FLUSH drops anything still queued, so only this text plays.
                tts.speak(curText, TextToSpeech.QUEUE_FLUSH, params);

            }
    }

    public void setSpeechRate(float rate) {
        this.speechRate = rate;
    }

    public void stopSpeaking() {
        if (null != tts) {
            tts.stop();
        }
        if (animation != null) {
            animation.stop();
        }
        if (speakerView != null) {
            speakerView.clearAnimation();
            if(iconState == 0){
                speakerView.setImageResource(R.drawable.speaker);
            }else if(iconState == 1){
                speakerView.setImageResource(R.drawable.speaker_me);
            }else if(iconState == 2){
                speakerView.setImageResource(R.drawable.speaker);
                speakerView.setVisibility(View.GONE);
            }
            speakerView.setTag(0);

        }
        speaking = false;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopSpeaking();
            }

        });
    }

    @Override
    public void onError(String utteranceId) {
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopSpeaking();
            }

        });
    }

}
