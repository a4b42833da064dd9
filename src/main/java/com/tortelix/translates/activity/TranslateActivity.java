/*
 * Runs a translation screen: the user picks a source and target language in a separate picker
 * activity, enters text in an input dialog, and the text is posted with a signed request to a
 * translation endpoint. A successful reply is shown, saved through TranslateRepository, and the
 * history list below is reloaded from it. Two text watchers keep inputText and translatedText in
 * step with the views, so the shown text is what gets spoken, copied or resent, and setting the
 * result text also starts speech when auto-speak is on. History items can be reopened, moved to
 * the top, favorited or deleted, and the chosen language pair is kept in user preferences. A
 * static instance and the needRefresh flag let other code restore an entry or ask for a history
 * reload on the next resume.
 */
package com.tortelix.translates.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.adapter.TranslateInfoAdapter;
import com.tortelix.translates.bean.TranslateInfo;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.LanguageUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.util.SignUtils;
import com.tortelix.translates.util.SpeechHelper;
import com.tortelix.translates.util.TranslateRepository;
import com.tortelix.translates.util.UiUtils;
import com.tortelix.translates.view.dialog.InputDialogFragment;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TranslateActivity extends BaseSimpleActivity {

    private ScrollView scrollView;
    private LinearLayout clearLayout;
    private LinearLayout resultLayout;
    private FrameLayout emptyLayout;
    private TextView fromLang;
    private TextView fromLangHint;
    private TextView toLang;
    private TextView toLangHint;
    private TextView sourceText;
    private TextView resultText;
    private TextView emptyHint;
    private ImageView clearButton;
    private ImageView speakSourceButton;
    private ImageView speakResultButton;
    private ImageView favoriteButton;
    private ImageView copyButton;
    private ImageView fullScreenButton;
    private ListView historyList;
    private List<TranslateInfo> history;
    private TranslateInfoAdapter historyAdapter;

    /**
     * Language codes sent as "from" and "to" in each request and used to pick the speech language;
     * loaded from preferences in onCreate and rewritten whenever a picker result or history entry
     * changes them.
     */
    private String fromLangCode;
    private String toLangCode;
    /**
     * Trimmed copy of the source view's text, refreshed by its TextWatcher on every setText, so it
     * is current as soon as the view is written.
     */
    private String inputText;
    /**
     * Set both by the response parser and by the result view's TextWatcher; speech, copy and
     * full-screen all read this field rather than the view.
     */
    private String translatedText;
    /**
     * Record behind the shown result. It is replaced with whatever the repository returns after a
     * save, and the favorite button reads and updates it.
     */
    private TranslateInfo currentInfo;
    private boolean autoSpeak;
    private float speakSpeed;
    /**
     * History position captured at long-press, then read later by the delete dialog's OK handler.
     */
    private int selectedIndex;

    /**
     * Polled and cleared in onResume; when set, the history list is reloaded once on the next
     * resume.
     */
    public static boolean needRefresh = false;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no screen
     * exists.
     */
    private static TranslateActivity instance;

    private SpeechHelper speechHelper;

    public static TranslateActivity getInstance() {
        return instance;
    }

    private void findById() {

        // Must run after the language codes are read in onCreate, because the language labels
        // below are filled from them.
        toolbar_title.setText(R.string.menu_1);

        scrollView = (ScrollView) findViewById(R.id.act_trans_scroll);
        clearLayout = (LinearLayout) findViewById(R.id.ll_tool_trans_clear);
        resultLayout = (LinearLayout) findViewById(R.id.ll_trans_result);
        emptyLayout = (FrameLayout) findViewById(R.id.fl_trans_empty);
        fromLang = (TextView) findViewById(R.id.tv_trans_activity_from_lang);
        fromLangHint = (TextView) findViewById(R.id.tv_trans_activity_from_lang_hint);
        toLang = (TextView) findViewById(R.id.tv_trans_activity_to_lang);
        toLangHint = (TextView) findViewById(R.id.tv_trans_activity_to_lang_hint);
        sourceText = (TextView) findViewById(R.id.tv_trans_activity_source_text);
        resultText = (TextView) findViewById(R.id.tv_trans_activity_result_text);
        emptyHint = (TextView) findViewById(R.id.tv_trans_activity_empty_hint);
        clearButton = (ImageView) findViewById(R.id.iv_tool_trans_clear);
        speakSourceButton = (ImageView) findViewById(R.id.iv_tool_trans_speak_input);
        speakResultButton = (ImageView) findViewById(R.id.iv_tool_trans_speak_result);
        favoriteButton = (ImageView) findViewById(R.id.iv_tool_trans_favorite);
        copyButton = (ImageView) findViewById(R.id.iv_tool_trans_copy);
        fullScreenButton = (ImageView) findViewById(R.id.iv_tool_trans_full_screen);
        historyList = (ListView) findViewById(R.id.lv_trans_activity_history);

        fromLang.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
        fromLangHint.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
        toLang.setText(LanguageUtils.getLanguageName(mContext, toLangCode));
        toLangHint.setText(LanguageUtils.getLanguageName(mContext, toLangCode));

        // Show history items
        history = TranslateRepository.getHistory();
        // The list and the empty hint are shown exclusively: an empty history shows only the hint.
        if (history.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
        }
        historyAdapter = new TranslateInfoAdapter(mContext, history);
        historyList.setAdapter(historyAdapter);
    }

    private void onClickListener() {

        // Choose source language
        fromLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LangSwitchActivity.class);
                // intent_type 0 and request code 102 select the source language; onActivityResult
                // matches on the same code.
                intent.putExtra("intent_type", 0);
                startActivityForResult(intent, 102);
            }
        });

        // Choose target language
        toLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LangSwitchActivity.class);
                // intent_type 1 and request code 103 select the target language.
                intent.putExtra("intent_type", 1);
                startActivityForResult(intent, 103);
            }
        });

        // Enter text and translate
        sourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is stopped and the old result hidden before editing, so a stale
                // translation never sits beside new input.
                speechHelper.stopSpeaking();
                inputText = sourceText.getText().toString().trim();
                resultLayout.setVisibility(View.GONE);
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.showInputDialog(mContext, inputText, new InputDialogFragment.InputCallback() {
                    @Override
                    public void onInput(String input) {
                        // Setting the text first fires the source TextWatcher, which stores the
                        // trimmed input in inputText before requestTranslation reads it.
                        sourceText.setText(input);
                        // An empty entry resets the screen to its empty state instead of sending a
                        // request.
                        if (TextUtils.isEmpty(input)) {
                            inputText = "";
                            resultText.setText("");
                            resultLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            requestTranslation();
                        }
                    }

                    @Override
                    public void clear() {
                        inputText = "";
                        sourceText.setText("");
                        resultText.setText("");
                        resultLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                });
                inputDialogFragment.show(getSupportFragmentManager(), "trans");
            }
        });

        // Copy input text
        sourceText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no input there is nothing to copy, so a long press opens the input dialog
                // like a normal tap.
                if (!TextUtils.isEmpty(inputText)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", inputText));
                    ToastUtils.show(R.string.message_text_copyed);
                } else {
                    sourceText.performClick();
                }
                return true;
            }
        });

        // Show and hide the clear button
        sourceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                inputText = sourceText.getText().toString().trim();
                // Visibility uses the untrimmed length, so whitespace-only text shows the clear
                // button even though inputText is then empty.
                if (s.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Speak the translation automatically when enabled
        resultText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any setText on the result view, including restoring a history item, lands here;
                // a non-empty result with autoSpeak on is read aloud by clicking the speak button
                // in code.
                translatedText = resultText.getText().toString().trim();
                if (!TextUtils.isEmpty(translatedText) && autoSpeak) {
                    speakResultButton.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        speakSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speech language is set before each call because the same helper speaks both
                // source and target text.
                speechHelper.setLanguage(fromLangCode);
                speechHelper.speak(inputText, speakSourceButton, 0);
            }
        });

        speakResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechHelper.setLanguage(toLangCode);
                speechHelper.speak(translatedText, speakResultButton, 1);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the result view fires its watcher with empty text, which empties
                // translatedText and starts no speech.
                speechHelper.stopSpeaking();
                UiUtils.hideKeyboard(mContext);
                resultLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                sourceText.setText("");
                resultText.setText("");
                inputText = "";
            }
        });

        // Show a history record and move it to the top
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                speechHelper.stopSpeaking();
                resultLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Scrolling is posted so it runs after the current event, once the new text has
                // been measured. Example: text height 1500 on a 2000 pixel screen gives 1500 -
                // 2000*3/5 = 300.
                sourceText.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, sourceText.getMeasuredHeight() - (UiUtils.getScreenHeight(mContext) * 3 / 5));
                    }
                });
                // Reads from the adapter's list, not the history field, because earlier moves
                // change the adapter's order.
                currentInfo = historyAdapter.getData().get(position);
                fromLangCode = currentInfo.getFrom();
                toLangCode = currentInfo.getTo();
                fromLang.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
                fromLangHint.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
                toLang.setText(LanguageUtils.getLanguageName(mContext, toLangCode));
                toLangHint.setText(LanguageUtils.getLanguageName(mContext, toLangCode));
                sourceText.setText(currentInfo.getText());
                resultText.setText(currentInfo.getTranslation());
                if (currentInfo.getStore() == 1) {
                    favoriteButton.setImageResource(R.drawable.collect_select);
                } else {
                    favoriteButton.setImageResource(R.drawable.collect_unselect);
                }

                // The reopened item's language pair becomes the saved default; commit writes it
                // synchronously.
                SharedPreferences.Editor userEditor = mPreferences_userinfo.edit();
                userEditor.putString("key_trans_from", fromLangCode);
                userEditor.putString("key_trans_to", toLangCode);
                userEditor.commit();

                // Item 0 is already on top. Any other item is moved to position 0 in the adapter
                // and deleted then saved again in storage, in that order, so the stored record
                // matches its new place.
                if (position > 0) {
                    historyAdapter.removeItem(position);
                    historyAdapter.addItem(0, currentInfo);
                    currentInfo.delete();
                    currentInfo.save();
                }
            }
        });

        // Delete a history record after confirmation
        historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                showDeleteConfirm();
                return true;
            }
        });

        // Toggle the favorite state of the translation
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a store value of 1 counts as a favorite; toggling writes 1 or -1, and any
                // other value is treated as not a favorite.
                if (currentInfo.getStore() == 1) {
                    favoriteButton.setImageResource(R.drawable.collect_unselect);
                    currentInfo.setStore(-1);
                } else {
                    favoriteButton.setImageResource(R.drawable.collect_select);
                    currentInfo.setStore(1);
                }
                currentInfo.update(currentInfo.getID());
                // The history is reloaded after the update so the list shows the new favorite
                // state.
                history = TranslateRepository.getHistory();
                historyAdapter.setData(history);
            }
        });

        // Show the translation full screen
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransScreenFullActivity.class);
                // The screen receives the text held in translatedText, not re-read from the view.
                intent.putExtra("intent_content", translatedText);
                startActivity(intent);
            }
        });

        // Copy translated text
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", translatedText));
                ToastUtils.show(R.string.message_trans_copy_succeed);
            }
        });
    }

    private void requestTranslation() {
        // The timestamp in milliseconds is sent on its own and also signed together with the user
        // id to build the token, so both values must come from the same call.
        long timestamp = (new Date()).getTime();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("userid", "" + mUserId);
        postParams.put("timestamp", "" + timestamp);
        postParams.put("token", SignUtils.buildSign(mUserId, timestamp));
        // inputText is already trimmed by the source watcher; a picker result resends it with the
        // new language pair.
        postParams.put("text", inputText);
        postParams.put("from", fromLangCode);
        postParams.put("to", toLangCode);
        HttpUtils.postRequest(mContext, "TRTransB.ashx", postParams, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                int code = -999;
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optInt("code", 1);
                    JSONObject jObject = json.optJSONObject("result");
                    // A missing "result" object makes this call throw, which the catch turns into
                    // code -999.
                    translatedText = jObject.optString("Translation");
                } catch (Exception e) {
                    e.printStackTrace();
                    code = -999;
                }
                // Only a positive code shows the result. A response that can't be parsed, or has
                // no "result", leaves code at -999, so nothing is shown, but a reply without a
                // "code" field counts as 1.
                if (code > 0) {
                    try {
                        // Failures while updating the views or saving are printed and swallowed,
                        // so a bad save does not end the callback.
                        resultLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        sourceText.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, sourceText.getMeasuredHeight() - (UiUtils.getScreenHeight(mContext) * 3 / 5));
                            }
                        });
                        resultText.setText(translatedText);
                        // The result is saved and the list reloaded only after the text has been
                        // shown.
                        showTranslation(inputText, fromLangCode, toLangCode, translatedText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Public entry point that takes another screen's record, shows it as the current translation,
     * makes its language pair the default, saves it and reloads the history.
     */
    public void restoreTranslation(TranslateInfo translationItem) {
        speechHelper.stopSpeaking();
        currentInfo = translationItem;
        resultLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        sourceText.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, sourceText.getMeasuredHeight() - (UiUtils.getScreenHeight(mContext) * 3 / 5));
            }
        });
        fromLangCode = currentInfo.getFrom();
        toLangCode = currentInfo.getTo();
        fromLang.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
        fromLangHint.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
        toLang.setText(LanguageUtils.getLanguageName(mContext, toLangCode));
        toLangHint.setText(LanguageUtils.getLanguageName(mContext, toLangCode));
        sourceText.setText(currentInfo.getText());
        resultText.setText(currentInfo.getTranslation());
        if (currentInfo.getStore() == 1) {
            favoriteButton.setImageResource(R.drawable.collect_select);
        } else {
            favoriteButton.setImageResource(R.drawable.collect_unselect);
        }

        SharedPreferences.Editor userEditor = mPreferences_userinfo.edit();
        userEditor.putString("key_trans_from", fromLangCode);
        userEditor.putString("key_trans_to", toLangCode);
        userEditor.commit();

        // The saved record returned by the repository replaces the passed one, so later favorite
        // toggles update that stored record.
        currentInfo = TranslateRepository.saveTranslate(currentInfo);

        // A record was just saved, so the list is shown without checking its size.
        emptyHint.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        history = TranslateRepository.getHistory();
        historyAdapter.setData(history);
    }

    /**
     * Builds a new record from the request values, saves it, and sets the favorite icon from the
     * returned record, so a stored favorite state is reflected.
     */
    private void showTranslation(String source, String from, String to, String result) {

        currentInfo = TranslateRepository.saveTranslate(new TranslateInfo(source, from, to, result));

        emptyHint.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        if (currentInfo.getStore() == 1) {
            favoriteButton.setImageResource(R.drawable.collect_select);
        } else {
            favoriteButton.setImageResource(R.drawable.collect_unselect);
        }
        history = TranslateRepository.getHistory();
        historyAdapter.setData(history);
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = UiUtils.createAlertDialogBuilder(mContext);
        builder.setMessage(R.string.message_new_snippet_delete_confirm).setPositiveButton(R.string.action_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The record is deleted from storage before the adapter entry is removed,
                        // because the adapter list is needed to find it by index.
                        TranslateRepository.deleteTranslate(historyAdapter.getData().get(selectedIndex));
                        historyAdapter.removeItem(selectedIndex);
                        // Only the emptied case changes visibility; the list is already visible
                        // when a delete is possible.
                        if (historyAdapter.getData().isEmpty()) {
                            historyList.setVisibility(View.GONE);
                            emptyHint.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton(R.string.action_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another result code and leave the languages unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    fromLangCode = data.getStringExtra("intent_trans_lang");
                    mPreferences_userinfo.edit().putString("key_trans_from", fromLangCode).commit();
                    fromLang.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
                    fromLangHint.setText(LanguageUtils.getLanguageName(mContext, fromLangCode));
                    if (!TextUtils.isEmpty(inputText)) {
                        // Writing the text back runs the source watcher again before the new
                        // language pair is sent.
                        sourceText.setText(inputText);
                        requestTranslation();
                    }
                    break;
                case 103:
                    toLangCode = data.getStringExtra("intent_trans_lang");
                    mPreferences_userinfo.edit().putString("key_trans_to", toLangCode).commit();
                    toLang.setText(LanguageUtils.getLanguageName(mContext, toLangCode));
                    toLangHint.setText(LanguageUtils.getLanguageName(mContext, toLangCode));
                    // A new target language retranslates existing input at once; with no input
                    // only the label and preference change.
                    if (!TextUtils.isEmpty(inputText)) {
                        requestTranslation();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before Lollipop the status bar handling is turned off; from Lollipop on, the toolbar
        // panel is pushed down by the status bar height instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mIsStatusBar = false;
        }
        setContentView(R.layout.activity_trans);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams rl_param = (RelativeLayout.LayoutParams) rl_toolbar_panel.getLayoutParams();
            rl_param.topMargin = UiUtils.getStatusBarHeight(this);
        }

        instance = this;
        // Defaults "zh" to "en" apply only when no pair has been saved; these must be read before
        // findById fills the labels.
        fromLangCode = mPreferences_userinfo.getString("key_trans_from", "zh");
        toLangCode = mPreferences_userinfo.getString("key_trans_to", "en");
        findById();
        // Listeners need the views from findById; they use speechHelper only when clicked, so
        // creating it afterwards still works.
        onClickListener();

        speechHelper = SpeechHelper.getInstance(MainTabActivity.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released and the static reference cleared, so getInstance no longer
        // returns a destroyed screen.
        speechHelper.release();
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech stops whenever the screen leaves the foreground.
        speechHelper.stopSpeaking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings are re-read on each resume so changes made on another screen apply on return:
        // auto-speak defaults to on and the rate to 1.0.
        autoSpeak = mPreferences_setting.getBoolean("key_trans_auto_speak", true);
        speakSpeed = mPreferences_setting.getFloat("key_speak_speed", 1.00f);
        speechHelper.setSpeechRate(speakSpeed);

        if (needRefresh) {
            // The flag is cleared before reloading, so one request causes exactly one refresh.
            needRefresh = false;
            history = TranslateRepository.getHistory();
            historyAdapter.setData(history);
            if (history.size() > 0) {
                historyList.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
            } else {
                historyList.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
            }
        }
    }
}
