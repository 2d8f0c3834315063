/*
 * Drives WelneTraModule's player methods by name through call, passing JSON-style argument
 * strings, and checks three things: the answers, the event names the listeners report, and the
 * state left in the module's static mPlayer and mSurfaceView. The AliyunVodPlayer behind the
 * module times playback with SystemClock.uptimeMillis() and posts its callbacks on the main
 * looper. The asserted positions therefore assume that idle(n) lets n ms pass before a position is
 * read. Most tests begin with prepare, which makes the view, then registers the event listener,
 * then loads a play-auth source, in that order.
 */
package com.welneTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlainPlayerTest extends ModuleCase {

    /**
     * Index 0 is initPlayer's own answer; the test of play controls expects later entries here
     * too, carrying "pause" and "play" events.
     */
    List<JSONObject> init;
    /**
     * After prepare this list always opens with beginLoading, endLoading and prepared (see the
     * source and event tests), so later tests read their own events from index 3.
     */
    List<JSONObject> events;

    void prepare() throws Exception {
        init = call("initPlayer", "{rect:{x:10,y:20,w:320,h:180}}");
        // The listener is registered before prepareToPlay so that the three loading events land in
        // events rather than being lost.
        events = call("addEventListener", "{}");
        call("prepareToPlay", "{playAuth:{vid:'v1',authInfo:'a1'}}");
    }

    /**
     * Reads the "position" field of the last answer that getCurrentPosition gave.
     */
    long position() throws Exception {
        return last(call("getCurrentPosition", "{}")).getLong("position");
    }

    @Test
    public void initPlayerPutsTheViewInThePageAtRect() throws Exception {
        assertTrue(call("initPlayer", "{rect:{x:10,y:20,w:320,h:180}}").get(0).getBoolean("status"));
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) WelneTraModule.mSurfaceView.getLayoutParams();
        assertSame(page.webView.getParent(), WelneTraModule.mSurfaceView.getParent());
        // The rect maps x to leftMargin, y to topMargin, w to width and h to height, and the view
        // must share the web view's parent.
        assertArrayEquals(new int[]{10, 20, 320, 180}, new int[]{p.leftMargin, p.topMargin, p.width, p.height});
    }

    @Test
    public void prepareToPlayPreparesEachKindOfSource() throws Exception {
        call("initPlayer", "{}");
        events = call("addEventListener", "{}");
        File video = new File(page.getFilesDir(), "a.mp4");
        Files.write(video.toPath(), new byte[10]);
        for (String source : new String[]{"sts:{vid:'v1',akId:'i',akSecret:'s',securityToken:'t'}", "playAuth:{vid:'v1',authInfo:'a'}", "url:'fs://a.mp4'"}) {
            call("prepareToPlay", "{" + source + "}");
        }
        // Each of the three sources, sts, play auth and local url, yields the same three events in
        // order.
        assertEquals(Arrays.asList("beginLoading", "endLoading", "prepared", "beginLoading", "endLoading", "prepared",
                "beginLoading", "endLoading", "prepared"), events(events));
    }

    @Test
    public void playControlsPlayPauseResumeStopAndReplay() throws Exception {
        prepare();
        call("start", "{}");
        // Trace: start at 0, idle 1000 gives 1000, pause freezes it, resume plus 500 gives 1500,
        // stop resets to 0, and replay restarts from 0, so 700 ms later the position is 700.
        idle(1000);
        call("pause", "{}");
        idle(1000);
        assertEquals(1000, position());
        call("resume", "{}");
        idle(500);
        assertEquals(1500, position());
        call("stop", "{}");
        assertEquals(0, position());
        call("replay", "{}");
        idle(700);
        assertEquals(700, position());
        // Entries 1 and 2 of init must be "pause" then "play", in the order of the pause and
        // resume calls.
        assertEquals(Arrays.asList("pause", "play"), events(init.subList(1, 3)));
        // firstFrame comes only from the first start after loading, so resume adds none; stop
        // gives "stop", and replay's success callback gives "play".
        assertEquals(Arrays.asList("firstFrame", "stop", "play"), events(events.subList(3, 6)));
    }

    @Test
    public void seekToTimeMovesThePosition() throws Exception {
        prepare();
        call("seekToTime", "{position:42000}");
        // 42000 lies inside the player's 0 to 60000 clamp, so it is kept as given.
        assertEquals(42000, position());
        assertEquals("seekDone", events(events).get(3));
    }

    @Test
    public void positionAndDurationAnswer() throws Exception {
        prepare();
        call("start", "{}");
        idle(2500);
        assertEquals(2500, position());
        // 60000 is AliyunVodPlayer.DURATION, which getDuration reports once a source has loaded.
        assertEquals(60000, last(call("getDuration", "{}")).getLong("duration"));
    }

    @Test
    public void qualitySwitchesOnceAndFailsOnTheSame() throws Exception {
        prepare();
        call("quality", "{quality:'2K'}");
        call("quality", "{quality:'2K'}");
        call("quality", "{quality:'8K'}");
        // The first '2K' differs from the loaded quality and succeeds, and the repeat fails as the
        // same quality. '8K' must add no event at all, which the size check of 5 enforces.
        assertEquals(Arrays.asList("finishSwitch", "failSwitch"), events(events).subList(3, 5));
        assertEquals(5, events.size());
    }

    @Test
    public void qualitySwitchNamesEachQuality() throws Exception {
        prepare();
        for (String q : new String[]{"FD", "LD", "SD", "HD", "2K", "4K", "OD"}) {
            call("quality", "{quality:'" + q + "'}");
            // Each name is expected to reach the player unchanged; each differs from the one
            // before, so every switch succeeds.
            assertEquals(q, field(WelneTraModule.mPlayer, "mQuality"));
        }
    }

    @Test
    public void playSpeedAndCirclePlay() throws Exception {
        prepare();
        call("setPlaySpeed", "{speed:2}");
        call("setCirclePlay", "{isCirclePlay:true}");
        call("seekToTime", "{position:59000}");
        call("start", "{}");
        idle(1000);
        // Trace at speed 2: the end check is due after ceil((60000 - 59000) / 2) = 500 ms. It
        // finds 60000, and circle play resets to 0 and restarts the clock, so the remaining 500 ms
        // at speed 2 give 1000. No finish event is reported.
        assertEquals(1000, position());
        assertFalse(events(events).contains("finish"));
    }

    @Test
    public void volumeAndMute() throws Exception {
        prepare();
        call("setVolume", "{volume:30}");
        call("setMuteMode", "{isMute:true}");
        // 30 is inside the player's 0 to 100 volume clamp, so it reads back unchanged.
        assertEquals(30, WelneTraModule.mPlayer.getVolume());
        assertEquals(true, field(WelneTraModule.mPlayer, "mMute"));
    }

    @Test
    public void screenBrightnessSetsTheWindow() throws Exception {
        prepare();
        call("setScreenBrightness", "{brightness:70}");
        // Brightness is out of 100, so 70 becomes 0.7. It reaches the page's window only because
        // the player's context is that activity.
        assertEquals(0.7f, page.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void renderRotateMirrorAndDisplayMode() throws Exception {
        prepare();
        call("setRenderRotate", "{rotate:270}");
        call("setRenderMirrorMode", "{mode:'vertical'}");
        call("setDisplayMode", "{scalingMode:'crop'}");
        assertEquals(IAliyunVodPlayer.VideoRotate.ROTATE_270, field(WelneTraModule.mPlayer, "mRotate"));
        assertEquals(IAliyunVodPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL, field(WelneTraModule.mPlayer, "mMirrorMode"));
        assertEquals(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING, field(WelneTraModule.mPlayer, "mScalingMode"));
    }

    @Test
    public void renderSwitchesMapEachValueAndKeepUnknownRotations() throws Exception {
        prepare();
        int[] rotates = {0, 90, 180, 270, 45};
        for (int i = 0; i < rotates.length; i++) {
            call("setRenderRotate", "{rotate:" + rotates[i] + "}");
            // 0, 90, 180 and 270 map to the first four VideoRotate constants in declaration order.
            // The unknown 45 must leave ROTATE_270 in place, hence Math.min(i, 3).
            assertEquals(IAliyunVodPlayer.VideoRotate.values()[Math.min(i, 3)], field(WelneTraModule.mPlayer, "mRotate"));
        }
        String[] modes = {"horizontal", "other"};
        for (int i = 0; i < modes.length; i++) {
            call("setRenderMirrorMode", "{mode:'" + modes[i] + "'}");
            // 'horizontal' is expected at enum index 1, and any other string at index 0.
            assertEquals(IAliyunVodPlayer.VideoMirrorMode.values()[1 - i], field(WelneTraModule.mPlayer, "mMirrorMode"));
        }
        call("setDisplayMode", "{scalingMode:'crop'}");
        call("setDisplayMode", "{scalingMode:'fit'}");
        call("setDisplayMode", "{scalingMode:'zoom'}");
        // Only the end state is checked: after 'crop', 'fit' and 'zoom' the player must hold
        // SCALE_TO_FIT.
        assertEquals(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT, field(WelneTraModule.mPlayer, "mScalingMode"));
    }

    @Test
    public void showAndHide() throws Exception {
        prepare();
        call("hide", "{}");
        // Hiding uses GONE, not INVISIBLE, so the view also gives up its layout space.
        assertEquals(View.GONE, WelneTraModule.mSurfaceView.getVisibility());
        call("show", "{}");
        assertEquals(View.VISIBLE, WelneTraModule.mSurfaceView.getVisibility());
    }

    @Test
    public void snapShotSavesTheFrameAsPng() throws Exception {
        prepare();
        call("setRenderRotate", "{rotate:90}");
        assertTrue(await(call("snapShot", "{path:'fs://shots/a.png'}")).getBoolean("status"));
        File png = new File(page.getFilesDir(), "shots/a.png");
        // 0x89 is the first byte of the PNG signature. The missing "shots" folder has to be
        // created for this file to exist.
        assertEquals((byte) 0x89, Files.readAllBytes(png.toPath())[0]);
        Bitmap frame = BitmapFactory.decodeFile(png.getPath());
        // At 90 degrees snapShot swaps the 640 x 360 frame size, so the saved image is 360 wide
        // and 640 high.
        assertEquals(360, frame.getWidth());
        assertEquals(640, frame.getHeight());
    }

    @Test
    public void snapShotFailsWithoutAFrame() throws Exception {
        call("initPlayer", "{}");
        // Without prepareToPlay the player has no loaded source, so snapShot returns null and the
        // answer's status is false.
        assertFalse(await(call("snapShot", "{path:'fs://b.png'}")).getBoolean("status"));
    }

    @Test
    public void saveBitmapChoosesPngOrJpegByTheEnding() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File dir = new File(page.getFilesDir(), "new/dir");
        module.saveBitmap(bmp, dir + "/a.jpg");
        module.saveBitmap(bmp, dir + "/a.png");
        // A ".jpg" ending gives JPEG data, which starts with 0xFF, and a ".png" ending gives 0x89;
        // the missing "new/dir" is created on the way.
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(dir, "a.jpg").toPath())[0]);
        assertEquals((byte) 0x89, Files.readAllBytes(new File(dir, "a.png").toPath())[0]);
        // A null bitmap and an empty path must each throw IllegalArgumentException. The
        // AssertionError is not caught here, so it fails the test if either save goes through.
        for (Object[] bad : new Object[][]{{null, dir + "/c.png"}, {bmp, ""}}) {
            try {
                module.saveBitmap((Bitmap) bad[0], (String) bad[1]);
                throw new AssertionError("saved " + Arrays.toString(bad));
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void time2StrShowsMinutesThenHoursUpTo99() {
        int[] seconds = {-1, 59, 61, 3599, 3600, 3661, 359999, 360000};
        String[] shown = {"00:00", "00:59", "01:01", "59:59", "01:00:00", "01:01:01", "99:59:59", "99:59:59"};
        for (int i = 0; i < seconds.length; i++) {
            // Negative seconds show as 00:00, under 3600 seconds as mm:ss, and from 3600 as
            // hh:mm:ss. The display caps at 99:59:59, which is 359999 seconds, so 360000 shows the
            // same.
            assertEquals(shown[i], WelneTraModule.time2Str(seconds[i]));
        }
    }

    @Test
    public void addEventListenerReportsEveryEvent() throws Exception {
        prepare();
        call("start", "{}");
        call("seekToTime", "{position:59000}");
        call("quality", "{quality:'HD'}");
        call("quality", "{quality:'HD'}");
        idle(1000);
        call("replay", "{}");
        call("stop", "{}");
        // Trace: start gives firstFrame, the seek gives seekDone, the first HD gives finishSwitch
        // and the repeat gives failSwitch. From 59000 at speed 1, 1000 ms reach the end, giving
        // finish; replay gives play, and stop gives stop.
        assertEquals(Arrays.asList("beginLoading", "endLoading", "prepared", "firstFrame", "seekDone", "finishSwitch",
                "failSwitch", "finish", "play", "stop"), events(events));
    }

    @Test
    public void errorListenerGetsCodeAndMessage() throws Exception {
        call("initPlayer", "{}");
        List<JSONObject> errors = call("setOnErrorListener", "{}");
        call("prepareToPlay", "{url:'fs://missing.mp4'}");
        assertEquals(4003, errors.get(0).getInt("code"));
        assertTrue(errors.get(0).getString("msg").endsWith("files/missing.mp4"));
    }

    @Test
    public void playingCacheCopiesThePreparedFile() throws Exception {
        call("initPlayer", "{}");
        Files.write(new File(page.getFilesDir(), "c.mp4").toPath(), new byte[100]);
        // maxSize counts MB, so the 100-byte file fits under 1. The copy happens while the source
        // is prepared, so the cache must be set before prepareToPlay.
        call("setPlayingCache", "{enable:true,saveDir:'fs://cache',maxDuration:100,maxSize:1}");
        call("prepareToPlay", "{url:'fs://c.mp4'}");
        // The copy keeps the source file's name inside saveDir.
        assertEquals(100, new File(page.getFilesDir(), "cache/c.mp4").length());
    }

    @Test
    public void closeReleasesThePlayerAndRemovesTheView() throws Exception {
        prepare();
        // The view is captured before close because close is expected to clear the module's static
        // references.
        View view = WelneTraModule.mSurfaceView;
        call("start", "{}");
        call("close", "{}");
        assertNull(view.getParent());
        assertNull(WelneTraModule.mPlayer);
        // After close, getDuration must give no answer at all rather than a zero.
        assertTrue(call("getDuration", "{}").isEmpty());
    }

    @Test
    public void fullScreenActivityShowsTheVideoAlone() throws Exception {
        prepare();
        View view = WelneTraModule.mSurfaceView;
        ActivityController<FullScreenActivity> full = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(page, FullScreenActivity.class)).setup();
        // The same surface view moves into the full-screen activity's content view, with no action
        // bar and the FULLSCREEN window flag set.
        assertSame(full.get().findViewById(android.R.id.content), view.getParent());
        assertNull(full.get().getActionBar());
        assertTrue((full.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        full.destroy();
        // Destroying the activity must detach the view again.
        assertNull(view.getParent());
    }
}
