/*
 * The example host: it does the APICloud engine's part and no more, under Robolectric (the Android
 * host here). It opens the page (EntranceActivity, its window and UZWebView), creates WelneTraModule
 * and runs the script named by -Dscript, one JS call a line as `method {json}`, or `wait MS` to let
 * MS of time pass on the main looper. Every callback is printed as `method: {json}`. At the end the
 * page closes (onClean).
 */
package com.welneTra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleHost {

    @Test
    public void run() throws Exception {
        EntranceActivity page = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        WelneTraModule module = new WelneTraModule(page.webView);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
            } else if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                String method = words[0];
                call(page, module, method, words.length > 1 ? words[1] : "{}", ret -> System.out.println(method + ": " + ret));
            }
        }
        module.onClean();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 一次 JS 调用: module.method(params, callback) */
    public static void call(Activity page, WelneTraModule module, String method, String params, UZModuleContext.Receiver callback) throws Exception {
        UZModuleContext uzContext = new UZModuleContext(page, new JSONObject(params), callback);
        WelneTraModule.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, uzContext);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
