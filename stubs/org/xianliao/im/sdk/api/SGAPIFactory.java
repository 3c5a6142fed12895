package org.xianliao.im.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

/**
 * Stand-in for the Xianliao app's SDK, which no registry serves: members that XianliaoSDK uses only.
 * A request reaches the Xianliao app as an ACTION_SEND Intent to its package, with the request's
 * fields as extras.
 */
public class SGAPIFactory {
    public static final String XIANLIAO_PACKAGE = "org.xianliao";

    public static ISGAPI createSGAPI(final Context context, final String appId) {
        return new ISGAPI() {
            @Override
            public boolean isSGAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(XIANLIAO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToSG.Req req) {
                if (!isSGAppInstalled()) {
                    return false;
                }
                SGMediaMessage message = req.mediaMessage;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(XIANLIAO_PACKAGE)
                        .putExtra("appId", appId)
                        .putExtra("transaction", req.transaction)
                        .putExtra("scene", req.scene)
                        .putExtra("title", message.title)
                        .putExtra("description", message.description);
                message.mediaObject.putInto(intent);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
