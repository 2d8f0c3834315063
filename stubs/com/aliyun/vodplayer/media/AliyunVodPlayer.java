/*
 * Stand-in for the Aliyun VOD SDK's player. It decodes nothing and reaches no server: every source
 * that loads plays as a video of DURATION ms and VIDEO_WIDTH x VIDEO_HEIGHT pixels, and its position
 * moves with SystemClock.uptimeMillis() times the play speed. A local source loads when its file
 * exists, otherwise it fails with ERROR_NO_INPUT_FILE. Volume starts at 100, brightness at 50.
 * The playing cache's maxSize is in MB. Listeners are called on the main looper, as the SDK does.
 */
package com.aliyun.vodplayer.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    public static final long DURATION = 60000;
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;
    public static final int ERROR_NO_INPUT_FILE = 4003;
    public static final int ERROR_NOT_PREPARED = 4007;
    public static final int ERROR_QUALITY_SAME = 4023;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnFirstFrameStartListener mOnFirstFrameStartListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnStoppedListener mOnStoppedListener;
    private OnLoadingListener mOnLoadingListener;
    private OnRePlayListener mOnRePlayListener;
    private OnChangeQualityListener mOnChangeQualityListener;
    private OnErrorListener mOnErrorListener;

    private boolean mLoaded;    //已加载视频源
    private boolean mPrepared;  //可以播放(stop 之后需 replay)
    private boolean mPlaying;
    private boolean mFirstFrame;
    private boolean mCirclePlay;
    private boolean mMute;
    private long mPosition;     //mStartedAt 时的播放位置
    private long mStartedAt;
    private float mSpeed = 1;
    private String mQuality;
    private int mVolume = 100;
    private int mBrightness = 50;
    private VideoRotate mRotate = VideoRotate.ROTATE_0;
    private VideoMirrorMode mMirrorMode = VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    private VideoScalingMode mScalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private SurfaceHolder mHolder;
    private boolean mCacheEnable;
    private String mCacheDir;
    private int mCacheMaxDuration;
    private long mCacheMaxSize;

    /** 播放到结尾：结束回调，或循环播放 */
    private final Runnable mEndCheck = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPosition() < DURATION) {
                schedule();
            } else if (mCirclePlay) {
                mPosition = 0;
                mStartedAt = SystemClock.uptimeMillis();
                schedule();
            } else {
                mPlaying = false;
                mPosition = DURATION;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        }
    };

    public AliyunVodPlayer(Context context) {
        mContext = context;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        mOnFirstFrameStartListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnStoppedListner(OnStoppedListener l) {
        mOnStoppedListener = l;
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        mOnLoadingListener = l;
    }

    public void setOnRePlayListener(OnRePlayListener l) {
        mOnRePlayListener = l;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        mOnChangeQualityListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(source.getSource(), null);
    }

    public void prepareAsync(AliyunVidSts source) {
        prepare(null, source.getQuality());
    }

    public void prepareAsync(AliyunPlayAuth source) {
        prepare(null, source.getQuality());
    }

    private void prepare(final String localPath, String quality) {
        mHandler.removeCallbacksAndMessages(null);
        mLoaded = mPrepared = mPlaying = false;
        mPosition = 0;
        mQuality = quality;
        mHandler.post(() -> {
            if (mOnLoadingListener != null) {
                mOnLoadingListener.onLoadStart();
            }
            if (localPath != null && !new File(localPath).isFile()) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(ERROR_NO_INPUT_FILE, 0, "no input file: " + localPath);
                }
                return;
            }
            if (mOnLoadingListener != null) {
                mOnLoadingListener.onLoadEnd();
            }
            mLoaded = mPrepared = mFirstFrame = true;
            if (localPath != null) {
                cache(new File(localPath));
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        });
    }

    private void cache(File source) {
        if (mCacheEnable && source.length() <= mCacheMaxSize * 1024 * 1024) {
            try {
                File dir = new File(mCacheDir);
                dir.mkdirs();
                Files.copy(source.toPath(), new File(dir, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        play();
        if (mFirstFrame) {
            mFirstFrame = false;
            mHandler.post(() -> {
                if (mOnFirstFrameStartListener != null) {
                    mOnFirstFrameStartListener.onFirstFrameStart();
                }
            });
        }
    }

    private void play() {
        mStartedAt = SystemClock.uptimeMillis();
        mPlaying = true;
        schedule();
    }

    private void schedule() {
        mHandler.removeCallbacks(mEndCheck);
        if (mPlaying) {
            mHandler.postDelayed(mEndCheck, Math.max(1, (long) Math.ceil((DURATION - getCurrentPosition()) / mSpeed)));
        }
    }

    /** 记下当前位置，重新计时 */
    private void settle() {
        mPosition = getCurrentPosition();
        mStartedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (mPlaying) {
            settle();
            mPlaying = false;
            mHandler.removeCallbacks(mEndCheck);
        }
    }

    public void resume() {
        start();
    }

    public void stop() {
        mPrepared = mPlaying = false;
        mPosition = 0;
        mHandler.removeCallbacks(mEndCheck);
        mHandler.post(() -> {
            if (mOnStoppedListener != null) {
                mOnStoppedListener.onStopped();
            }
        });
    }

    public void replay() {
        if (!mLoaded) {
            return;
        }
        mPrepared = true;
        mPosition = 0;
        play();
        mHandler.post(() -> {
            if (mOnRePlayListener != null) {
                mOnRePlayListener.onReplaySuccess();
            }
        });
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return Math.min(DURATION, mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed));
    }

    public long getDuration() {
        return mLoaded ? DURATION : 0;
    }

    public void seekTo(int position) {
        if (!mPrepared) {
            return;
        }
        mPosition = Math.max(0, Math.min(DURATION, position));
        mStartedAt = SystemClock.uptimeMillis();
        schedule();
        mHandler.post(() -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete();
            }
        });
    }

    public void changeQuality(final String quality) {
        final boolean same = quality.equals(mQuality);
        if (mPrepared && !same) {
            mQuality = quality;
        }
        mHandler.post(() -> {
            if (mOnChangeQualityListener == null) {
                return;
            }
            if (!mPrepared) {
                mOnChangeQualityListener.onChangeQualityFail(ERROR_NOT_PREPARED, "not prepared");
            } else if (same) {
                mOnChangeQualityListener.onChangeQualityFail(ERROR_QUALITY_SAME, "quality is already " + quality);
            } else {
                mOnChangeQualityListener.onChangeQualitySuccess(quality);
            }
        });
    }

    public void setCirclePlay(boolean circlePlay) {
        mCirclePlay = circlePlay;
    }

    public void setPlaySpeed(float speed) {
        if (speed > 0) {
            settle();
            mSpeed = speed;
            schedule();
        }
    }

    /**
     * This stub only stores and clamps the volume; the SDK's player also changes the loudness of
     * what it plays.
     */
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
    }

    public int getVolume() {
        return mVolume;
    }

    /**
     * The mute flag is only stored in this stub, so nothing changes; the SDK's player silences its
     * sound.
     */
    public void setMuteMode(boolean mute) {
        mMute = mute;
    }

    public void setScreenBrightness(int brightness) {
        mBrightness = Math.max(0, Math.min(100, brightness));
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.screenBrightness = mBrightness / 100f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    public int getScreenBrightness() {
        return mBrightness;
    }

    public void setRenderRotate(VideoRotate rotate) {
        mRotate = rotate;
    }

    public void setRenderMirrorMode(VideoMirrorMode mode) {
        mMirrorMode = mode;
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        mScalingMode = mode;
    }

    public void setDisplay(SurfaceHolder holder) {
        mHolder = holder;
    }

    /**
     * This stub does nothing here; the SDK's player refits its picture to the changed surface.
     */
    public void surfaceChanged() {
    }

    /**
     * This stub does nothing here; the SDK turns on its native player log.
     */
    public void enableNativeLog() {
    }

    /** 当前画面：无解码器，为视频大小的空白帧，按旋转角度转向 */
    public Bitmap snapShot() {
        if (!mLoaded) {
            return null;
        }
        boolean turned = mRotate == VideoRotate.ROTATE_90 || mRotate == VideoRotate.ROTATE_270;
        return Bitmap.createBitmap(turned ? VIDEO_HEIGHT : VIDEO_WIDTH, turned ? VIDEO_WIDTH : VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        mCacheEnable = enable;
        mCacheDir = saveDir;
        // The stub stores maxDuration but never checks it, unlike the SDK, which caches only
        // videos no longer than it.
        mCacheMaxDuration = maxDuration;
        mCacheMaxSize = maxSize;
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mLoaded = mPrepared = mPlaying = false;
        mHolder = null;
    }
}
