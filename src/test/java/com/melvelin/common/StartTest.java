/*
 * Checks that launching AppActivity sets up voice, location and Xianliao: the engine singleton,
 * the location activity and client, and launch data built from the t1, r2 and o3 extras of
 * AppTest's launch Intent.
 */
package com.melvelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void appActivitySetsUpVoiceLocationAndXianliao() {
        assertSame(GCloudVoiceEngine.getInstance(), GVoiceApi.getEngine());
        assertSame(activity, LocationApi.mActivity);
        assertNotNull(LocationApi.mLocationClient);
        assertEquals("t1|r2|o3", XianliaoSDK.getXianliaoLaunchData());
    }
}
