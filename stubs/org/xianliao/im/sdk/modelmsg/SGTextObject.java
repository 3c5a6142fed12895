package org.xianliao.im.sdk.modelmsg;

import android.content.Intent;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 */
public class SGTextObject implements SGMediaMessage.IMediaObject {
    public String text;

    @Override
    public void putInto(Intent intent) {
        intent.putExtra("type", "text").putExtra("text", text);
    }
}
