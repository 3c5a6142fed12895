/*
 * putInto copies every field, nulls included, into the Intent as extras tagged with type "game".
 */
package org.xianliao.im.sdk.modelmsg;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 */
public class SGGameObject implements SGMediaMessage.IMediaObject {
    public Bitmap image;
    public String roomId;
    public String roomToken;
    public String androidDownloadUrl;
    public String iOSDownloadUrl;

    public SGGameObject(Bitmap image) {
        this.image = image;
    }

    @Override
    public void putInto(Intent intent) {
        intent.putExtra("type", "game").putExtra("image", image)
                .putExtra("roomId", roomId).putExtra("roomToken", roomToken)
                .putExtra("androidDownloadUrl", androidDownloadUrl)
                .putExtra("iOSDownloadUrl", iOSDownloadUrl);
    }
}
