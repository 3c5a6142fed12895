package org.xianliao.im.sdk.modelmsg;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 */
public class SGLinkObject implements SGMediaMessage.IMediaObject {
    public Bitmap image;
    public String shareUrl;

    public SGLinkObject(Bitmap image) {
        this.image = image;
    }

    @Override
    public void putInto(Intent intent) {
        intent.putExtra("type", "link").putExtra("image", image).putExtra("shareUrl", shareUrl);
    }
}
