/*
 * Declares callbacks only, with no default methods, so an implementation has to define all
 * thirteen.
 */
package com.tencent.gcloud.voice;

/**
 * Stand-in for Tencent GVoice's callback interface: the engine's answers, handed over by Poll().
 */
public interface IGCloudVoiceNotify {
    void OnJoinRoom(int completeCode, String roomName, int memberID);

    void OnStatusUpdate(int status, String roomName, int memberID);

    void OnQuitRoom(int completeCode, String roomName);

    void OnMemberVoice(int[] members, int count);

    void OnMemberVoice(String roomName, int memberID, int volume);

    void OnUploadFile(int completeCode, String filePath, String fileID);

    void OnDownloadFile(int completeCode, String filePath, String fileID);

    void OnPlayRecordedFile(int completeCode, String filePath);

    void OnApplyMessageKey(int completeCode);

    void OnSpeechToText(int completeCode, String fileID, String result);

    void OnRecording(char[] pAudioData, int nDataLength);

    void OnStreamSpeechToText(int completeCode, int errCode, String fileID, String result);

    void OnRoleChanged(int memberID, String roomName, int role, int status);
}
