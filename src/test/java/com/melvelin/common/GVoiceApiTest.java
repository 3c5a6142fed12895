/*
 * Tests GVoiceApi against the engine in stubs, where each asynchronous answer is queued by the
 * engine and handed to the notify object only when GVoiceApi.poll runs; the notify object's script
 * then reaches JS once js() idles the main looper. Each test starts from the launched AppActivity
 * of AppTest, with the engine initialised and the callback named cb. The helper answer() turns the
 * one resulting script back into JSON, so that a test checks codes and fields rather than escaped
 * text.
 */
package com.melvelin.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class GVoiceApiTest extends AppTest {
    /**
     * Cache dir of the launched activity; the test's own voice files live here, while the stub
     * engine keeps its uploaded copies under the files dir, so an upload and a download copy
     * between the two.
     */
    private File dir;

    @Before
    public void initVoice() {
        // Runs before every test, so each one starts with the engine initialised; the stub engine
        // refuses queued work with ERROR before Init().
        GVoiceApi.init("app", "key", "player1");
        GVoiceApi.setCallbackFunction("cb");
        dir = activity.getCacheDir();
    }

    /** Polls the engine and returns the JSON of the one answer that reached cb as method. */
    private static JSONObject answer(String method) throws Exception {
        // Poll delivers every queued answer, and js() then runs the posted scripts; clearing the
        // log afterwards means the next answer() call sees only the scripts that its own poll
        // produced.
        GVoiceApi.poll();
        List<String> scripts = js();
        ShadowLog.clear();
        assertEquals(1, scripts.size());
        // A script has the shape cb('method','json'); cutting the prefix and the trailing two
        // characters "')" leaves the JSON, and the replaceAll then drops one backslash before each
        // escaped character, so \' becomes ' and \\ becomes \.
        String prefix = "cb('" + method + "','";
        assertTrue(scripts.get(0), scripts.get(0).startsWith(prefix));
        String s = scripts.get(0);
        // undo the escaping for the JS string literal
        return new JSONObject(s.substring(prefix.length(), s.length() - 2).replaceAll("\\\\(.)", "$1"));
    }

    private File write(String name, String content) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Uploads through GVoiceApi, expects code 0 with the same file path, and returns the new file
     * id for later download or speech-to-text calls.
     */
    private String upload(File file) throws Exception {
        GVoiceApi.uploadRecordedFile(file.getPath());
        JSONObject json = answer("uploadFile");
        assertEquals(0, json.getInt("code"));
        assertEquals(file.getPath(), json.getString("filePath"));
        return json.getString("fileId");
    }

    @Test
    public void initTwiceLeavesTheEngineReady() throws Exception {
        // A second init with other ids must leave the engine usable: setMode(2) is then expected
        // to apply for a message key, and that applyMessageKey answer carries code 0.
        GVoiceApi.init("other", "other", "player2");
        assertTrue(GVoiceApi.isInit());
        GVoiceApi.setMode(2);
        assertEquals(0, answer("applyMessageKey").getInt("code"));
    }

    @Test
    public void modeZeroAsksNoKey() {
        // Mode 0 is expected to return 0 and queue nothing, so even after poll no script reaches
        // JS.
        assertEquals(0, GVoiceApi.setMode(0));
        assertEquals(0, GVoiceApi.setMessageMaxTime(60000));
        GVoiceApi.poll();
        assertTrue(js().isEmpty());
    }

    @Test
    public void emptyCallbackFallsBackToGVoiceNotify() {
        // An empty callback name is expected to fall back to cc.zz.GVoiceNotify.
        GVoiceApi.setCallbackFunction("");
        GVoiceApi.setMode(1);
        GVoiceApi.poll();
        assertEquals(Arrays.asList("cc.zz.GVoiceNotify('applyMessageKey','{\"code\":0}')"), js());
    }

    @Test
    public void recordingMakesTheFile() {
        // The stub engine has no microphone and writes an empty file on stop, so this test checks
        // only the return codes and that the file exists.
        File file = new File(dir, "rec.amr");
        assertEquals(0, GVoiceApi.startRecording(file.getPath()));
        assertEquals(0, GVoiceApi.getMicLevel());
        assertEquals(0, GVoiceApi.SetMicVolume(80));
        assertEquals(0, GVoiceApi.SetSpeakerVolume(80));
        assertEquals(0, GVoiceApi.stopRecording());
        assertTrue(file.isFile());
    }

    @Test
    public void uploadAndDownloadCarryTheBytes() throws Exception {
        // The bytes "voice bytes" travel into the engine's store on upload and back out to
        // down.amr on download, unchanged.
        String fileId = upload(write("up.amr", "voice bytes"));
        File target = new File(dir, "down.amr");
        GVoiceApi.downloadRecordedFile(fileId, target.getPath());
        JSONObject json = answer("downloadFile");
        assertEquals(0, json.getInt("code"));
        assertEquals(fileId, json.getString("fileId"));
        assertArrayEquals("voice bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void uploadOfAMissingFileFails() throws Exception {
        // Copying a missing file fails in the engine, so the code is expected to be non-zero and
        // the JSON to carry no fileId key.
        GVoiceApi.uploadRecordedFile(new File(dir, "missing.amr").getPath());
        JSONObject json = answer("uploadFile");
        assertNotEquals(0, json.getInt("code"));
        assertFalse(json.has("fileId"));
    }

    @Test
    public void downloadOfAnUnknownFileIdFails() throws Exception {
        // No stored file exists for the id "unknown", so the copy fails and the download answer
        // carries a non-zero code.
        GVoiceApi.downloadRecordedFile("unknown", new File(dir, "down.amr").getPath());
        assertNotEquals(0, answer("downloadFile").getInt("code"));
    }

    @Test
    public void playAnswersWhenPlaybackEnds() throws Exception {
        File file = write("play.amr", "x");
        // Play returns 0 at once; the end-of-playback answer only arrives on the next poll, and
        // stopping afterwards still returns 0.
        assertEquals(0, GVoiceApi.playRecordedFile(file.getPath()));
        JSONObject json = answer("playFile");
        assertEquals(0, json.getInt("code"));
        assertEquals(file.getPath(), json.getString("filePath"));
        assertEquals(0, GVoiceApi.stopPlayFile());
    }

    @Test
    public void speechToTextGivesTheText() throws Exception {
        // The stub engine's recogniser reads the stored file as UTF-8 text, so the uploaded
        // Chinese text must come back unchanged through both the JSON and the JS escaping.
        String fileId = upload(write("stt.amr", "我胡了"));
        GVoiceApi.speechToText(fileId);
        JSONObject json = answer("speechToText");
        assertEquals(0, json.getInt("code"));
        assertEquals("我胡了", json.getString("sttResult"));
    }

    @Test
    public void roomAndMemberCallbacksReachJs() {
        // Calls the notify object directly, with no engine and no poll in between.
        GVoiceNotify notify = new GVoiceNotify("cb");
        // The room name room'1\ ends up in JSON as room'1\\; the JS escaping then doubles each
        // backslash and escapes the quote, which gives room\'1\\\\ in the expected script.
        notify.OnJoinRoom(1, "room'1\\", 5);
        notify.OnQuitRoom(6, "room");
        // The array is read as id/state pairs: with [5,1,8,0,9] the expected members are 5→1 and
        // 8→0, the unpaired 9 is dropped, and count stays the 3 that was passed in.
        notify.OnMemberVoice(new int[] {5, 1, 8, 0, 9}, 3);
        // The status value 3 is expected to appear as the code.
        notify.OnStatusUpdate(3, "room", 5);
        assertEquals(Arrays.asList(
                "cb('joinRoom','{\"code\":0,\"roomName\":\"room\\'1\\\\\\\\\",\"memberID\":5}')",
                "cb('quitRoom','{\"code\":0,\"roomName\":\"room\"}')",
                "cb('memberVoice','{\"code\":0,\"members\":[{\"5\":1},{\"8\":0}],\"count\":3}')",
                "cb('statusUpdate','{\"code\":3,\"roomName\":\"room\",\"memberID\":5}')"), js());
    }
}
