/*
 * Static wrapper that shares one GCloudVoiceEngine through static fields, so the whole app uses
 * the same engine state. onCreate must run first: it gets the engine singleton and binds it to the
 * context and activity, and every other method uses mVoiceEngine, which is null until then. init
 * then sets the app info and starts the engine, and it does this only once. Most other methods
 * pass their arguments to the engine and return its int result. setCallbackFunction installs a
 * GVoiceNotify so that engine callbacks reach a named JS function.
 */
package com.melvelin.common;

import android.app.Activity;
import android.content.Context;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

public class GVoiceApi
{
    private static final String TAG = "GVoiceApi";
    
    private static Context mContext;
    private static Activity mActivity;
    private static GCloudVoiceEngine mVoiceEngine;
    /**
     * Set to true before SetAppInfo and Init run, so if either call throws, every later init call
     * still does nothing.
     */
    private static boolean bEngineInit = false;
    
    public static void onCreate(Context context, Activity activity)
    {
    	mContext = context;
    	mActivity = activity;
    	mVoiceEngine = GCloudVoiceEngine.getInstance();
    	mVoiceEngine.init(mContext, mActivity);
    }
    
    public static GCloudVoiceEngine getEngine()
    {
    	return mVoiceEngine;
    }
    
    public static boolean isInit()
    {
    	return bEngineInit;
    }
    
    public static void init(String appId, String appKey, String openID)
    {
        if(!bEngineInit)
        {
        	bEngineInit = true;
        	mVoiceEngine.SetAppInfo(appId, appKey, openID);
        	mVoiceEngine.Init();
        }
    }
    
    public static int setCallbackFunction(String jsFunction)
    {
    	// Each call creates a new notifier and hands it to the engine. The JS target is fixed when
    	// the notifier is created.
    	GVoiceNotify notify = new GVoiceNotify( jsFunction );
    	mVoiceEngine.SetNotify(notify);
        // Always returns 0. Whatever SetNotify returns is not checked.
        return 0;
    }
    
    public static int setMode(int mode)
    {
    	mVoiceEngine.SetMode(mode);
    	// Modes 1 and 2 also request a message key, with 10000 passed as the argument. The method
    	// returns 0 whatever SetMode or ApplyMessageKey report.
    	if( mode == 1 || mode == 2 )
        {
    		mVoiceEngine.ApplyMessageKey(10000);
        }
    	
        return 0;
    }
    
    public static int setMessageMaxTime(int milsecond)
    {
    	//毫秒
    	return mVoiceEngine.SetMaxMessageLength(milsecond);
    }
    
    public static int startRecording(String filePath)
    {
    	return mVoiceEngine.StartRecording(filePath);
    }
    
    public static int stopRecording()
    {
    	return mVoiceEngine.StopRecording();
    }
    
    public static int uploadRecordedFile(String filePath)
    {
    	// The engine gets a fixed 60000 as its second argument. downloadRecordedFile and
    	// speechToText pass the same value.
    	return mVoiceEngine.UploadRecordedFile(filePath, 60000);
    }
    
    public static int downloadRecordedFile(String fileId, String filePath)
    {
        return mVoiceEngine.DownloadRecordedFile(fileId, filePath, 60000);
    }
    
    public static int playRecordedFile(String filePath)
    {
    	return mVoiceEngine.PlayRecordedFile(filePath);
    }
    
    public static int stopPlayFile()
    {
        return mVoiceEngine.StopPlayFile();
    }
    
    public static int poll()
    {
    	return mVoiceEngine.Poll();
    }
    
    public static int speechToText(String fileId)
    {
    	// Passes the fixed values 60000 and 0 after the file id. The text result arrives later
    	// through GVoiceNotify.OnSpeechToText, not through this return value.
    	return mVoiceEngine.SpeechToText(fileId, 60000, 0);
    }

    public static int SetMicVolume( int nVolume )
    {
        return mVoiceEngine.SetMicVolume(nVolume);
    }

    public static int SetSpeakerVolume( int nVolume )
    {
        return mVoiceEngine.SetSpeakerVolume(nVolume);
    }

    public static int getMicLevel()
    {
        return mVoiceEngine.GetMicLevel();
    }
    
}
