/*
 * Bridges a Cocos2d-x JavaScript game to the Xianliao messaging SDK through static state and
 * methods. init must run first with an Activity: it stores the context, creates the shared ISGAPI
 * handle that every share method and the install check use, and reads the launch intent into
 * callData for the game to fetch later. Each share method builds a media object, wraps it in an
 * SGMediaMessage and a SendMessageToSG.Req, and sends it. The game, link and image shares load
 * their picture through getShareBitmap. callJsFunction posts a call back into JavaScript on the GL
 * thread.
 */
package com.melvelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Patterns;

import com.ailai.mahjong.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.SGAPIFactory;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SGImageObject;
import org.xianliao.im.sdk.modelmsg.SGLinkObject;
import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SGTextObject;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class XianliaoSDK {
    public static final String APPID = "YOUR_XIANLIAO_APP_ID";
    private static final String TAG = "XianliaoSDK";
    protected static Context context;
    protected static ISGAPI api;
    /**
     * Holds "roomToken|roomId|openId" from the last handled intent, and stays empty until init
     * runs.
     */
    protected static String callData = "";


    public static void init(Context ctx) {
        context = ctx;
        api = SGAPIFactory.createSGAPI(ctx, APPID);

        // ctx must be an Activity, or this cast throws ClassCastException.
        Intent intent = ((Activity)context).getIntent();
        handleIntent(intent);
    }

    /**
     * Can be called again with a newer intent, which overwrites callData.
     */
    public static void handleIntent(Intent intent){
        String roomId = intent.getStringExtra("roomId");
        String openId = intent.getStringExtra("openId");
        String roomToken = intent.getStringExtra("roomToken");

        // Example: roomToken "abc", roomId "42" and openId "u1" give "abc|42|u1". A missing extra
        // is rendered by String.format as the text "null".
        callData = String.format("%s|%s|%s", roomToken, roomId, openId);
    }

    public static void showLog(boolean isDebug) {
    }

    public static boolean isInstallXianliao() {
        // Throws NullPointerException if init has not set api yet.
        return api.isSGAppInstalled();
    }

    public static String getApiVersion() {
        return "";
    }

    public static void shareApp(String roomToken, String roomId, String title, String
            description, String imageURL, String androidDownLoadUrl, String iosDownLoadUrl, String callFunctionString) {
        Bitmap bitmap = getShareBitmap(imageURL);

        SGGameObject obj = new SGGameObject(bitmap);
        obj.roomId = roomId;
        obj.roomToken = roomToken;
        obj.androidDownloadUrl = androidDownLoadUrl;
        obj.iOSDownloadUrl = iosDownLoadUrl;

        SGMediaMessage message = new SGMediaMessage();
        message.mediaObject = obj;
        message.title = title;
        message.description = description;

        SendMessageToSG.Req req = new SendMessageToSG.Req();
        // The transaction string tags the request kind: "t_game" here, and "t_link", "t_image" and
        // "t_text" in the other share methods.
        req.transaction = "t_game";
        req.mediaMessage = message;
        req.scene = 0; // 类型 0:私聊 ,1:群聊,

        api.sendReq(req);
    }

    public static void shareLink(String title, String description, String thumbImageURL, String
            url, String callFunctionString) {
        Bitmap bitmap = getShareBitmap(thumbImageURL);

        SGLinkObject obj = new SGLinkObject(bitmap);
        obj.shareUrl = url;

        SGMediaMessage message = new SGMediaMessage();
        message.mediaObject = obj;
        message.title = title;
        message.description = description;

        SendMessageToSG.Req req = new SendMessageToSG.Req();
        req.transaction = "t_link";
        req.mediaMessage = message;
        req.scene = 0; // 类型 0 私聊 1 群聊,

        api.sendReq(req);
    }

    public static void shareImage(String thumbImageURL, String callFunctionString) {
        Bitmap bitmap = getShareBitmap(thumbImageURL);

        SGImageObject obj = new SGImageObject(bitmap);

        SGMediaMessage message = new SGMediaMessage();
        message.mediaObject = obj;

        SendMessageToSG.Req req = new SendMessageToSG.Req();
        req.transaction = "t_image";
        req.mediaMessage = message;
        req.scene = 0; // 类型 0 私聊 1 群聊,

        api.sendReq(req);
    }

    public static void shareText(String text, String callFunctionString) {
        SGTextObject obj = new SGTextObject();
        obj.text = text;

        SGMediaMessage message = new SGMediaMessage();
        message.mediaObject = obj;

        SendMessageToSG.Req req = new SendMessageToSG.Req();
        req.transaction = "t_text";
        req.mediaMessage = message;
        req.scene = 0; // 类型 0 私聊 1 群聊,

        api.sendReq(req);
    }

    public static String getXianliaoLaunchData() {
        return callData;
    }


    /**
     * A non-empty string that is not a web URL is tried as a file path, then as a classpath
     * resource. Web URLs, empty or null strings, and failed decodes all fall back to the launcher
     * icon.
     */
    protected static Bitmap getShareBitmap(String thumbURL) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(thumbURL) && !Patterns.WEB_URL.matcher(thumbURL).matches()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(thumbURL);
            } catch (FileNotFoundException e) {
                e.printStackTrace();

                // Not a file path: try it as a bundled resource
                bitmap = BitmapFactory.decodeStream(context.getClass().getResourceAsStream(thumbURL));
                if (bitmap != null) {
                    return bitmap;
                }
            }
            // When the file was missing and the resource lookup failed, inputStream is still null
            // here. No bitmap results, so the icon fallback below applies.
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Keeps the SG media objects from being built with a null bitmap when the decode gives
        // nothing.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }

        return bitmap;
    }

    /**
     * Returns 1 when a call was queued and 0 for an empty name. The script runs later on the GL
     * thread, so the result says nothing about its outcome. A null name throws, and context must
     * be an AppActivity.
     */
    public static int callJsFunction(String functionName , int code){
        int result = 0;
        if (functionName.length()>0){
            ((AppActivity)context).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Example: functionName "onShare" with code 0 builds (onShare)("0"), so the
                    // code reaches JavaScript as a string. The parentheses also allow a function
                    // expression as the name.
                    String callStr="(" + functionName + ")(\"" + code + "\")";
                    Cocos2dxJavascriptJavaBridge.evalString(callStr);
                }
            });
            result = 1;
        }
        return result;
    }
}
