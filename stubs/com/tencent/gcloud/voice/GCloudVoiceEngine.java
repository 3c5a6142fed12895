package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for Tencent's GVoice engine, the voice cloud with the microphone and speaker, with only
 * the members that GVoiceApi calls. The voice server is a folder under the app's files dir. There
 * is no microphone (a recording stays empty), no speaker (playback ends at once) and no recogniser
 * (speech to text reads the stored file as UTF-8 text). As with the real engine, answers are queued
 * and handed to the notify object when Poll() runs; calls that need the server fail before Init().
 */
public class GCloudVoiceEngine {
    public static final int SUCC = 0;
    public static final int ERROR = -1;
    public static final int MESSAGE_KEY_APPLIED_SUCC = 7;
    public static final int UPLOAD_RECORD_DONE = 11;
    public static final int UPLOAD_RECORD_ERROR = 12;
    public static final int DOWNLOAD_RECORD_DONE = 13;
    public static final int DOWNLOAD_RECORD_ERROR = 14;
    public static final int STT_SUCC = 15;
    public static final int STT_ERROR = 17;
    public static final int PLAYFILE_DONE = 21;

    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    private final List<Consumer<IGCloudVoiceNotify>> answers = new ArrayList<>();
    private Context context;
    private IGCloudVoiceNotify notify;
    private boolean initialised;
    private String recordingPath, playingPath;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public void init(Context context, Activity activity) {
        this.context = context;
    }

    /**
     * All three arguments are ignored here and SUCC is returned, whereas the GVoice engine keeps
     * them as the app and player identity.
     */
    public int SetAppInfo(String appId, String appKey, String openId) {
        return SUCC;
    }

    public int Init() {
        initialised = true;
        return SUCC;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return SUCC;
    }

    /**
     * The mode is ignored here; in the GVoice engine it switches the engine's way of working.
     */
    public int SetMode(int mode) {
        return SUCC;
    }

    /**
     * The timeout is ignored, and once Init() has run the key is always applied.
     */
    public int ApplyMessageKey(int msTimeout) {
        return answer(n -> n.OnApplyMessageKey(MESSAGE_KEY_APPLIED_SUCC));
    }

    public int SetMaxMessageLength(int msTime) {
        return SUCC;
    }

    public int StartRecording(String filePath) {
        recordingPath = filePath;
        return SUCC;
    }

    public int StopRecording() {
        if (recordingPath == null) {
            return ERROR;
        }
        try {
            new FileOutputStream(recordingPath).close();
            return SUCC;
        } catch (IOException e) {
            return ERROR;
        } finally {
            recordingPath = null;
        }
    }

    public int UploadRecordedFile(String filePath, int msTimeout) {
        return answer(n -> {
            String fileId = UUID.randomUUID().toString();
            boolean done = copy(new File(filePath), stored(fileId));
            n.OnUploadFile(done ? UPLOAD_RECORD_DONE : UPLOAD_RECORD_ERROR, filePath, done ? fileId : null);
        });
    }

    public int DownloadRecordedFile(String fileId, String downloadFilePath, int msTimeout) {
        return answer(n -> n.OnDownloadFile(copy(stored(fileId), new File(downloadFilePath))
                ? DOWNLOAD_RECORD_DONE : DOWNLOAD_RECORD_ERROR, downloadFilePath, fileId));
    }

    public int PlayRecordedFile(String downloadFilePath) {
        if (!new File(downloadFilePath).isFile()) {
            return ERROR;
        }
        playingPath = downloadFilePath;
        return answer(n -> {
            if (downloadFilePath.equals(playingPath)) {
                playingPath = null;
                n.OnPlayRecordedFile(PLAYFILE_DONE, downloadFilePath);
            }
        });
    }

    public int StopPlayFile() {
        playingPath = null;
        return SUCC;
    }

    public int SpeechToText(String fileID, int msTimeout, int language) {
        return answer(n -> {
            try {
                String text = new String(Files.readAllBytes(stored(fileID).toPath()), StandardCharsets.UTF_8);
                n.OnSpeechToText(STT_SUCC, fileID, text);
            } catch (IOException e) {
                n.OnSpeechToText(STT_ERROR, fileID, null);
            }
        });
    }

    public int SetMicVolume(int vol) {
        return SUCC;
    }

    public int SetSpeakerVolume(int vol) {
        return SUCC;
    }

    /**
     * Always 0 here, whereas the GVoice engine reports the microphone's current level.
     */
    public int GetMicLevel() {
        return 0;
    }

    public int Poll() {
        if (notify != null) {
            List<Consumer<IGCloudVoiceNotify>> due = new ArrayList<>(answers);
            answers.clear();
            for (Consumer<IGCloudVoiceNotify> a : due) {
                a.accept(notify);
            }
        }
        return SUCC;
    }

    private int answer(Consumer<IGCloudVoiceNotify> a) {
        if (!initialised) {
            return ERROR;
        }
        answers.add(a);
        return SUCC;
    }

    private File stored(String fileId) {
        return new File(new File(context.getFilesDir(), "gvoice"), fileId);
    }

    private static boolean copy(File from, File to) {
        try {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
