/*
 * Base for the Robolectric tests: each test gets a fresh EntranceActivity and WelneTraModule,
 * built as the example host builds them, and onClean runs after it. JS calls go through
 * ModuleHost.call, and the helpers let a test advance the main looper, read callback events, touch
 * or draw views and read private fields by reflection.
 */
package com.welneTra;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.EntranceActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 页面与模块, 如示例宿主所建 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleCase {

    EntranceActivity page;
    WelneTraModule module;

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        module = new WelneTraModule(page.webView);
    }

    @After
    public void closePage() {
        // Running onClean and then idle(0) lets the removal work it posts run before the test
        // ends.
        module.onClean();
        idle(0);
    }

    /** JS 调用; 返回其回调此后收到的一切 */
    List<JSONObject> call(String method, String params) throws Exception {
        // The list keeps filling after return as later callbacks arrive; a copy-on-write list lets
        // callbacks from background threads be added while the test reads it.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        ModuleHost.call(page, module, method, params, got::add);
        return got;
    }

    static void idle(long ms) {
        // Moves the looper clock by ms and runs whatever falls due; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> events(List<JSONObject> got) {
        List<String> list = new ArrayList<>();
        for (JSONObject ret : got) {
            // A callback without eventType counts as the empty string.
            list.add(ret.optString("eventType"));
        }
        return list;
    }

    static JSONObject last(List<JSONObject> got) {
        // Throws on an empty list.
        return got.get(got.size() - 1);
    }

    /** 等待后台线程的回调 */
    static JSONObject await(List<JSONObject> got) throws InterruptedException {
        // Polls every 50 ms for up to 100 tries, about 5 s, then returns the last callback; if the
        // list is still empty, last throws.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return last(got);
    }

    <T extends View> T view(int id) {
        return page.findViewById(id);
    }

    /** 画一帧, 如屏幕所示 */
    void draw() {
        View root = page.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** 播放器的内部状态 */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own runtime class, not
        // inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
