/*
 * Stand-in for the APICloud engine: one JS call, its params and its callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class UZModuleContext {

    /** JS 回调 */
    public interface Receiver {
        void onResult(JSONObject ret);
    }

    private final Context mContext;
    private final JSONObject mParams;
    private final Receiver mReceiver;

    public UZModuleContext(Context context, JSONObject params, Receiver receiver) {
        mContext = context;
        mParams = params;
        mReceiver = receiver;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String defaultValue) {
        return mParams.optString(name, defaultValue);
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public int optInt(String name, int defaultValue) {
        return mParams.optInt(name, defaultValue);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        return mParams.optBoolean(name, defaultValue);
    }

    public double optDouble(String name) {
        return mParams.optDouble(name);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    /**
     * delete is ignored, so the receiver stays and gets every later result; in APICloud, true
     * removes the JS callback after this result.
     */
    public void success(JSONObject json, boolean delete) {
        mReceiver.onResult(json);
    }

    /**
     * fs:// 应用文件目录, cache:// 缓存目录, widget:// 应用的 widget 目录
     */
    public String makeRealPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("fs://")) {
            return new File(mContext.getFilesDir(), path.substring(5)).getPath();
        }
        if (path.startsWith("cache://")) {
            return new File(mContext.getCacheDir(), path.substring(8)).getPath();
        }
        if (path.startsWith("widget://")) {
            return new File(mContext.getFilesDir(), "widget/" + path.substring(9)).getPath();
        }
        return path;
    }
}
