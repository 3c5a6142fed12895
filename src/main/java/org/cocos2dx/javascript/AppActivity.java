package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvelin.common.GVoiceApi;
import com.melvelin.common.H5PayHubActivity;
import com.melvelin.common.LocationApi;
import com.melvelin.common.XianliaoSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: the engine runs the scripts, and this sets up the parts they call.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GVoiceApi.onCreate(this, this);
        LocationApi.initLocation(this, this);
        XianliaoSDK.init(this);
    }

    /**
     * Opens the H5 payment page; the page hands its result back to JS through callback.
     */
    public static void openH5PayHub(String url, String callback) {
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(activity, H5PayHubActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("callback", callback);
        activity.startActivity(intent);
    }
}
