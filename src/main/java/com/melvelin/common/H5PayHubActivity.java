/*
 * Full-screen activity that loads a URL, taken from its launching intent, into a WebView and
 * decides what to do with each navigation. A link starting with "app" ends the flow: the URL is
 * escaped and passed to a JS function on the Cocos2d-x GL thread, and the activity finishes. The
 * JS function is the one named by the intent's "callback" extra, or cc.zz.payComplete when that
 * extra is empty. Links starting with "http" load inside the WebView. Any other scheme is handed
 * to an external app.
 */
package com.melvelin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ailai.mahjong.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

@SuppressLint("NewApi")
public class H5PayHubActivity extends Activity {

    private WebView mWebView;
    private String url = "";
    /**
     * Replaced in onCreate by the "callback" extra. If that extra is missing, getString returns
     * null, and the length() check in the GL task throws.
     */
    private String jsCallbackFunction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getExtras returns null when the intent has no extras, and the next line would then
        // throw. The intent should therefore carry both "url" and "callback".
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        jsCallbackFunction = bundle.getString("callback");
        // Must run before initWebView, because findViewById looks for the webView id inside this
        // layout.
        setContentView(R.layout.iapppay_web);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. Only http links
                // set this to false. An empty URL keeps true, so nothing loads.
                boolean urlProcessSuccess = true;
                final AppActivity appActivity = (AppActivity) AppActivity
                        .getContext();
                if (!TextUtils.isEmpty(url)) {
                    // The prefix test matches any scheme that begins with "app".
                    if (url.startsWith("app")) {
                        // escape for embedding in a single-quoted JS string literal
                        final String urlString = url.replace("\\", "\\\\").replace("'", "\\'");
                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if(jsCallbackFunction.length() > 0)
                                	Cocos2dxJavascriptJavaBridge.evalString( jsCallbackFunction + "('" + urlString + "')" );
                                else
                                	Cocos2dxJavascriptJavaBridge.evalString( "cc.zz.payComplete('" + urlString + "')" );
                            }
                        });

                        // Finishes at once. The JS call is only queued and runs later on the GL
                        // thread.
                        H5PayHubActivity.this.finish();
                    } else if (url.startsWith("http")
                            || url.startsWith("https")) {
                        urlProcessSuccess = false;
                    } else {
                        openInExternalApp(url);
                    }
                }

                return urlProcessSuccess;
            }

        });

        mWebView.loadUrl(url);
    }

    /*
        用外部应用打开非http链接
     */
    private void openInExternalApp(String url) {
        // If no app can handle the URI, or parsing fails, the exception is caught and shown to the
        // user as a long toast instead of crashing the activity.
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            startActivity(it);
        } catch (Exception e) {
            Toast.makeText(this, "打开应用异常：" + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
