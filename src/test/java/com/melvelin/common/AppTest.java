package com.melvelin.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as the launcher does, and reads what reaches JS. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppActivity activity;

    @Before
    public void startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .putExtra("roomToken", "t1").putExtra("roomId", "r2").putExtra("openId", "o3");
        activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    /** The scripts that have reached JS so far, once the GL thread's queue has run. */
    protected static List<String> js() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
