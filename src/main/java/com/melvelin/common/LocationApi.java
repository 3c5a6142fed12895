/*
 * One-shot location lookup through the AMap location client, with the result sent back to
 * JavaScript. initLocation must be called first. It creates the client, applies getDefaultOption
 * and attaches the shared static listener. getLatLng stores the JS callback text and starts a
 * lookup unless one is already running. The listener formats the result, clears the stored
 * callback, queues the JS call on the GL thread and clears isLocating. All state is static, so
 * only one request can be pending at a time.
 */
package com.melvelin.common;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LocationApi {

    public static Context mContext;
    public static Activity mActivity;
    public static AMapLocationClient mLocationClient;
    public static AMapLocationClientOption mLocationOption;
    /**
     * Holds a JS function expression that the listener wraps in parentheses and invokes. It is
     * emptied after each result.
     */
    public static String callbackFuncStr = "";
    /**
     * Stops a second start while a lookup is running. A second getLatLng during that time only
     * replaces callbackFuncStr, so the single result goes to the latest callback only.
     */
    public static Boolean isLocating = false;
    public AMapLocationListener mLocationListener;
    /**
     * 初始化定位
     */
    public static void initLocation(Context context, Activity activity)
            {
        mContext = context;
        mActivity = activity;
        //初始化client
        mLocationClient = new AMapLocationClient(context);
        //获取定位参数
        mLocationOption = getDefaultOption();
        //设置定位回调
        mLocationClient.setLocationListener(mAMapLocationListener);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 默认的定位参数
     */
    private static AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(false); //可选，禁止使用缓存定位
        return mOption;
    }

    /**
     * 定位回调
     */
    static AMapLocationListener mAMapLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation location) {
            // isLocating is cleared after every callback, even a null location or an error. On
            // error the JS callback gets an empty string.
            String reMsg = "";
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    // Example: longitude 116.39, latitude 39.9, province P and city C give
                    // "116.39|39.9|P|C".
                    reMsg = location.getLongitude() + "|" + location.getLatitude() + "|" + location.getProvince()+ "|" + location.getCity();
                }
            }
            // Example: with callbackFuncStr "function(s){f(s)}", the evaluated text is
            // (function(s){f(s)})("116.39|39.9|P|C").
            String jsFuncStr = "(" + callbackFuncStr + ")(\"" + reMsg + "\")";
            // Cleared before evaluation. The GL task has already captured jsFuncStr, so clearing
            // it does not affect this call.
            callbackFuncStr = "";
            evalString(jsFuncStr);
            isLocating = false;
        }
    };

    /**
     * 开始定位
     */
    private static void startLocation(){
        // Because the client is set to single-fix mode, each start produces one callback, and that
        // callback resets the flag.
        if(!isLocating){
            isLocating = true;
            //启动定位
            mLocationClient.startLocation();
        }

    }

    /**
     * 停止定位
     */
    private static void stopLocation(){
        // Resets the flag, so the next getLatLng can start a new lookup even if no callback
        // arrived.
        isLocating = false;
        // 停止定位
        mLocationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public static void destroyLocation(){
        // After this, mLocationClient is null, and getLatLng would throw when it tries to start
        // until initLocation runs again.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Returns 1 when the request is taken, whether it starts a lookup or joins one already
     * running. Returns 0 for an empty callback. A null argument throws.
     */
    public static int getLatLng( String callbackFunctionString ){
        int reNum = 0;
        if(callbackFunctionString.length() > 0){
            callbackFuncStr = callbackFunctionString;
            startLocation();
            reNum = 1;
        }
        return reNum;
    }

    /**
     * mActivity must be an AppActivity, because of the cast. Returns 1 once the evaluation is
     * queued on the GL thread, and 0 for an empty string.
     */
    public static int evalString( final String str ) {
        int reNum = 0;
        if(str.length() > 0){
            ((AppActivity)mActivity).runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(str);
                }
            });
            reNum = 1;
        }
        return reNum;
    }

}
