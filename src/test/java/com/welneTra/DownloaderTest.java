package com.welneTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DownloaderTest extends ModuleCase {

    List<JSONObject> downloader;

    void init(int maxNums) throws Exception {
        downloader = call("initDownloader", "{maxNums:" + maxNums + ",downloadDir:'fs://videos'}");
    }

    void prepare(String vid) throws Exception {
        call("prepareDownload", "{playAuth:{vid:'" + vid + "',authInfo:'auth'}}");
    }

    void start(String vid, String quality) throws Exception {
        call("startDownload", "{playAuth:{vid:'" + vid + "',authInfo:'auth'},quality:'" + quality + "'}");
    }

    /** 下载器回调中 key 的各次结果, 记为 vid/quality */
    List<String> results(String key) {
        List<String> list = new ArrayList<>();
        for (JSONObject ret : downloader) {
            JSONObject info = ret.optJSONObject(key);
            if (info != null) {
                info = info.has("mediaInfo") ? info.optJSONObject("mediaInfo") : info;
                list.add(info.optString("vid") + "/" + info.optString("quality"));
            }
        }
        return list;
    }

    List<String> list(String method) throws Exception {
        // Reads the mediaInfos of the call's own last callback, not the downloader list.
        JSONArray infos = last(call(method, "{}")).getJSONArray("mediaInfos");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < infos.length(); i++) {
            list.add(infos.getJSONObject(i).getString("vid") + "/" + infos.getJSONObject(i).getString("quality"));
        }
        return list;
    }

    File file(String name) {
        // file("") names the download dir itself.
        return new File(page.getFilesDir(), "videos/" + name);
    }

    @Test
    public void initDownloaderNeedsAUsableDir() throws Exception {
        init(2);
        assertTrue(downloader.get(0).getBoolean("status"));
        assertTrue(file("").isDirectory());
        // plain is a regular file, so no dir can be made below it and init reports false.
        new File(page.getFilesDir(), "plain").createNewFile();
        assertFalse(last(call("initDownloader", "{downloadDir:'fs://plain/videos'}")).getBoolean("status"));
    }

    @Test
    public void prepareDownloadOffersEachQuality() throws Exception {
        init(2);
        prepare("v1");
        JSONArray prepared = last(downloader).getJSONArray("prepared");
        // Three qualities are offered and index 1 is SD. The whole JSON text is compared, so key
        // order matters as well as each value.
        assertEquals(3, prepared.length());
        JSONObject sd = prepared.getJSONObject(1);
        assertEquals("{\"vid\":\"v1\",\"format\":\"mp4\",\"coverUrl\":\"\",\"downloadIndex\":1,\"size\":81920,\"duration\":60000,"
                + "\"quality\":\"SD\",\"title\":\"v1\",\"progress\":0,\"isEncripted\":0}", sd.toString());
    }

    @Test
    public void startDownloadWritesTheFileAndWaitsPastMaxNums() throws Exception {
        init(1);
        prepare("v1");
        start("v1", "LD");
        start("v1", "SD");
        // With maxNums 1, LD starts and SD waits. Within 4 s of looper time both complete, LD
        // first, with twenty onProgress callbacks between them.
        assertEquals(Arrays.asList("v1/LD"), results("onStart"));
        assertEquals(Arrays.asList("v1/SD"), results("onWait"));
        idle(4000);
        assertEquals(Arrays.asList("v1/LD", "v1/SD"), results("onCompletion"));
        assertEquals(20, results("onProgress").size());
        JSONObject done = last(downloader).getJSONObject("onCompletion");
        assertEquals(100, done.getInt("progress"));
        // SD writes 81920 bytes, the size prepareDownload gave for it; LD writes 40960.
        assertEquals(81920, new File(done.getString("downloadFilePath")).length());
        assertEquals(40960, file("v1_LD.mp4").length());
    }

    @Test
    public void stopDownloadStopsItWhereItIs() throws Exception {
        init(2);
        prepare("v1");
        start("v1", "HD");
        idle(500);
        call("stopDownload", "{vid:'v1',quality:'HD'}");
        idle(1000);
        assertEquals(Arrays.asList("v1/HD"), results("onStop"));
        // 500 ms in, HD has sent two progress callbacks and written two 16384-byte chunks, and the
        // stop holds it there through the next second.
        assertEquals(2, results("onProgress").size());
        assertEquals(2 * 16384, file("v1_HD.mp4").length());
    }

    @Test
    public void removeDownloadDropsItAndItsFile() throws Exception {
        init(2);
        prepare("v1");
        start("v1", "LD");
        idle(2000);
        call("removeDownload", "{vid:'v1',quality:'LD'}");
        assertFalse(file("v1_LD.mp4").exists());
        // After removal, the list is empty and the file is gone.
        assertEquals(Arrays.asList(), list("getDownloadList"));
    }

    @Test
    public void downloadListsHoldAllOrTheUnfinished() throws Exception {
        init(2);
        prepare("v1");
        start("v1", "LD");
        idle(2000);
        prepare("v2");
        start("v2", "SD");
        assertEquals(Arrays.asList("v1/LD", "v2/SD"), list("getDownloadList"));
        // The unfinished list leaves out v1/LD, which completed within 2000 ms.
        assertEquals(Arrays.asList("v2/SD"), list("getUnfinishedDownloadList"));
    }

    @Test
    public void errorsComeWithTheirMediaInfo() throws Exception {
        init(2);
        prepare("v1");
        // An empty authInfo makes startDownload fail, and a prepare with an empty vid fails too.
        call("startDownload", "{playAuth:{vid:'v1',authInfo:''},quality:'LD'}");
        prepare("");
        // Index 0 is the init status and index 1 the prepared list, so index 2 is the 4102 error,
        // which carries the quality of the failed start; the 4101 from the empty vid comes last.
        JSONObject noAuth = downloader.get(2);
        assertEquals(4102, noAuth.getInt("errorCode"));
        assertEquals("no play auth for v1", noAuth.getString("errorMsg"));
        assertEquals("LD", noAuth.getString("quality"));
        assertEquals(4101, last(downloader).getInt("errorCode"));
    }

    @Test
    public void callsActOnlyOnThePreparedMediaOfThatVidAndQuality() throws Exception {
        // A start takes effect only after init and prepare, and only for an offered quality: the
        // starts before init and before prepare, the 4K start and the unprepared v2 give no
        // onStart. Stop and remove on a vid and quality never started change nothing.
        start("v1", "LD");
        init(2);
        start("v1", "LD");
        prepare("v1");
        start("v1", "4K");
        start("v2", "LD");
        start("v1", "SD");
        for (String wrong : new String[]{"{vid:'v1',quality:'HD'}", "{vid:'v2',quality:'SD'}"}) {
            call("stopDownload", wrong);
            call("removeDownload", wrong);
        }
        assertEquals(Arrays.asList("v1/SD"), results("onStart"));
        assertEquals(Arrays.asList("v1/SD"), list("getDownloadList"));
        assertEquals(Arrays.asList(), results("onStop"));
    }
}
