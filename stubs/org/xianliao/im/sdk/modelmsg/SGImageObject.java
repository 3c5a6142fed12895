package org.xianliao.im.sdk.modelmsg;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 */
public class SGImageObject implements SGMediaMessage.IMediaObject {
    public Bitmap image;

    public SGImageObject(Bitmap image) {
        this.image = image;
    }

    @Override
    public void putInto(Intent intent) {
        intent.putExtra("type", "image").putExtra("image", image);
    }
}
