package org.xianliao.im.sdk.modelmsg;

import android.content.Intent;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 */
public class SGMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;

    /** What is shared: it puts its own fields into the request's Intent. */
    public interface IMediaObject {
        void putInto(Intent intent);
    }
}
