/*
 * Shows a web page passed in the "intent_url" extra inside a WebView, with a toolbar back arrow, a
 * close button and a progress bar. onCreate reads and normalizes the URL, binds views, applies
 * settings (JavaScript on, no cache, a user agent carrying the user id and a token from
 * getWebToken), then loads the page and attaches the clients. The WebViewClient keeps navigation
 * on the starting host and sends other hosts and downloads to the system. The WebChromeClient
 * turns script alerts, confirms and prompts into dialogs. JsInterface lets the page open the
 * message board, advice and VIP screens.
 */
package com.tortelix.translates.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.util.CryptoUtils;
import com.tortelix.translates.util.UiUtils;

/**
 * toLowerCase below uses the default locale, which this lint suppression covers.
 */
@SuppressLint("DefaultLocale")
public class WebViewActivity extends BaseSimpleActivity {

    protected WebView mWebView;
    private ProgressBar progressbar;
    private String mUrl;
    private boolean mIsAndroid5;
    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mUploadFileForAndroid5;
    private static String LOCALIMGFILENAME = "webpic.jpg";
    private TextView top_tv_close;

    /**
     * Prefixed to the arguments before encryption, so the token depends on both this key and the
     * arguments.
     */
    private static String WEB_KEY = "YOUR_WEB_KEY";

    // 由WEB_KEY和参数生成网页令牌
    private String getWebToken(String... args) {
        // The arguments are appended in the order given, so swapping them gives a different token.
        StringBuffer sb = new StringBuffer();
        sb.append(WEB_KEY);
        for (String str : args)
            sb.append(str);

        return CryptoUtils.encrypt(sb.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // This must run first: it sets mUrl and the views that the later setup steps and
        // showWebView use.
        findById();             //找到布局绑定id

        onClickListener();      //设置onClick事件

        setWebSetting();

        mWebView.setVisibility(View.VISIBLE);

        showWebView();
    }

    //找到布局绑定id
    private void findById() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("intent_url");
        if (mUrl == null)
            mUrl = "";

        String lowerUrl = mUrl.toLowerCase();
        if (!(lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://") || lowerUrl.startsWith("ftp://"))) {
            mUrl = "http://" + mUrl;
        }

        mWebView = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.pb);
        toolbar_tv_left.setVisibility(View.VISIBLE);
        top_tv_close = (TextView) findViewById(R.id.top_tv_close);

    }

    //返回键
    @Override
    public void onBack() {
        // The back arrow and back key step through page history first and close the screen only
        // when there is none.
        if (mWebView.canGoBack()) {//后退网页
            mWebView.goBack();
        } else {
            finish();
        }
    }

    //设置onClick事件
    private void onClickListener() {
        toolbar_tv_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBack();
            }
        });
        // Close leaves the screen even when page history remains.
        top_tv_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);            //打开js支持
        settings.setBuiltInZoomControls(true);          //设置内置的缩放控件
        settings.setSupportZoom(true);                  //支持缩放，默认为true
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);         //根据屏幕大小缩放页面
        settings.setSaveFormData(true);                 //保存表单数据
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are always fetched from the network and never served from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The user agent gets "/ddtdyy/", the user id and a token built from that id appended, so
        // every request from this WebView carries them.
        settings.setUserAgentString(settings.getUserAgentString() + "/ddtdyy/"
                + mUserId + "/" + getWebToken(mUserId + ""));

        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
    }

    private void showWebView() {
        mWebView.loadUrl(mUrl);
        // Page scripts reach JsInterface through the global name "TDYYWebView".
        mWebView.addJavascriptInterface(new JsInterface(this), "TDYYWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 只在WebView内加载本站的http、https和ftp地址，其他网站交给系统打开，返回true表示不加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Scheme matching ignores case, as in findById.
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")
                        || lowerUrl.startsWith("ftp://")) {
                    // 用户代理带有用户id和令牌，不发给其他网站
                    String host = Uri.parse(url).getHost();
                    // The host is compared with the current mUrl; a link to another host, or one
                    // with no host, opens in an external app, so the extended user agent is not
                    // sent there.
                    if (host == null || !host.equalsIgnoreCase(Uri.parse(mUrl).getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // Remembering the followed URL keeps later host checks tied to the page now
                    // shown.
                    mUrl = url;
                    return false;
                }

                // Any other scheme is neither loaded nor handed to another app.
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder builder = UiUtils.createAlertDialogBuilder(mContext);
                builder.setMessage(message)
                        .setPositiveButton(R.string.sure, null);
                // Returning true consumes every key, including back, so the dialog closes only
                // through its button.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int which,
                                         KeyEvent event) {
                        return true;
                    }
                });
                builder.create().show();
                // The alert is confirmed at once, so the page script continues while the dialog is
                // still on screen.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                AlertDialog.Builder b = UiUtils.createAlertDialogBuilder(mContext);
                b.setMessage(message)
                        .setPositiveButton(R.string.sure,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNeutralButton(R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                });
                // A cancel that bypasses the buttons still answers the script, so it is not left
                // waiting.
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                // Consuming all keys keeps back from closing the dialog without a confirm or
                // cancel reaching the script.
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int which,
                                         KeyEvent event) {
                        return true;
                    }
                });
                b.create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder b = UiUtils.createAlertDialogBuilder(mContext);
                b.setMessage(message);
                // The field starts with the script's default value; the sure button returns its
                // text to the script.
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);
                b.setView(et)
                        .setPositiveButton(R.string.sure,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm(et.getText().toString());
                                    }
                                })
                        .setNeutralButton(R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                });
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int which,
                                         KeyEvent event) {
                        return true;
                    }
                });
                b.create().show();
                return true;
            }

            // 当WebView进度改变时更新窗口进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and sets the new
                // progress, so each new page load brings it back.
                if (newProgress == 100) {
                    // 网页加载完毕，隐藏进度条
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    // 更新进度
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // 动态更新标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows the title of the page being shown.
                toolbar_title.setText(title);
            }
        });

        // 点击下载链接时交给系统打开
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled here; the URL is handed to whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    protected void pageFinished(WebView view, String url) {
        // The close button appears once there is page history and is never hidden again.
        if (mWebView.canGoBack()) {
            top_tv_close.setVisibility(View.VISIBLE);
        }
    }

    // 提供给网页调用的JS接口
    private class JsInterface {

        // web页面调用的接口， 需要单独new一个类
        private Context mContext;

        /**
         * Receives the activity itself from showWebView, and uses it as the source for the Intents
         * it starts.
         */
        public JsInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void MsBoard() {
            Intent intent = new Intent(mContext, MsgBoardActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void MsSend() {
            Intent intent = new Intent(mContext, AdviceActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void MsVip() {
            Intent intent = new Intent(mContext, VipCenterActivity.class);
            startActivity(intent);
        }

    }
}
