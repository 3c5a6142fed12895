/*
 * Receives GCloud voice engine callbacks and forwards each one to JavaScript as a call of the form
 * target(eventName, jsonString), run on the Cocos2d-x GL thread. Most handlers map the engine's
 * completion code for their event to 0, pass any other code through unchanged, build the JSON with
 * makeJson and call callJsFunction with a fixed event name such as "uploadFile". The target is the
 * function name given to the constructor, or cc.zz.GVoiceNotify when that name is empty.
 */
package com.melvelin.common;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVoiceNotify implements IGCloudVoiceNotify
{
	/**
	 * Must not be null, because the GL-thread task calls length() on it. An empty value selects
	 * the fallback target cc.zz.GVoiceNotify.
	 */
	private String mCallbackFunctionString="";
	
	public GVoiceNotify( String callbackFunctionString )
	{
		mCallbackFunctionString = callbackFunctionString;
	}
	
	/**
	 * Only param is escaped. method is inserted as it is, so it must not contain quotes, and each
	 * handler passes a fixed name. param must not be null, because replace is called on it. The JS
	 * runs later on the GL thread, after this method has returned.
	 */
	public void callJsFunction(final String method, final String param )
	{
		// escape for embedding in a single-quoted JS string literal
		final String escapedParam = param.replace("\\", "\\\\").replace("'", "\\'");
		AppActivity appActivity = (AppActivity) AppActivity.getContext();
        appActivity.runOnGLThread( new Runnable() {
            @Override
            public void run() {
            	// Example: with target "onVoice", method "uploadFile" and param {"code":0}, the
            	// string evaluated is onVoice('uploadFile','{"code":0}').
            	if( mCallbackFunctionString.length() > 0 )
            		Cocos2dxJavascriptJavaBridge.evalString( mCallbackFunctionString + "('" + method + "','" + escapedParam + "')" );
            	else
            		Cocos2dxJavascriptJavaBridge.evalString( "cc.zz.GVoiceNotify('" + method + "','" + escapedParam + "')" );
            }
        });
	}

	/**
	 * code is always written. Strings that are null or empty, and a memberID of 0, are left out.
	 * For example, makeJson(0, null, "abc", null, 0, null) gives an object with only code 0 and
	 * fileId "abc". If a JSONException occurs, the result is "{}", which has no code.
	 */
	public String makeJson(int code, String filePath, String fileId, String roomName,int memberID,String sttResult)
	{
		String param = "{}";
		try{
			JSONObject jObject = new JSONObject();
			jObject.put("code", code);
			if(filePath != null && !"".equals(filePath))
			{
				jObject.put("filePath", filePath);
			}
			if(fileId != null && !"".equals(fileId))
			{
				jObject.put("fileId", fileId);
			}
			if(roomName != null && !"".equals(roomName))
			{
				jObject.put("roomName", roomName);
			}
			if(memberID != 0)
			{
				jObject.put("memberID", memberID);
			}
			if(sttResult != null && !"".equals(sttResult))
			{
				jObject.put("sttResult", sttResult);
			}
			param = jObject.toString();
		}
		catch(JSONException e)
		{
		}
		return param;
	}

	@Override
	public void OnApplyMessageKey(int completeCode) {
		int code = 0;
		// 7 is the completion code this handler reports as success, so it becomes 0. Any other
		// value, for example 5, is sent as code 5.
		if(completeCode == 7)
		{
			code = 0;
		}
		else
		{
			code = completeCode;
		}
		String param = makeJson(code, null, null, null, 0, null);
		callJsFunction("applyMessageKey", param);
	}

	@Override
	public void OnDownloadFile(int completeCode, String filePath, String fileID) {
		int code = 0;
		// 13 counts as success here. Both filePath and fileID are sent when they are non-empty.
		if(completeCode == 13)
		{
			code = 0;
		}
		else
		{
			code = completeCode;
		}
		String param = makeJson(code, filePath, fileID, null, 0, null);
		callJsFunction("downloadFile", param);
	}

	@Override
	public void OnJoinRoom(int completeCode, String roomName, int memberID) {
		int code = 0;
		// Completion code 1 becomes 0. A memberID of 0 is left out of the JSON.
		if(completeCode == 1)
		{
			code = 0;
		}
		else
		{
			code = completeCode;
		}
		String param = makeJson(code, null, null, roomName, memberID, null);
		callJsFunction("joinRoom", param);
	}

	@Override
	public void OnMemberVoice(int[] members, int count) {

		JSONObject jObject;
		try
		{
			jObject=new JSONObject();
			jObject.put("code", 0);
			JSONArray array = new JSONArray();
			// Reads members as flat pairs (id, value) and ignores count while looping. For
			// example, {3,1,5,0} becomes [{"3":1},{"5":0}]. If the length is odd, the last element
			// is dropped. count is copied into the JSON unchanged.
			for(int i = 0 ; i < members.length - 1 ; i += 2)
			{
				JSONObject obj = new JSONObject();
				obj.put(""+members[i],members[i+1]);
				array.put(obj);
			}
			jObject.put("members",array);
			jObject.put("count",count);
			callJsFunction("memberVoice", jObject.toString());
		}
		catch(JSONException e)
		{
			// A JSON failure still produces a memberVoice event, with the fixed code -1.
			callJsFunction("memberVoice", "{\"code\":-1}");
		}
	}

	/**
	 * Does nothing, so no JS event is sent for per-member volume.
	 */
	@Override
	public void OnMemberVoice(String roomName, int memberID, int volume) {
	}

	@Override
	public void OnUploadFile(int completeCode, String filePath, String fileID) {
		int code = 0;
		if(completeCode == 11)
		{
			code = 0;
		}
		else
		{
			code = completeCode;
		}
		String param = makeJson(code, filePath, fileID, null, 0, null);
		callJsFunction("uploadFile", param);
	}

	@Override
	public void OnQuitRoom(int completeCode, String roomName) {
		int code = 0;
		if(completeCode == 6)
		{
			code = 0;
		}
		else
		{
			code = completeCode;
		}
		String param = makeJson(code, null, null, roomName, 0, null);
		callJsFunction("quitRoom", param);
	}

	@Override
	public void OnStatusUpdate(int status, String roomName, int memberID) {
		// status is used as code with no mapping, so 0 reaches JS only if the engine reports 0.
		String param = makeJson(status, null, null, roomName, memberID, null);
		callJsFunction("statusUpdate", param);
	}

	@Override
	public void OnPlayRecordedFile(int completeCode, String filePath) {
		int code = 0;
		// Completion code 21 becomes 0, and only filePath is sent with it.
		if(completeCode == 21)
		{
			code = 0;
		}
		else
		{
			code = completeCode;
		}
		String param = makeJson(code, filePath, null, null, 0, null);
		callJsFunction("playFile", param);
	}

	@Override
	public void OnSpeechToText(int completeCode, String fileID, String result) {
		int code = 0;
		if(completeCode == 15)
		{
			code = 0;
		}
		else
		{
			code = completeCode;
		}
		// fileID is received but not sent. Only result goes into the JSON as sttResult, and it is
		// left out when empty.
		String param = makeJson(code, null, null, null, 0, result);
		callJsFunction("speechToText", param);
	}
    
    /**
     * This handler and the two below it send nothing to JS.
     */
    @Override
    public void OnRecording(char[] pAudioData, int nDataLength)
    {
    }
	@Override
	public void OnStreamSpeechToText(int completeCode, int errCode, String fileID, String result)
	{
	}
    
    @Override
    public void OnRoleChanged(int memberID, String roomName, int role, int status)
    {
    }
}
