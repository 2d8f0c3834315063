/*
 * Drives the custom player through openCustomPlayer, its on-screen controls and its other JS
 * calls, and checks the views, the player state and the events sent back. Events of an opened
 * player keep arriving on the callback list kept in player, so eventsFrom(4) skips the four
 * opening events show, prepared, play and firstFrame. Time moves only when idle advances the main
 * looper, and the default video runs 60 seconds, as its 01:00 total label shows. Controls are
 * found by resource id, the container as the header's grandparent and the video view as the
 * container's first child.
 */
package com.welneTra;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.uzmap.pkg.EntranceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class CustomPlayerTest extends ModuleCase {

    /**
     * Callback list of the last openCustomPlayer call; events caused by later calls such as pause
     * or fullScreen also land here, so tests read them from this list.
     */
    List<JSONObject> player;

    /** 打开播放器; params 补充或覆盖默认参数 */
    void open(String params) throws Exception {
        // Defaults are a 320x240 rect at (8,16), autoplay and SD quality. Each key in params
        // replaces its default, and a JSON null is stored as null rather than dropping the key, as
        // openOptionsShapeTheControls does with playAuth.
        JSONObject p = new JSONObject("{rect:{x:8,y:16,w:320,h:240},title:'第一集',playAuth:{vid:'v1',authInfo:'a1'},"
                + "autoPlay:true,showDefinitionLabel:true,quality:'SD'}");
        JSONObject extra = new JSONObject(params);
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            p.put(key, extra.get(key));
        }
        player = call("openCustomPlayer", p.toString());
        // 300 ms of looper time lets show, prepared, play and firstFrame arrive before the test
        // checks them.
        idle(300);
    }

    AliyunVodPlayer player() throws Exception {
        // Read by reflection because the module keeps its player in a private field.
        return (AliyunVodPlayer) field(module, "mCustomPlayer");
    }

    ViewGroup container() {
        // The header's grandparent is the player container; it sits beside the web view, or inside
        // it when fixed is false.
        return (ViewGroup) view(R.id.headerView).getParent().getParent();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    List<String> eventsFrom(int index) {
        // With the four opening events, index 4 is the first event the test itself causes.
        return events(player.subList(index, player.size()));
    }

    void click(int id) {
        view(id).performClick();
        // idle(0) runs the work the click posted without moving the clock.
        idle(0);
    }

    /** 以手指拖动 bar 的滑块到 x */
    void drag(SeekBar bar, float x) throws Exception {
        float y = bar.getHeight() / 2f;
        // Pressing at currentX + 11 lands on the slider: a plain tap at x maps to (x − 11) /
        // (width − 22), e.g. 111 on a 222-wide bar gives 0.5. A frame is drawn between two equal
        // moves because, as the standalone bar test shows, a move before any frame reports
        // progress 0.0.
        touch(bar, ACTION_DOWN, (int) field(bar, "currentX") + 11, y);
        touch(bar, ACTION_MOVE, x, y);
        draw();
        touch(bar, ACTION_MOVE, x, y);
        touch(bar, ACTION_UP, x, y);
        idle(0);
    }

    String png(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(page.getFilesDir(), name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "fs://" + name;
    }

    /** 设备转到 degrees 度 */
    void turn(int degrees) {
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        // Gravity lies in the x-y plane at 90 − degrees: turn(0) gives a = 90°, values (0, 9.8,
        // 0), upright; turn(90) gives a = 0, values (−9.8, 0, 0), on its side. getDefaultSensor
        // only finds the accelerometer if the test has added it to the shadow SensorManager.
        double a = Math.toRadians(90 - degrees);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setTimestamp(1)
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{(float) (-9.8 * Math.cos(a)), (float) (9.8 * Math.sin(a)), 0}).build());
        idle(300);
    }

    @Test
    public void openShowsTheVideoWithItsControls() throws Exception {
        open("{}");
        // With no fixed key, the container is placed under the web view's parent, not inside the
        // web view.
        assertEquals(Arrays.asList("show", "prepared", "play", "firstFrame"), events(player));
        assertSame(page.webView.getParent(), container().getParent());
        assertEquals("第一集", text(R.id.videoTitle));
        assertEquals("01:00", text(R.id.totalTimeLabel));
        assertEquals("高清", text(R.id.definitionTxt1));
        assertTrue(player().isPlaying());
    }

    @Test
    public void openOptionsShapeTheControls() throws Exception {
        File video = new File(page.getFilesDir(), "a.mp4");
        video.createNewFile();
        open("{url:'fs://a.mp4',playAuth:null,autoPlay:false,isFullScreen:true,quality:'4K',isShowBackBtn:false,"
                + "danmuBtnVisible:false,nextBtnVisible:false,isControlDisplay:false,topControlColor:'#f00',definitionLabelMarginRight:30}");
        // autoPlay false stops the opening events after prepared.
        assertEquals(Arrays.asList("show", "prepared"), events(player));
        assertFalse(player().isPlaying());
        assertEquals("4K", text(R.id.definitionTxt1));
        assertEquals(30, ((LinearLayout.LayoutParams) view(R.id.definitionTxt1).getLayoutParams()).rightMargin);
        assertEquals(0xFFFF0000, ((android.graphics.drawable.ColorDrawable) view(R.id.headerView).getBackground()).getColor());
        // isFullScreen makes the container match its parent's width instead of the 320 of the
        // rect.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container().getLayoutParams().width);
        int[] hidden = {R.id.danmuBtn, R.id.fastForwordBtn, R.id.definitionTxt1};
        for (int id : hidden) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        // isControlDisplay false leaves the header and the quality bar INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(R.id.headerView).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.qualityContainer).getVisibility());
        click(R.id.fullScreenBtn);
        // isShowBackBtn false keeps the back button GONE after full screen is toggled.
        assertEquals(View.GONE, view(R.id.backBtn).getVisibility());
    }

    @Test
    public void playButtonAndCallsPlayPauseAndReplay() throws Exception {
        open("{}");
        click(R.id.playBtn);
        // Each click on the play button toggles play.
        assertFalse(player().isPlaying());
        click(R.id.playBtn);
        call("pause", "{}");
        call("resume", "{}");
        call("pause", "{}");
        // start resumes play, as asserted next, but adds no event: the nine steps from the first
        // click yield only the eight events listed below.
        call("start", "{}");
        assertTrue(player().isPlaying() && view(R.id.playBtn).isSelected());
        // 60000 ms is the full length, so 10 ms later the video has finished, and the next click
        // replays it from the start, under 1000 ms.
        call("seekToTime", "{position:60000}");
        idle(10);
        click(R.id.playBtn);
        assertEquals(Arrays.asList("pause", "play", "pause", "play", "pause", "seekDown", "finished", "replay"), eventsFrom(4));
        assertTrue(player().getCurrentPosition() < 1000);
    }

    @Test
    public void seekBarTapAndDragSeekAndFollowPlayback() throws Exception {
        open("{}");
        click(R.id.playBtn);
        // A frame is drawn first so the bar has been laid out and drawn before it is touched.
        draw();
        SeekBar bar = view(R.id.seekBar);
        touch(bar, ACTION_DOWN, 100, 20);
        touch(bar, ACTION_UP, 100, 20);
        idle(0);
        // A tap at x = 100 seeks to (100 − 11) / (width − 22) of the 60 s video.
        assertEquals((long) (60000 * (89f / (bar.getWidth() - 22))), player().getCurrentPosition());
        drag(bar, 30);
        // A drag to 30 seeks to 30 / (width − 22), without the 11 offset that a tap takes.
        assertEquals((long) (60000 * (30f / (bar.getWidth() - 22))), player().getCurrentPosition());
        // Index 4 is the pause from the first click, so the two seeks follow it.
        assertEquals(Arrays.asList("seekDown", "seekDown"), eventsFrom(5));
        call("seekToTime", "{position:0}");
        click(R.id.playBtn);
        idle(2000);
        // Looper time alone is not enough: more than a second of real time must pass before
        // idle(0) runs the update of the time label and slider.
        Thread.sleep(1100);
        idle(0);
        assertEquals("00:02", text(R.id.currentTimeLabel));
        // Two seconds into a 60 s video, the slider sits at (width − 22) × 2000 / 60000,
        // truncated.
        assertEquals((int) ((bar.getWidth() - 22) * (2000 / 60000f)), field(bar, "currentX"));
    }

    @Test
    public void seekBarKeepsTheSliderOnTheBarAndTellsTapFromDrag() throws Exception {
        SeekBar bar = new SeekBar(page);
        List<String> heard = new ArrayList<>();
        bar.setOnProgressChangeListener(new SeekBar.OnProgressChangeListener() {
            public void onDragStart() { heard.add("start"); }
            public void onDragEnd(float p) { heard.add("end " + p); }
            public void onProgressImmediate(float p) { heard.add("now " + p); }
            public void onProgress(float p) { heard.add("release " + p); }
        });
        // A 222-wide bar leaves a 200 px track, so filterX clamps currentX to 0..200.
        bar.layout(0, 0, 222, 40);
        bar.setSliderBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        bar.draw(new Canvas(Bitmap.createBitmap(222, 40, Bitmap.Config.ARGB_8888)));
        // The list below holds a single tap, end 0.5 = (111 − 11) / 200, for the two lone UP
        // touches at 111, one before and one after setEnable(true).
        touch(bar, ACTION_UP, 111, 20);
        bar.setEnable(true);
        bar.filterX(-5);
        assertEquals(0, field(bar, "currentX"));
        bar.filterX(500);
        assertEquals(200, field(bar, "currentX"));
        touch(bar, ACTION_UP, 111, 20);
        touch(bar, ACTION_DOWN, 111, 20);
        // Before a frame is drawn, the move is heard as now 0.0. After the draw, releasing at 61
        // reports 61 / 200 = 0.305 to onProgress and to onDragEnd, even though y has left the
        // middle of the bar.
        touch(bar, ACTION_MOVE, 61, 20);
        bar.draw(new Canvas(Bitmap.createBitmap(222, 40, Bitmap.Config.ARGB_8888)));
        touch(bar, ACTION_UP, 61, 5);
        assertEquals(Arrays.asList("end 0.5", "start", "now 0.0", "release 0.305", "end 0.305"), heard);
    }

    @Test
    public void endOfVideoFinishesAndPausesTheButton() throws Exception {
        open("{}");
        // 59500 is 500 ms before the end, so 600 ms later the last event is finished, the button
        // is unselected and the seek bar is disabled.
        call("seekToTime", "{position:59500}");
        idle(600);
        assertEquals("finished", last(player).getString("eventType"));
        assertFalse(view(R.id.playBtn).isSelected());
        assertEquals(false, field(view(R.id.seekBar), "enable"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void fullScreenButtonAndCallsTurnAndFillTheWindow() throws Exception {
        open("{}");
        click(R.id.fullScreenBtn);
        idle(300);
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) container().getLayoutParams();
        // -1 is MATCH_PARENT: full screen fills the window with no margins.
        assertEquals(Arrays.asList(-1, -1, 0, 0), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));
        assertEquals(View.VISIBLE, view(R.id.menuBtn).getVisibility());
        click(R.id.fullScreenBtn);
        idle(300);
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        // Even under xhdpi, leaving full screen restores the rect's own numbers, unscaled.
        assertEquals(Arrays.asList(320, 240, 8, 16), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));
        // The JS calls repeat the same toggle and add the third and fourth events.
        assertTrue(last(call("fullScreen", "{}")).getBoolean("status"));
        assertTrue(last(call("unfullScreen", "{}")).getBoolean("status"));
        assertEquals(Arrays.asList("landscape", "portrait", "landscape", "portrait"), eventsFrom(4));
        call("closeCustomPlayer", "{}");
        // With rect null, the player opens filling the window.
        open("{rect:null}");
        p = (ViewGroup.MarginLayoutParams) container().getLayoutParams();
        assertEquals(Arrays.asList(-1, -1, 0, 0), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));
    }

    @Test
    public void fullScreenInThePageMovesTheAbsoluteLayout() throws Exception {
        open("{fixed:false}");
        // fixed false puts the container inside the web view with AbsoluteLayout params, so full
        // screen changes x and y instead of margins.
        assertSame(page.webView, container().getParent());
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) container().getLayoutParams();
        call("fullScreen", "{}");
        idle(300);
        assertEquals(Arrays.asList(-1, -1, 0, 0), Arrays.asList(p.width, p.height, p.x, p.y));
        call("unfullScreen", "{}");
        idle(300);
        assertEquals(Arrays.asList(320, 240, 8, 16), Arrays.asList(p.width, p.height, p.x, p.y));
    }

    @Test
    public void backButtonAndOnBackLeaveFullScreenThenClose() throws Exception {
        open("{}");
        click(R.id.backBtn);
        call("fullScreen", "{}");
        // Outside full screen, the back button sends back. In full screen, the button and onBack
        // both leave full screen (portrait) instead.
        click(R.id.backBtn);
        call("fullScreen", "{}");
        call("onBack", "{}");
        assertEquals(Arrays.asList("back", "landscape", "portrait", "landscape", "portrait"), eventsFrom(4));
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        ViewGroup container = container();
        call("openFloatWindow", "{}");
        FloatWindow window = (FloatWindow) field(module, "floatWindow");
        // With the player not in full screen and a float window open, onBack closes everything:
        // the container and the float window are detached and the player field is cleared.
        call("onBack", "{}");
        assertNull(container.getParent());
        assertFalse(window.isAttachedToWindow());
        assertNull(field(module, "mCustomPlayer"));
        open("{}");
        // After reopening, the video view still moves into a new float window.
        View video = container().getChildAt(0);
        call("openFloatWindow", "{}");
        assertTrue(video.getParent() instanceof FloatWindow);
    }

    @Test
    public void lockHidesAndLocksTheControls() throws Exception {
        open("{}");
        call("fullScreen", "{}");
        idle(300);
        // Locking hides the header. While locked, the back button and onBack send no event, as the
        // list below shows.
        click(R.id.lockScreenBtn);
        assertEquals(View.INVISIBLE, view(R.id.headerView).getVisibility());
        assertTrue(last(call("isScreenLock", "{}")).getBoolean("isLock"));
        click(R.id.backBtn);
        call("onBack", "{}");
        // After 3 s without a touch, the lock button hides too.
        idle(3000);
        assertEquals(View.INVISIBLE, view(R.id.lockScreenBtn).getVisibility());
        // A click on the lock button unlocks and shows the footer. The button sends unLock while
        // unlockScreen sends unlock.
        click(R.id.lockScreenBtn);
        assertEquals(View.VISIBLE, view(R.id.footerView).getVisibility());
        assertTrue(last(call("lockScreen", "{}")).getBoolean("status"));
        assertTrue(last(call("unlockScreen", "{}")).getBoolean("status"));
        assertFalse(last(call("isScreenLock", "{}")).getBoolean("isLock"));
        assertEquals(Arrays.asList("landscape", "lock", "unLock", "lock", "unlock"), eventsFrom(4));
    }

    @Test
    public void tapOnTheVideoShowsAndHidesTheControlsUnlessLockedOrSetting() throws Exception {
        open("{}");
        View video = container().getChildAt(0);
        // The controls start visible, so the first tap hides them and the second shows them; the
        // lock button stays hidden outside full screen.
        video.performClick();
        assertEquals(View.INVISIBLE, view(R.id.headerView).getVisibility());
        video.performClick();
        assertEquals(View.VISIBLE, view(R.id.footerView).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lockScreenBtn).getVisibility());
        call("openSettingPanel", "{}");
        // A tap while the setting panel is open closes the panel and leaves the controls shown.
        video.performClick();
        assertEquals(View.GONE, view(R.id.settingPanel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.headerView).getVisibility());
        call("fullScreen", "{}");
        call("lockScreen", "{}");
        idle(3000);
        // While locked, a tap shows only the lock button, which hides again after 5 s.
        video.performClick();
        assertEquals(View.VISIBLE, view(R.id.lockScreenBtn).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.headerView).getVisibility());
        idle(5000);
        assertEquals(View.INVISIBLE, view(R.id.lockScreenBtn).getVisibility());
        call("setMediaControllerVisible", "{visible:true}");
        assertTrue(last(call("getMediaControllerVisibility", "{}")).getBoolean("visible"));
        call("setMediaControllerVisible", "{visible:false}");
        assertFalse(last(call("getMediaControllerVisibility", "{}")).getBoolean("visible"));
    }

    @Test
    public void settingPanelBarsSetVolumeAndBrightness() throws Exception {
        open("{}");
        call("fullScreen", "{}");
        idle(300);
        click(R.id.menuBtn);
        assertEquals(View.VISIBLE, view(R.id.settingPanel).getVisibility());
        // The panel needs looper time and two drawn frames before its bars have a width to drag
        // on.
        idle(50);
        draw();
        idle(300);
        draw();
        SeekBar volume = view(R.id.volumeSeekbar);
        drag(volume, 120);
        // Volume is the dragged position as a percent of the track, 120 / (width − 22) × 100,
        // truncated.
        assertEquals((int) (120f / (volume.getWidth() - 22) * 100), player().getVolume());
        drag(view(R.id.brightnessSeekbar), 60);
        // The window brightness is the player's 0–100 value divided by 100; dragging to 60 leaves
        // it under 30.
        assertEquals(player().getScreenBrightness() / 100f, page.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(player().getScreenBrightness() < 30);
        assertTrue(last(call("closeSettingPanel", "{}")).getBoolean("isClose"));
        assertEquals(View.GONE, view(R.id.settingPanel).getVisibility());
        assertTrue(last(call("openSettingPanel", "{}")).getBoolean("isOpen"));
    }

    @Test
    public void speedPanelSetsThePlaySpeed() throws Exception {
        open("{}");
        ViewGroup speeds = view(R.id.speedPanel);
        // Children 0 to 3 set speeds 1, 1.25, 1.5 and 2. In 4000 ms of looper time the position
        // moves 4000 × speed, e.g. 6000 at 1.5.
        float[] times = {1, 1.25f, 1.5f, 2};
        for (int i = 0; i < 4; i++) {
            speeds.getChildAt(i).performClick();
            long from = player().getCurrentPosition();
            idle(4000);
            assertEquals((long) (4000 * times[i]), player().getCurrentPosition() - from);
        }
        // The last chosen speed is drawn in 0xFF7EC0EE and the others in white.
        assertEquals(0xFF7EC0EE, ((TextView) speeds.getChildAt(3)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) speeds.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void definitionPanelAndPopUpChangeTheQuality() throws Exception {
        open("{}");
        ViewGroup panel = view(R.id.definationPanel);
        String[] qualities = {"SD", "HD", "OD"};
        // Panel child i sets qualities[(i + 2) % 3]: child 1 gives SD, child 2 gives HD and child
        // 0 gives OD.
        for (int i : new int[]{1, 2, 0}) {
            panel.getChildAt(i).performClick();
            idle(0);
            assertEquals(qualities[(i + 2) % 3], field(player(), "mQuality"));
        }
        int[] items = {R.id.SDText, R.id.HDText, R.id.otherText};
        // Each popup item sets the label and the player quality on its row, e.g. SDText sets HD.
        String[][] chosen = {{"超清", "HD"}, {"高清", "SD"}, {"标清", "LD"}};
        for (int i = 0; i < 3; i++) {
            click(R.id.definitionTxt1);
            // The popup opened by the label click is read from the application's shadow; choosing
            // an item closes it.
            PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(items[i]).performClick();
            idle(0);
            assertFalse(popup.isShowing());
            assertEquals(chosen[i][0], text(R.id.definitionTxt1));
            assertEquals(chosen[i][1], field(player(), "mQuality"));
        }
    }

    @Test
    public void danmuButtonAndSwitches() throws Exception {
        open("{}");
        click(R.id.danmuBtn);
        click(R.id.danmuBtn);
        // Each click toggles the barrage state and reports it.
        assertEquals(Arrays.asList("danmuOpen", "danmuClose"), eventsFrom(4));
        assertTrue(last(call("openBarrageSwitch", "{}")).getBoolean("isOpen"));
        assertTrue(view(R.id.danmuBtn).isSelected());
        assertTrue(last(call("closeBarrageSwitch", "{}")).getBoolean("isClose"));
        assertFalse(view(R.id.danmuBtn).isSelected());
    }

    @Test
    public void nextDownloadAndFloatWindowButtons() throws Exception {
        open("{}");
        // The download and float-window buttons stay GONE unless their images are given under
        // imageResourcesDict.header; the next button shows by default.
        assertEquals(View.GONE, view(R.id.downloadBtn).getVisibility());
        assertEquals(View.GONE, view(R.id.openFloatWindow).getVisibility());
        call("closeCustomPlayer", "{}");
        open("{imageResourcesDict:{header:{downloadBtnImg:'fs://d.png',openFloatWindowImg:'fs://f.png'}}}");
        int[] buttons = {R.id.fastForwordBtn, R.id.downloadBtn, R.id.openFloatWindow};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
            click(id);
        }
        assertEquals(Arrays.asList("next", "download", "openFloatWindow"), eventsFrom(4));
    }

    @Test
    public void buttonImagesAndVisibility() throws Exception {
        // After the click pauses, the button shows the given play image as a BitmapDrawable.
        open("{imageResourcesDict:{footer:{playBtn:{playImg:'" + png("p.png") + "'}}}}");
        click(R.id.playBtn);
        assertTrue(view(R.id.playBtn).getBackground() instanceof BitmapDrawable);
        call("setBackBtnImage", "{backImg:'" + png("b.png") + "'}");
        assertEquals(8, ((BitmapDrawable) view(R.id.backBtn).getBackground()).getBitmap().getWidth());
        call("setFullscreenBtnVisible", "{visible:false}");
        // Hiding uses INVISIBLE, so the button keeps its space.
        assertEquals(View.INVISIBLE, view(R.id.fullScreenBtn).getVisibility());
        call("setFullscreenBtnVisible", "{visible:true}");
        assertEquals(View.VISIBLE, view(R.id.fullScreenBtn).getVisibility());
    }

    @Test
    public void showAndHidePlayer() throws Exception {
        open("{}");
        call("hidePlayer", "{}");
        assertEquals(View.GONE, container().getVisibility());
        call("showPlayer", "{}");
        assertEquals(View.VISIBLE, container().getVisibility());
    }

    @Test
    public void floatWindowPlaysTheVideoAndGivesItBack() throws Exception {
        open("{}");
        ViewGroup container = container();
        View video = container.getChildAt(0);
        // The float window reports clicked and close on its own callback list, while the main list
        // only gets the pause.
        List<JSONObject> floating = call("openFloatWindow", "{rect:{x:10,y:10,w:160,h:90}}");
        FloatWindow window = (FloatWindow) video.getParent();
        assertTrue(window.isAttachedToWindow());
        Thread.sleep(1100);
        idle(0);
        // Child 3 shows current and total time once a second of real time has passed.
        assertEquals("00:00/01:00", ((TextView) window.getChildAt(3)).getText().toString());
        touch(window, ACTION_DOWN, 3, 80);
        touch(window, ACTION_UP, 3, 80);
        assertEquals(EntranceActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Pausing from the float window also unselects the page's play button.
        window.getPlayOrPauseBtn().performClick();
        assertFalse(player().isPlaying() || view(R.id.playBtn).isSelected());
        // Child 1 closes the window and hands the video view back as the container's first child.
        window.getChildAt(1).performClick();
        idle(0);
        assertFalse(window.isAttachedToWindow());
        assertSame(video, container.getChildAt(0));
        assertEquals(Arrays.asList("clicked", "close"), events(floating));
        assertEquals(Arrays.asList("pause"), eventsFrom(4));
    }

    @Test
    public void autoRotateFollowsTheDevice() throws Exception {
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before open so the player can find it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open("{autoRotate:true}");
        turn(90);
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        turn(0);
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        // Of these six turns, only three change the orientation, giving the third to fifth events
        // below.
        for (int degrees : new int[]{45, 265, 120, 175, 355, 85}) {
            turn(degrees);
        }
        call("lockScreen", "{}");
        // While locked, turn(185) changes nothing. After close, turn(0) neither sends an event nor
        // leaves landscape.
        turn(185);
        call("unlockScreen", "{}");
        call("closeCustomPlayer", "{}");
        turn(0);
        assertEquals(Arrays.asList("landscape", "portrait", "landscape", "portrait", "landscape", "lock", "unlock"), eventsFrom(4));
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void closeCustomPlayerRemovesAllAndOpensAgain() throws Exception {
        open("{}");
        ViewGroup container = container();
        View video = container.getChildAt(0);
        call("openFloatWindow", "{}");
        FloatWindow window = (FloatWindow) video.getParent();
        call("closeCustomPlayer", "{}");
        // Closing detaches both the float window and the container.
        assertFalse(window.isAttachedToWindow() || container.isAttachedToWindow());
        assertNull(field(module, "mCustomPlayer"));
        open("{}");
        assertEquals(Arrays.asList("show", "prepared", "play", "firstFrame"), events(player));
    }

    @Test
    public void onCleanStopsAndRemovesBothPlayers() throws Exception {
        // initPlayer sets the static WelneTraModule.mPlayer, which onClean clears along with the
        // custom player.
        call("initPlayer", "{}");
        open("{}");
        View video = container().getChildAt(0);
        AliyunVodPlayer custom = player();
        module.onClean();
        assertNull(WelneTraModule.mPlayer);
        assertNull(field(module, "mCustomPlayer"));
        assertFalse(custom.isPlaying());
        assertNull(video.getParent());
    }
}
