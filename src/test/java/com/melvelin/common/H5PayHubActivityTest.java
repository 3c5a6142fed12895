/*
 * Tests the H5 payment page. open() calls AppActivity.openH5PayHub just as the scripts do, builds
 * H5PayHubActivity from the Intent that this starts, and returns the WebView's client; each test
 * then feeds URLs to shouldOverrideUrlLoading and checks whether the page loads the URL itself,
 * finishes and reports the URL to JS, or hands it to another app.
 */
package com.melvelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ailai.mahjong.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class H5PayHubActivityTest extends AppTest {
    private static final String PAY_URL = "https://pay.example.com/h5?order=1";
    private H5PayHubActivity page;
    private WebView webView;

    /** The game opens the page as its scripts do; returns the WebView's client. */
    private WebViewClient open(String callback) {
        // openH5PayHub starts the page from Cocos2dxActivity.getContext(), which the launched
        // activity of AppTest has already set.
        AppActivity.openH5PayHub(PAY_URL, callback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        page = Robolectric.buildActivity(H5PayHubActivity.class, started).setup().get();
        webView = page.findViewById(R.id.webView);
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void pageLoadsTheUrlAndHandsTheResultBack() {
        WebViewClient client = open("onPaid");
        assertEquals(PAY_URL, shadowOf(webView).getLastLoadedUrl());
        // An app scheme URL is expected to be taken over: the page finishes, and the whole URL is
        // passed to the callback, with its quote escaped as \'.
        assertTrue(client.shouldOverrideUrlLoading(webView, "appscheme://pay?result=ok&msg=it's"));
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("onPaid('appscheme://pay?result=ok&msg=it\\'s')"), js());
    }

    @Test
    public void emptyCallbackGoesToPayComplete() {
        // An empty callback name is expected to fall back to cc.zz.payComplete.
        open("").shouldOverrideUrlLoading(webView, "app://done");
        assertEquals(Arrays.asList("cc.zz.payComplete('app://done')"), js());
    }

    @Test
    public void webUrlsStayInTheWebView() {
        // http URLs return false, so the WebView loads them itself and the page stays open.
        assertFalse(open("onPaid").shouldOverrideUrlLoading(webView, "http://pay.example.com/next"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void otherSchemesGoToAnotherApp() {
        WebViewClient client = open("onPaid");
        // The weixin scheme is expected to go out as an ACTION_VIEW Intent carrying the full URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?x=1"));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://wap/pay?x=1", view.getDataString());

        // With checkActivities on, starting an activity that nothing resolves throws; the page is
        // then expected to show a toast, stay open and send nothing to JS.
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?x=1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("打开应用异常"));
        assertFalse(page.isFinishing());
        assertTrue(js().isEmpty());
    }
}
