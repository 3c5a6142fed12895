package org.xianliao.im.sdk.api;

import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 */
public interface ISGAPI {
    boolean isSGAppInstalled();

    /** Hands the request to the Xianliao app; false, sending nothing, when it is not installed. */
    boolean sendReq(SendMessageToSG.Req req);
}
