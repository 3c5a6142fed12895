package org.xianliao.im.sdk.modelmsg;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 */
public class SendMessageToSG {
    public static class Req {
        public String transaction;
        public SGMediaMessage mediaMessage;
        /** 0: a private chat, 1: a group chat. */
        public int scene;
    }
}
