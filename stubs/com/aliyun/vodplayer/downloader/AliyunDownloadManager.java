/*
 * Stand-in for the Aliyun VOD SDK's downloader, one per app. There is no VOD server: a prepared vid
 * is offered in QUALITIES, an mp4 of SIZES bytes each (the same index), titled by its vid and as long
 * as AliyunVodPlayer.DURATION. A download writes that many bytes to <vid>_<quality>.mp4 in the
 * download dir, a tenth every STEP_MS on the main looper, and resumes where a stopped one ended.
 */
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunDownloadManager {

    public static final String[] QUALITIES = {"LD", "SD", "HD"};
    public static final int[] SIZES = {40960, 81920, 163840};
    public static final long STEP_MS = 200;
    public static final int ERROR_INVALID_VID = 4101;
    public static final int ERROR_NO_PLAY_AUTH = 4102;
    public static final int ERROR_WRITE_FAILED = 4103;

    private static AliyunDownloadManager sInstance;

    private final Context mApp;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AliyunDownloadConfig mConfig;
    private AliyunDownloadInfoListener mListener;
    private AliyunRefreshPlayAuthCallback mRefreshCallback;
    private final List<AliyunDownloadMediaInfo> mMedias = new ArrayList<>();
    private final List<AliyunDownloadMediaInfo> mWaiting = new ArrayList<>();
    private final Map<AliyunDownloadMediaInfo, Runnable> mRunning = new HashMap<>();

    private AliyunDownloadManager(Context app) {
        mApp = app;
    }

    public static AliyunDownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new AliyunDownloadManager(app);
        }
        return sInstance;
    }

    /** 下载目录不能创建或写入时抛出异常 */
    public void setDownloadConfig(AliyunDownloadConfig config) {
        File dir = config.mDownloadDir == null ? null : new File(config.mDownloadDir);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            throw new IllegalArgumentException("download dir can't be used: " + config.mDownloadDir);
        }
        mConfig = config;
    }

    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        mListener = listener;
    }

    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        mRefreshCallback = callback;
    }

    public void prepareDownloadMedia(AliyunPlayAuth playAuth) {
        final String vid = playAuth.getVid();
        final int encripted = playAuth.getIsEncripted();
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(vid)) {
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.setVid(vid);
                mListener.onError(info, ERROR_INVALID_VID, "invalid vid", null);
                return;
            }
            List<AliyunDownloadMediaInfo> list = new ArrayList<>();
            for (int i = 0; i < QUALITIES.length; i++) {
                AliyunDownloadMediaInfo info = find(vid, QUALITIES[i]);
                if (info == null) {
                    info = new AliyunDownloadMediaInfo();
                    info.setVid(vid);
                    info.setQuality(QUALITIES[i]);
                    info.setFormat("mp4");
                    info.setCoverUrl("");
                    info.setSize(SIZES[i]);
                    info.setDuration((int) AliyunVodPlayer.DURATION);
                    info.setTitle(vid);
                    info.setDownloadIndex(i);
                    info.setEncripted(encripted);
                }
                list.add(info);
            }
            mListener.onPrepared(list);
        });
    }

    private AliyunDownloadMediaInfo find(String vid, String quality) {
        for (AliyunDownloadMediaInfo info : mMedias) {
            if (info.getVid().equals(vid) && info.getQuality().equals(quality)) {
                return info;
            }
        }
        return null;
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (!mMedias.contains(info)) {
            mMedias.add(info);
        }
    }

    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        if (mRunning.containsKey(info) || mWaiting.contains(info) || info.getProgress() == 100) {
            return;
        }
        AliyunPlayAuth auth = mRefreshCallback == null ? null : mRefreshCallback.refreshPlayAuth(info.getVid(),
                info.getQuality(), info.getFormat(), info.getTitle(), info.isEncripted() == 1);
        if (auth == null || TextUtils.isEmpty(auth.getPlayAuth())) {
            mListener.onError(info, ERROR_NO_PLAY_AUTH, "no play auth for " + info.getVid(), null);
        } else if (mRunning.size() >= mConfig.mMaxNums) {
            mWaiting.add(info);
            mListener.onWait(info);
        } else {
            download(info);
        }
    }

    private void download(final AliyunDownloadMediaInfo info) {
        final File file = new File(mConfig.mDownloadDir, info.getVid() + "_" + info.getQuality() + "." + info.getFormat());
        info.mSavePath = file.getPath();
        Runnable step = new Runnable() {
            @Override
            public void run() {
                long done = file.length();
                int chunk = (int) Math.max(0, Math.min(info.getSize() / 10, info.getSize() - done));
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(new byte[chunk]);
                } catch (IOException e) {
                    halt(info);
                    mListener.onError(info, ERROR_WRITE_FAILED, e.getMessage(), null);
                    next();
                    return;
                }
                done += chunk;
                info.setProgress((int) Math.min(100, done * 100 / info.getSize()));
                mListener.onProgress(info, info.getProgress());
                if (done < info.getSize()) {
                    mHandler.postDelayed(this, STEP_MS);
                } else {
                    halt(info);
                    mListener.onCompletion(info);
                    next();
                }
            }
        };
        mRunning.put(info, step);
        mListener.onStart(info);
        mHandler.postDelayed(step, STEP_MS);
    }

    private void halt(AliyunDownloadMediaInfo info) {
        mWaiting.remove(info);
        Runnable step = mRunning.remove(info);
        if (step != null) {
            mHandler.removeCallbacks(step);
        }
    }

    /** 有空位时开始等待中的下一个 */
    private void next() {
        if (!mWaiting.isEmpty() && mRunning.size() < mConfig.mMaxNums) {
            download(mWaiting.remove(0));
        }
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        if (mRunning.containsKey(info) || mWaiting.contains(info)) {
            halt(info);
            mListener.onStop(info);
            next();
        }
    }

    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        halt(info);
        mMedias.remove(info);
        info.setProgress(0);
        if (info.mSavePath != null) {
            new File(info.mSavePath).delete();
        }
        next();
    }

    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        return new ArrayList<>(mMedias);
    }

    public List<AliyunDownloadMediaInfo> getUnfinishedDownload() {
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        for (AliyunDownloadMediaInfo info : mMedias) {
            if (info.getProgress() < 100) {
                list.add(info);
            }
        }
        return list;
    }
}
