/*
 * Tests XianliaoSDK against the Xianliao SDK in stubs, which turns each request into an
 * ACTION_SEND Intent to the Xianliao package, and only when that package is installed.
 * installXianliao registers the package with Robolectric's package manager, and sent() takes the
 * one Intent that a share started, so each share test checks the request's fields as extras.
 */
package com.melvelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import org.junit.Test;
import org.xianliao.im.sdk.api.SGAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class XianliaoSDKTest extends AppTest {

    /**
     * Without this the SDK reports the app as missing and sends nothing.
     */
    private void installXianliao() {
        PackageInfo info = new PackageInfo();
        info.packageName = SGAPIFactory.XIANLIAO_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The one request that the share handed to the Xianliao app. */
    private Intent sent() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SGAPIFactory.XIANLIAO_PACKAGE, intent.getPackage());
        // Exactly one activity must have started for each share.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    private Bitmap sharedImage(String path) {
        XianliaoSDK.shareImage(path, "");
        // The image extra is the bitmap that the media object put into the Intent.
        return sent().getParcelableExtra("image");
    }

    @Test
    public void launchDataComesFromTheIntent() {
        // Launch data joins roomToken, roomId and openId with |; after handleIntent with only
        // roomId, the missing extras show up as the text null.
        assertEquals("t1|r2|o3", XianliaoSDK.getXianliaoLaunchData());
        XianliaoSDK.handleIntent(new Intent().putExtra("roomId", "r9"));
        assertEquals("null|r9|null", XianliaoSDK.getXianliaoLaunchData());
    }

    @Test
    public void installedOnlyWithTheXianliaoApp() {
        assertFalse(XianliaoSDK.isInstallXianliao());
        installXianliao();
        assertTrue(XianliaoSDK.isInstallXianliao());
    }

    @Test
    public void eachShareHandsOneRequestWithItsFields() {
        installXianliao();
        // The app share is expected to carry transaction t_game, with each argument in its
        // matching extra.
        XianliaoSDK.shareApp("tok", "room", "Title", "Desc", "", "http://a/apk", "http://a/ios", "");
        Intent app = sent();
        assertEquals(Arrays.asList("t_game", "tok", "room", "Title", "Desc", "http://a/apk", "http://a/ios"),
                Arrays.asList(app.getStringExtra("transaction"), app.getStringExtra("roomToken"),
                        app.getStringExtra("roomId"), app.getStringExtra("title"), app.getStringExtra("description"),
                        app.getStringExtra("androidDownloadUrl"), app.getStringExtra("iOSDownloadUrl")));
        XianliaoSDK.shareLink("Link", "About", "", "http://a/page", "");
        Intent link = sent();
        assertEquals(Arrays.asList("t_link", "Link", "About", "http://a/page"),
                Arrays.asList(link.getStringExtra("transaction"), link.getStringExtra("title"),
                        link.getStringExtra("description"), link.getStringExtra("shareUrl")));
        XianliaoSDK.shareText("hello", "");
        Intent text = sent();
        assertEquals("t_text", text.getStringExtra("transaction"));
        assertEquals("hello", text.getStringExtra("text"));
        // Text shares are expected to use scene 0; the default of -1 would show that the extra was
        // missing.
        assertEquals(0, text.getIntExtra("scene", -1));
        // An empty image path still sends a t_image request.
        XianliaoSDK.shareImage("", "");
        assertEquals("t_image", sent().getStringExtra("transaction"));
    }

    @Test
    public void pictureFromTheFileElseTheLauncherIcon() throws Exception {
        installXianliao();
        File png = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 10 by 7 PNG: a shared height of 7 shows the file itself was decoded.
            Bitmap.createBitmap(10, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(7, sharedImage(png.getPath()).getHeight());
        for (String path : new String[] {"", "http://example.com/a.png"}) {
            // Neither an empty path nor an http URL is read as a file, so the launcher icon is
            // expected instead, 48 pixels high.
            assertEquals(path, 48, sharedImage(path).getHeight());
        }
    }

    @Test
    public void callJsFunctionQuotesTheCode() {
        // The code is passed to the named function as a quoted string, giving (cb)("5"); an empty
        // name returns 0 and sends nothing.
        assertEquals(1, XianliaoSDK.callJsFunction("cb", 5));
        assertEquals(0, XianliaoSDK.callJsFunction("", 5));
        assertEquals(Arrays.asList("(cb)(\"5\")"), js());
    }
}
