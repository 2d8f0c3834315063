package com.welneTra;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the overlay's views and flags, while the four player and surface fields and
 * mBtnIconResources are static and so shared by every instance of the module. jsmethod_close and
 * onClean null the bare pair, and jsmethod_closeCustomPlayer and onClean null the custom pair;
 * later calls test those fields for null to decide whether a player exists.
 */
public class WelneTraModule extends UZModule {

    public static AliyunVodPlayer mPlayer; /* 普通Player */
    public static SurfaceView mSurfaceView; /* 普通SurfaceView */
    private static AliyunVodPlayer mCustomPlayer; /* 自定义UI Player  */
    private static SurfaceView mCustomSurface; /* 自定义UI SurfaceView */

    /**
     * Progress bar of the overlay. It is disabled on completion, and re-enabled on prepare or on a
     * replay started from the play button or from jsmethod_start.
     */
    private SeekBar mSeekBar;
    private RelativeLayout container;
    private View headerView, footerView;   //播放器上下标题所在LinearLayout
    private ImageView menuBtn, playBtn, backBtn, fullScreenBtn,danmuBtn,screenLockBtn;   //设置按钮，播放按钮，返回按钮，全屏按钮，弹幕按钮，锁屏按钮
    private ImageView openFloatWindowBtn;
    private SeekBar brightSeekBar,volumeSeekBar;  //亮度seekbar,音量seekbar
    private TextView definitionTxt; //清晰度文本
    private TextView currentTimeLabel, totalTimeLabel;   // 当前时间标签，总时间标签
    /**
     * Created by startTimer when the overlay player is prepared, and cancelled and nulled by
     * jsmethod_closeCustomPlayer and onClean; while it exists, updateUI is requested once per
     * second.
     */
    private Timer mTimer;
    /**
     * Set when the user starts dragging the progress bar and cleared by the seek-complete
     * listener; while it is true, the timer skips updateUI, so the thumb stays where the user
     * dropped it until the seek lands.
     */
    private boolean isSeeking = false;
    /**
     * Set when the overlay player reports completion; the next play request from the button or
     * from jsmethod_start then calls replay instead of start and clears the flag.
     */
    private boolean isCompleted = false;
    /**
     * Context that receives the overlay's events and several pause, resume, lock and orientation
     * events; jsmethod_initPlayer and jsmethod_openCustomPlayer each overwrite it, and several
     * setBmp calls resolve image paths through it.
     */
    private UZModuleContext mUZContext;
    /**
     * Holds the x, y, w and h of the overlay's opening rect, so unFullscreen can put the container
     * back after full screen.
     */
    private PositionRecorder mPositionRecorder;
    /**
     * Meaningful only while hasFloatWindow is true; jsmethod_openFloatWindow creates it and moves
     * the overlay surface into it.
     */
    private FloatWindow floatWindow;
    /**
     * Parsed from imageResourcesDict each time jsmethod_openCustomPlayer builds the overlay;
     * initMediaControlView, fullscreen, unFullscreen and the play and lock handlers read it, so it
     * must exist before the controls are inflated.
     */
    public static ButtonnIconResource mBtnIconResources;
    /**
     * When true, the orientation listener switches full screen on and off from the device angle;
     * when false, the listener ignores every angle.
     */
    private boolean isAutoRotate = false;
    private OrientationEventListener mOrientationListener;
    /**
     * Filled only by the downloader's onPrepared callback; start, stop and remove search this list
     * and return without doing anything while it is null.
     */
    private List<AliyunDownloadMediaInfo> mediaInfos;  //下载信息
    private View settingPanel;  //设置面板
    /**
     * Set by jsmethod_initDownloader; every other download method checks it for null first and
     * returns if it is null.
     */
    private AliyunDownloadManager downLoaderManager;  //下载管理器

    /**
     * Read once by initMediaControlView to hide the quality container; jsmethod_openCustomPlayer
     * sets it to false when a url is passed, and nothing in this class sets it back to true.
     */
    private boolean supportQualityChange = true;  //是否支持清晰度切换

    /**
     * Read on every tap of the surface, so setting it later (jsmethod_setMediaControllerVisible
     * with true) turns tap toggling back on without rebuilding the view.
     */
    private boolean isControlDisplay = true;  //控制面板是否显示
    public boolean  showDefinitionLabel = false; //是否显示清晰度标签
    public boolean isShowBackBtn = true;  //是否显示back键
    private boolean isScreenLock = false;  //是否锁屏
    private boolean isFullScreen = false;  //是否全屏
    private boolean hasFloatWindow = false;   //是否已经创建悬浮播放控件
    /**
     * Label of the entry highlighted when the quality popup opens; each popup option overwrites it
     * with its own label text.
     */
    private String currentQuality = "高清";  //当前清晰度

    /**
     * Hands the web view to the UZModule base; all player and view setup happens later, in the
     * jsmethod_ calls.
     */
    public WelneTraModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Creates the bare player and its surface and places the surface in the window. It must run
     * before any other bare-player method, because those methods all return silently while mPlayer
     * is null.
     */
    public void jsmethod_initPlayer(UZModuleContext uzContext) {
        mUZContext = uzContext;
        // The surface and the player are both created before the holder callback is added, so the
        // callback finds mPlayer when the surface comes up.
        mSurfaceView = new SurfaceView(context());
        mPlayer = new AliyunVodPlayer(context());
        mSurfaceView.setClickable(true);
        // Defaults are position 0,0 and, for both dimensions, whatever parseCssPixel yields for
        // "auto". Inside rect, a missing x or y reads as 0 through optInt, while a missing w or h
        // keeps the auto value.
        int x = 0, y = 0, w = UZUtility.parseCssPixel("auto"), h = UZUtility.parseCssPixel("auto");
        JSONObject rect = uzContext.optJSONObject("rect");
        if (rect != null) {
            x = rect.optInt("x");
            y = rect.optInt("y");
            w = rect.optInt("w", UZUtility.parseCssPixel("auto"));
            h = rect.optInt("h", UZUtility.parseCssPixel("auto"));
        }

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is known only once the surface exists, so the display is bound here.
                // mPlayer is read again at that moment, so a player that was closed in between is
                // skipped.
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mPlayer != null) {
                    mPlayer.surfaceChanged();
                }
            }
        });

        // The rect becomes a RelativeLayout size with left and top margins; for example, rect
        // {x:10,y:20,w:300,h:200} gives a 300 by 200 view placed 10 right and 20 down.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        // fixedOn and fixed are passed straight to the host's insertion helper; fixed defaults to
        // true when omitted.
        insertViewToCurWindow(mSurfaceView, params, uzContext.optString("fixedOn"), uzContext.optBoolean("fixed", true));
        // Success is reported as soon as the view is inserted; no media is loaded until
        // jsmethod_prepareToPlay runs.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重播
     * @param uzContext
     */
    public void jsmethod_replay(UZModuleContext uzContext) {
        // Ignored before jsmethod_initPlayer or after jsmethod_close; the overlay player is not
        // affected.
        if (mPlayer != null) {
            mPlayer.replay();
        }
    }

    /**
     * 开始加载视频
     * @param uzContext
     */
    public void jsmethod_prepareToPlay(UZModuleContext uzContext) {
        // The source is chosen in this order: an sts object first, then playAuth, then the url key
        // as the fallback. Each branch also requires mPlayer. Preparation is asynchronous, and its
        // outcome arrives through the listeners set by jsmethod_addEventListener.
        JSONObject stsObj = uzContext.optJSONObject("sts");
        JSONObject playAuthObj = uzContext.optJSONObject("playAuth");
        if (stsObj != null && mPlayer != null) {
            AliyunVidSts mVidSts = new AliyunVidSts();
            mVidSts.setVid(stsObj.optString("vid"));
            mVidSts.setAcId(stsObj.optString("akId"));
            mVidSts.setAkSceret(stsObj.optString("akSecret"));
            mVidSts.setSecurityToken(stsObj.optString("securityToken"));
            mPlayer.prepareAsync(mVidSts);
        } else if (playAuthObj != null && mPlayer != null) {
            AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setVid(playAuthObj.optString("vid"));
            aliyunPlayAuthBuilder.setPlayAuth(playAuthObj.optString("authInfo"));
            mPlayer.prepareAsync(aliyunPlayAuthBuilder.build());
        } else if (mPlayer != null) {
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(uzContext.makeRealPath(uzContext.optString("url")));
            // Native logging is turned on only for the url branch.
            mPlayer.enableNativeLog();
            mPlayer.prepareAsync(asb.build());
        }
    }

    /**
     * 开始播放
     * @param uzContext
     */
    public void jsmethod_start(UZModuleContext uzContext) {
        // Applies to both players when both exist; unlike jsmethod_pause and jsmethod_resume, it
        // sends no event.
        if (mPlayer != null) {
            mPlayer.start();
        }

        if (mCustomPlayer != null) {
            // The bundled drawable is set first and then replaced by the configured pauseImg if
            // that image loads, so the button falls back to the bundled icon. Throughout the
            // overlay code, a selected button means playing.
            int playBmpId = UZResourcesIDFinder.getResDrawableID("aliyunvod_play");
            playBtn.setBackgroundResource(playBmpId);
            setBmp(mUZContext, playBtn, mBtnIconResources.pauseImg);
            playBtn.setSelected(true);
            if (mCustomPlayer != null) {
                // After completion the player sits paused at the end, so playing again goes
                // through replay and re-enables the seek bar that completion disabled.
                if (isCompleted) {
                    isCompleted = false;
                    mCustomPlayer.replay();
                    mSeekBar.setEnable(true);
                } else {
                    mCustomPlayer.start();
                }
            }
        }
    }

    /**
     * 切换清晰度
     * @param uzContext
     */
    public void jsmethod_quality(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // Only the seven listed codes reach changeQuality; any other value, or a missing key,
            // is ignored.
            String quality = uzContext.optString("quality");
            switch (quality) {
                case "FD":
                    mPlayer.changeQuality("FD");
                    break;
                case "LD":
                    mPlayer.changeQuality("LD");
                    break;
                case "SD":
                    mPlayer.changeQuality("SD");
                    break;
                case "HD":
                    mPlayer.changeQuality("HD");
                    break;
                case "2K":
                    mPlayer.changeQuality("2K");
                    break;
                case "4K":
                    mPlayer.changeQuality("4K");
                    break;
                case "OD":
                    mPlayer.changeQuality("OD");
                    break;
            }
        }
    }

    /**
     * 停止播放
     * @param uzContext
     */
    public void jsmethod_stop(UZModuleContext uzContext) {
        // Stops only the bare player; the overlay player is stopped only when it is closed.
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * 暂停播放
     * @param uzContext
     */
    public void jsmethod_pause(UZModuleContext uzContext) {
        // Pauses both players; the overlay button switches to its not-selected, paused look, so
        // its next tap resumes.
        if (mPlayer != null) {
            mPlayer.pause();
        }

        if (mCustomPlayer != null) {
            int pauseBmpId = UZResourcesIDFinder.getResDrawableID("aliyunvod_pause");
            playBtn.setBackgroundResource(pauseBmpId);
            setBmp(mUZContext, playBtn, mBtnIconResources.playImg);
            playBtn.setSelected(false);
            if (mCustomPlayer != null) {
                mCustomPlayer.pause();
            }
        }
        // The pause event goes to the stored mUZContext, not to this call's context, so it reaches
        // whichever context last opened a player.
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", "pause");
            if (mUZContext != null) {
                mUZContext.success(ret, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调转播放进度
     * @param uzContext
     */
    public void jsmethod_seekToTime(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // The position is passed unchanged to both players. updateUI divides
            // getCurrentPosition by 1000 to get seconds, so the same millisecond scale applies
            // here; for example, 90000 means a minute and a half.
            int position = uzContext.optInt("position");
            mPlayer.seekTo(position);
        }

        if (mCustomPlayer != null) {
            int position = uzContext.optInt("position");
            mCustomPlayer.seekTo(position);
        }
    }

    /**
     * 设置是否循环播放
     * @param uzContext
     */
    public void jsmethod_setCirclePlay(UZModuleContext uzContext) {
        // A missing key reads as false, which turns looping off.
        boolean isCirclePlay = uzContext.optBoolean("isCirclePlay");
        if (mPlayer != null) {
            mPlayer.setCirclePlay(isCirclePlay);
        }
    }

    /**
     * 获取当前播放位置
     * @param uzContext
     */
    public void jsmethod_getCurrentPosition(UZModuleContext uzContext) {
        // When both players exist, the same context receives two replies, bare player first; when
        // neither exists, no reply is sent.
        if (mPlayer != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("position", mPlayer.getCurrentPosition());
                uzContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mCustomPlayer != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("position", mCustomPlayer.getCurrentPosition());
                uzContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取持续时间
     * @param uzContext
     */
    public void jsmethod_getDuration(UZModuleContext uzContext) {
        // Replies follow the same rule as jsmethod_getCurrentPosition: one reply per existing
        // player and none if neither exists. Durations use the same millisecond scale.
        if (mPlayer != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("duration", mPlayer.getDuration());
                uzContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mCustomPlayer != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("duration", mCustomPlayer.getDuration());
                uzContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 倍速播放
     * @param uzContext
     */
    public void jsmethod_setPlaySpeed(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // optDouble yields NaN when speed is missing, and that value is narrowed to float and
            // passed on; only the bare player is affected, since the overlay has its own speed
            // panel.
            double speed = uzContext.optDouble("speed");
            mPlayer.setPlaySpeed((float)speed);
        }
    }

    /**
     * 强制更改view的显示
     */
    public void jsmethod_show(UZModuleContext uzContext) {
        // Only the bare surface's visibility changes; the player itself is not paused while it is
        // hidden.
        if (mPlayer != null && mSurfaceView != null) {
            mSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 强制更改view的隐藏
     */
    public void jsmethod_hide(UZModuleContext uzContext) {
        if (mPlayer != null && mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭播放器
     * @param uzContext
     */
    public void jsmethod_close(UZModuleContext uzContext) {
        // The steps run in order: stop if playing, detach the view, then release. Nulling both
        // fields afterwards makes every later bare-player call do nothing until
        // jsmethod_initPlayer runs again.
        if (mPlayer != null && mSurfaceView != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            removeViewFromCurWindow(mSurfaceView);
            mPlayer.release();
            mPlayer = null;
            mSurfaceView = null;
        }
    }

    /**
     * 如果是视频需要返回视频的截图
     * @param uzContext
     */
    public void jsmethod_snapShot(UZModuleContext uzContext) {
        // The snapshot is taken and written on a new thread. Any exception, including the
        // IllegalArgumentException for a null bitmap or empty path, produces a status false reply;
        // otherwise the reply is status true.
        if (mPlayer != null) {
            String path = uzContext.optString("path");
            final String realPath = uzContext.makeRealPath(path);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        saveBitmap(mPlayer.snapShot(), realPath);
                    } catch (Exception e) {
                        callback(uzContext, false);
                        return;
                    }
                    callback(uzContext, true);
                }
            }).start();
        }
    }

    /**
     * 构建回调内容
     * @param uzContext
     * @param status
     */
    public void callback(UZModuleContext uzContext, boolean status) {
        // Reply helper for status results; if a JSONException occurs, it is only printed and no
        // reply is sent.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存截图到文件
     * @param bmp
     * @param path
     * @throws Exception
     */
    public void saveBitmap(Bitmap bmp, String path) throws Exception {
        // A missing bitmap or an empty path is rejected up front, so the caller's catch reports
        // failure.
        if (bmp == null || TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException();
        }

        // Parent directories are created when absent; if the file still cannot be opened, the
        // stream constructor throws and the failure reaches the caller.
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format depends only on how the path ends: "a/shot.png", and even "a/shotpng",
            // give PNG, while anything else, such as "a/shot.jpg", gives JPEG. The quality value
            // 80 affects only JPEG, since PNG is lossless.
            if (path.endsWith("png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException();
        }
    }

    /**
     * 可以设置画面的角度
     * @param uzContext
     */
    public void jsmethod_setRenderRotate(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // Only the four right angles are accepted; a missing key reads as 0 and sets ROTATE_0,
            // while values such as 45 or 360 leave the rotation unchanged.
            int rotate = uzContext.optInt("rotate");
            switch (rotate) {
                case 0:
                    mPlayer.setRenderRotate(IAliyunVodPlayer.VideoRotate.ROTATE_0);
                    break;
                case 90:
                    mPlayer.setRenderRotate(IAliyunVodPlayer.VideoRotate.ROTATE_90);
                    break;
                case 180:
                    mPlayer.setRenderRotate(IAliyunVodPlayer.VideoRotate.ROTATE_180);
                    break;
                case 270:
                    mPlayer.setRenderRotate(IAliyunVodPlayer.VideoRotate.ROTATE_270);
                    break;
            }
        }
    }

    /**
     * 暂停后恢复播放
     * @param uzContext
     */
    public void jsmethod_resume(UZModuleContext uzContext) {
        // Calls resume rather than start, so playback continues from the paused position; unlike
        // jsmethod_start, this method does not look at isCompleted.
        if (mPlayer != null) {
            mPlayer.resume();
        }

        if (mCustomPlayer != null) {
            int playBmpId = UZResourcesIDFinder.getResDrawableID("aliyunvod_play");
            playBtn.setBackgroundResource(playBmpId);
            setBmp(mUZContext, playBtn, mBtnIconResources.pauseImg);
            playBtn.setSelected(true);
            mCustomPlayer.resume();
        }

        // Sends eventType play on the stored context, matching the pause event from
        // jsmethod_pause.
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", "play");
            if (mUZContext != null) {
                mUZContext.success(ret, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置渲染镜像
     * @param uzContext
     */
    public void jsmethod_setRenderMirrorMode(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // vertical and horizontal select those mirror modes; any other value, or none, resets
            // to no mirroring.
            String mode = uzContext.optString("mode");
            switch (mode) {
                case "vertical":
                    mPlayer.setRenderMirrorMode(IAliyunVodPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL);
                    break;
                case "horizontal":
                    mPlayer.setRenderMirrorMode(IAliyunVodPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL);
                    break;
                default:
                    mPlayer.setRenderMirrorMode(IAliyunVodPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE);
                    break;
            }
        }
    }

    /**
     * 设置播放音量(0-100)
     * @param uzContext
     */
    public void jsmethod_setVolume(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // The value is passed through as given; the overlay's volume slider converts its 0 to
            // 1 position with pos * 100 to produce the same kind of value.
            int volume = uzContext.optInt("volume");
            mPlayer.setVolume(volume);
        }
    }

    /**
     * 设置是否静音播放
     * @param uzContext
     */
    public void jsmethod_setMuteMode(UZModuleContext uzContext) {
        if (mPlayer != null) {
            boolean isMute = uzContext.optBoolean("isMute");
            mPlayer.setMuteMode(isMute);
        }
    }

    /**
     * 设置屏幕显示亮度(范围0-100)
     * @param uzContext
     */
    public void jsmethod_setScreenBrightness(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // Passed straight through; the overlay's brightness slider calls the same player
            // method with pos * 100, so a position of 0.42 becomes 42.
            int brightness = uzContext.optInt("brightness");
            mPlayer.setScreenBrightness(brightness);
        }
    }

    /**
     * 设置视频显示类型
     * @param uzContext
     */
    public void jsmethod_setDisplayMode(UZModuleContext uzContext) {
        if (mPlayer != null) {
            // fit and crop select the two scaling modes; any other value leaves the current mode
            // unchanged.
            String scalingMode = uzContext.optString("scalingMode");
            switch (scalingMode) {
                case "fit":
                    mPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    break;
                case "crop":
                    mPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    break;
            }
        }
    }

    /**
     * 监听事件回调
     * @param uzContext
     */
    public void jsmethod_addEventListener(UZModuleContext uzContext) {
        // All events of the bare player go to this one context as eventType strings: prepared,
        // finish, firstFrame, seekDone, stop, beginLoading, endLoading, play after a replay, and
        // finishSwitch or failSwitch after a quality change. Load percentages are not forwarded.
        // Nothing is registered if jsmethod_initPlayer has not run.
        if (mPlayer != null) {
            mPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    callback(uzContext, "prepared");
                }
            });

            mPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    callback(uzContext, "finish");
                }
            });

            mPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    callback(uzContext, "firstFrame");
                }
            });

            mPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    callback(uzContext, "seekDone");
                }
            });

            mPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
                @Override
                public void onStopped() {
                    callback(uzContext, "stop");
                }
            });

            mPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
                @Override
                public void onLoadStart() {
                    callback(uzContext, "beginLoading");
                }

                @Override
                public void onLoadProgress(int percent) {

                }

                @Override
                public void onLoadEnd() {
                    callback(uzContext, "endLoading");
                }
            });

            mPlayer.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
                @Override
                public void onReplaySuccess() {
                    callback(uzContext, "play");
                }
            });

            mPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
                @Override
                public void onChangeQualitySuccess(String quality) {
                    callback(uzContext, "finishSwitch");
                }

                @Override
                public void onChangeQualityFail(int code, String msg) {
                    callback(uzContext, "failSwitch");
                }
            });
        }
    }

    /**
     * 返回成功回调
     * @param uzContext
     * @param eventType
     */
    public void callback(UZModuleContext uzContext, String eventType) {
        // Event reply helper; unlike the status helper, it swallows a JSONException silently and
        // sends nothing.
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", eventType);
            uzContext.success(ret, false);
        } catch (JSONException e) {

        }
    }

    /**
     * 设置是否开启播放过程中的缓存
     * @param uzContext
     */
    public void jsmethod_setPlayingCache(UZModuleContext uzContext) {
        // Arguments map one to one: enable, saveDir resolved to a real path, maxDuration and
        // maxSize. enable and the two limits read as false and 0 when missing.
        if (mPlayer != null) {
            mPlayer.setPlayingCache(uzContext.optBoolean("enable"), uzContext.makeRealPath(uzContext.optString("saveDir")), uzContext.optInt("maxDuration"), uzContext.optInt("maxSize"));
        }
    }

    /**
     * 播放错误回调
     * @param uzContext
     */
    public void jsmethod_setOnErrorListener(final UZModuleContext uzContext) {
        // Errors reach this context separately from jsmethod_addEventListener's context and carry
        // code and msg; the extra value is not forwarded.
        if (mPlayer != null) {
            mPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                @Override
                public void onError(int code, int extra, String msg) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("code", code);
                        ret.put("msg", msg);
                        uzContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 初始化自定义播放控件
     * @param uzContext
     */
    public void jsmethod_openCustomPlayer(final UZModuleContext uzContext) {
        // Builds the overlay player only once: while mCustomSurface is non-null, later calls do
        // nothing and send no reply. The steps below depend on their order. initMediaControlView
        // reads mBtnIconResources, showDefinitionLabel and supportQualityChange. fullscreen and
        // unFullscreen need the inflated views, isShowBackBtn and mPositionRecorder.
        if (mCustomSurface == null) {
            showDefinitionLabel = uzContext.optBoolean("showDefinitionLabel");
            isShowBackBtn = uzContext.optBoolean("isShowBackBtn",true);
            mUZContext = uzContext;
            mBtnIconResources = new ButtonnIconResource(uzContext.optJSONObject("imageResourcesDict"));
            isAutoRotate = uzContext.optBoolean("autoRotate");
            // The listener is created and enabled even when autoRotate is false; it acts on angles
            // only while isAutoRotate is true.
            startOrientationChangeListener();
            mCustomSurface = new SurfaceView(context());
            mCustomPlayer = new AliyunVodPlayer(context());
            mCustomSurface.setClickable(true);

            int x = 0, y = 0, w = UZUtility.parseCssPixel("auto"), h = UZUtility.parseCssPixel("auto");
            JSONObject rect = uzContext.optJSONObject("rect");
            if (rect != null) {
                x = rect.optInt("x");
                y = rect.optInt("y");
                w = rect.optInt("w", UZUtility.parseCssPixel("auto"));
                h = rect.optInt("h", UZUtility.parseCssPixel("auto"));
            }

            // The opening rect is kept for unFullscreen; for example, with rect
            // {x:0,y:60,w:360,h:200}, the container returns to that size and offset when leaving
            // full screen.
            mPositionRecorder = new PositionRecorder();
            mPositionRecorder.x = x;
            mPositionRecorder.y = y;
            mPositionRecorder.w = w;
            mPositionRecorder.h = h;

            mCustomSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Same late binding as the bare player: the overlay player gets its display
                    // only when this surface is created.
                    if (mCustomPlayer != null) {
                        mCustomPlayer.setDisplay(holder);
                    }
                }
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    if (mCustomPlayer != null) {
                        mCustomPlayer.surfaceChanged();
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.leftMargin = x;
            params.topMargin = y;
            // The container stacks the surface, which fills it over a black background, and then
            // the control overlay added after it, so the controls draw on top.
            container = new RelativeLayout(context());
            container.setBackgroundColor(Color.BLACK);
            mCustomSurface.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(mCustomSurface);

            String videoTitle = uzContext.optString("title");
            // A non-empty url means a plain source, for which the quality chooser is hidden; this
            // must be set before initMediaControlView reads the flag.
            if (!TextUtils.isEmpty(uzContext.optString("url"))){
                supportQualityChange = false;
            }
            final View controllerView = initMediaControlView(uzContext, mCustomPlayer, videoTitle);
            container.addView(controllerView);

            // show is sent as soon as the views exist, before the media is prepared.
            callback(uzContext, "show");  //第一次打开mUZContext回调

            // autoPlay is read now but acted on only in onPrepared.
            final boolean autoPlay = uzContext.optBoolean("autoPlay");
            mCustomPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {

                @Override
                public void onPrepared() {
                    // The duration is in milliseconds, so dividing by 1000 gives seconds for
                    // time2Str; for example, 125000 becomes "02:05". Prepared is also the point
                    // where the timer starts, the play button becomes usable and seeking is
                    // enabled.
                    totalTimeLabel.setText(time2Str((int) (mCustomPlayer.getDuration() / 1000)));
                    startTimer();
                    playBtn.setEnabled(true);
                    callback(uzContext, "prepared");
                    mSeekBar.setEnable(true);
                    // Auto-play goes through the button's click handler, so the icon, the selected
                    // state, the float window and the play event stay consistent. The button has
                    // not been selected yet at this point, so the click takes the start path.
                    if(autoPlay){
                        playBtn.performClick(); // 点击
                    }
                }
            });

            mCustomPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    // Clearing isSeeking lets the timer resume moving the progress bar; the event
                    // string sent here is seekDown.
                    isSeeking = false;
                    callback(uzContext, "seekDown");
                }
            });

            mCustomPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // On completion the player is paused, the button flips to paused, the seek bar
                    // is disabled and isCompleted is set, so the next play tap replays. An open
                    // float window is switched to its paused state, and the event string is
                    // finished.
                    if (mCustomPlayer != null) {
                        mCustomPlayer.pause();
                        int pauseBmpId = UZResourcesIDFinder.getResDrawableID("aliyunvod_pause");
                        playBtn.setBackgroundResource(pauseBmpId);
                        setBmp(mUZContext, playBtn, mBtnIconResources.playImg);
                        playBtn.setSelected(false);
                        mSeekBar.setEnable(false);
                        isCompleted = true;
                        if(hasFloatWindow && floatWindow != null){
                            floatWindow.pauseState();
                        }
                        callback(uzContext, "finished");
                    }
                }
            });

            // Only eventType error reaches the script; msg is logged, while code and extra are not
            // forwarded.
            mCustomPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                @Override
                public void onError(int code, int extra, String msg) {
                    Log.i("debug", "error_msg :"+msg);
                    callback(uzContext, "error");
                }
            });

            mCustomPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    callback(uzContext, "firstFrame");
                }
            });

            mCustomPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
                @Override
                public void onChangeQualitySuccess(String quality) {
                    // After a successful switch, the player is paused again if the button shows
                    // the paused state, so a switch made while paused leaves playback paused.
                    // Failures are ignored.
                    if (!playBtn.isSelected()) {
                        mCustomPlayer.pause();
                    }
                }
                @Override
                public void onChangeQualityFail(int code, String msg) {

                }
            });

            isControlDisplay = uzContext.optBoolean("isControlDisplay",true);
            // Taps on the video toggle the controls through hideOrShowHeaderView, but only if
            // isControlDisplay is true at the time of the tap.
            mCustomSurface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isControlDisplay){
                        hideOrShowHeaderView();
                    }
                }
            });

            // With isControlDisplay false, the bars and the lock button start hidden, leaving only
            // the video.
            if (isControlDisplay == false){
                headerView.setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.INVISIBLE);
                screenLockBtn.setVisibility(View.INVISIBLE);
            }


            // The container, not the bare surface, is inserted, using the rect as margins and
            // fixedOn and fixed as in jsmethod_initPlayer.
            insertViewToCurWindow(container, params, uzContext.optString("fixedOn"), uzContext.optBoolean("fixed", true));
            // The source order is the same as in jsmethod_prepareToPlay (sts, then playAuth, then
            // url), except that both authenticated sources request OD as the starting quality.
            JSONObject stsObj = uzContext.optJSONObject("sts");
            JSONObject playAuthObj = uzContext.optJSONObject("playAuth");
            if (stsObj != null && mCustomPlayer != null) {
                AliyunVidSts mVidSts = new AliyunVidSts();
                mVidSts.setVid(stsObj.optString("vid"));
                mVidSts.setAcId(stsObj.optString("akId"));
                mVidSts.setAkSceret(stsObj.optString("akSecret"));
                mVidSts.setQuality("OD");
                mVidSts.setSecurityToken(stsObj.optString("securityToken"));
                mCustomPlayer.prepareAsync(mVidSts);
            } else if (playAuthObj != null && mCustomPlayer != null) {
                AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                aliyunPlayAuthBuilder.setVid(playAuthObj.optString("vid"));
                aliyunPlayAuthBuilder.setQuality("OD");
                aliyunPlayAuthBuilder.setPlayAuth(playAuthObj.optString("authInfo"));
                mCustomPlayer.prepareAsync(aliyunPlayAuthBuilder.build());
            } else if (mCustomPlayer != null) {
                AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                asb.setSource(uzContext.makeRealPath(uzContext.optString("url")));
                mCustomPlayer.enableNativeLog();
                mCustomPlayer.prepareAsync(asb.build());
            }
            // Runs after insertion, so fullscreen and unFullscreen find the container's layout
            // params; either call also schedules a resize 300 ms later.
            if (uzContext.optBoolean("isFullScreen")) {
                fullscreen();
            } else {
                unFullscreen();
            }

            // Maps the quality argument to the definition label's text; for example, "HD" shows
            // "超清", and anything unlisted, including LD or a missing key, shows "标清". The label
            // does not change the player's quality.
            String definitionCase = uzContext.optString("quality");
            definitionTxt.setTextSize(16);
            switch (definitionCase){
                case "SD":
                    definitionTxt.setText("高清");
                    break;
                case "HD":
                    definitionTxt.setText("超清");
                    break;
                case "4K":
                    definitionTxt.setText("4K");
                    break;
                case "2K":
                    definitionTxt.setText("2K");
                    break;
                case "FD":
                    definitionTxt.setText("流畅");
                    break;
                case "OD":
                    definitionTxt.setText("原始");
                    break;
                default:
                    definitionTxt.setText("标清");
                    break;
            }

            // The right margin defaults to 15 dp and is converted to pixels; the label's existing
            // LinearLayout params are edited in place.
            int definitionLabelMarginRight = UZUtility.dipToPix(uzContext.optInt("definitionLabelMarginRight", 15));
            LinearLayout.LayoutParams mLayoutparams = (LinearLayout.LayoutParams) definitionTxt.getLayoutParams();
            mLayoutparams.rightMargin = definitionLabelMarginRight;
        }
    }

    /**
     * 显示自定义播放控件
     * @param uzContext
     */
    public void jsmethod_showPlayer(UZModuleContext uzContext) {
        // Shows the whole overlay container again; playback state is not touched.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏自定义播放控件
     * @param uzContext
     */
    public void jsmethod_hidePlayer(UZModuleContext uzContext) {
        // Hides the whole overlay container; the player is not paused.
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或者隐藏Header,Footer
     */
    public void hideOrShowHeaderView(){
        // A tap first reveals a hidden lock button and schedules a check 5 s later that hides it
        // again unless the header is visible by then. While locked, handling stops after that
        // step. Otherwise, an open settings panel is closed and handling ends; if no panel is
        // open, the bars toggle together. For example, in full screen, unlocked, with the bars
        // hidden, the lock button and the bars appear, and the later check leaves the lock button
        // shown.
        if (screenLockBtn.getVisibility()==View.INVISIBLE){
            screenLockBtn.setVisibility(View.VISIBLE);
            screenLockBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果超过5秒没有进行操作，则把锁定按钮隐藏；
                    if (headerView.getVisibility()!=View.VISIBLE){
                        screenLockBtn.setVisibility(View.INVISIBLE);
                    }
                }
            },5000);
        }
        // While locked, handling stops here, so tapping can bring back the lock button but not the
        // bars.
        if (isScreenLock){
            return;
        }
        if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE){
            settingPanel.setVisibility(View.GONE);
            return;
        }
        if (headerView.getVisibility() == View.INVISIBLE){
            headerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            screenLockBtn.setVisibility(View.VISIBLE);
        }else {
            headerView.setVisibility(View.INVISIBLE);
            footerView.setVisibility(View.INVISIBLE);
            screenLockBtn.setVisibility(View.INVISIBLE);
        }

        // When the toggle runs outside full screen, it ends by hiding the lock button, even if the
        // toggle just showed it.
        if (isFullScreen == false){
            screenLockBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 返回是否锁屏状态
     * @param uzContext
     */
    public void jsmethod_isScreenLock(UZModuleContext uzContext) {
        // Reports the current lock flag, which is false until something locks the screen.
        JSONObject ret = new JSONObject();
        try {
            ret.put("isLock", isScreenLock);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭自定义播放控件
     * @param uzContext
     */
    public void jsmethod_closeCustomPlayer(UZModuleContext uzContext) {
        // Teardown runs in this order: the float window is removed first, then the container
        // leaves the window, the timer stops so updateUI no longer touches the views, the
        // orientation listener is disabled, and the player is stopped if playing and then
        // released. Nulling mCustomSurface lets jsmethod_openCustomPlayer build a fresh overlay
        // later. No reply is sent.
        if(hasFloatWindow){
            floatWindow.removeWindow();
            hasFloatWindow = false;
        }
        removeViewFromCurWindow(container);
        container = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }

        if (mCustomPlayer != null) {
            if (mCustomPlayer.isPlaying()) {
                mCustomPlayer.stop();
            }
            mCustomPlayer.release();
        }
        mCustomPlayer = null;
        mCustomSurface = null;
    }

    /**
     * back键点击事件
     * @param uzContext
     */
    public void jsmethod_onBack(UZModuleContext uzContext) {
        // In full screen, back returns to portrait and sends portrait unless the screen is locked,
        // in which case it does nothing; outside full screen, it closes the overlay entirely.
        if (isFullScreen == true) {
            if (!isScreenLock){
                unFullscreen();
                if (mUZContext != null) {
                    callback(mUZContext, "portrait");
                }
            }
        }else {
            jsmethod_closeCustomPlayer(uzContext);
        }
    }

    /**
     * Loads a local image through the context's real path and sets it as the view's background. If
     * the image cannot be loaded, the view keeps its current background, which is why callers set
     * a bundled drawable first.
     */
    public void setBmp(UZModuleContext uzContext, View view, String originalPath) {
        Bitmap bmp = UZUtility.getLocalImage(uzContext.makeRealPath(originalPath));
        if (bmp != null) {
            view.setBackgroundDrawable(new BitmapDrawable(bmp));
        }
    }

    /**
     * Works like setBmp but sets the ImageView's image instead of its background; it is used where
     * the default icon came from setImageResource.
     */
    public void setBmpNotBg(UZModuleContext uzContext, ImageView view, String originalPath) {
        Bitmap bmp = UZUtility.getLocalImage(uzContext.makeRealPath(originalPath));
        if (bmp != null) {
            view.setImageBitmap(bmp);
        }
    }

    /**
     * Inflates the overlay layout, finds each control by resource name, applies the configured
     * colors and images, and wires every handler. It assigns the header, footer, button, label,
     * slider and panel fields that the rest of the class reads, so it must run before fullscreen,
     * unFullscreen, updateUI or any lock or panel method. It returns the inflated root for the
     * caller to add.
     */
    public View initMediaControlView(final UZModuleContext uzContext, final AliyunVodPlayer player, final String title) {
        int media_control_layout_id = UZResourcesIDFinder.getResLayoutID("aliyun_media_controller_layout");
        View mediaControlLayout = View.inflate(context(), media_control_layout_id, null);
        int headerViewId = UZResourcesIDFinder.getResIdID("headerView");
        headerView = mediaControlLayout.findViewById(headerViewId);
        headerView.setClickable(true);
        // Colors are CSS strings; without topControlColor, the header gets a fully transparent
        // rgba value.
        String headerBgColor = uzContext.optString("topControlColor", "rgba(245,245,245,0)");
        headerView.setBackgroundColor(UZUtility.parseCssColor(headerBgColor));

        // In immersive mode, the header is pushed down by the status bar height so it starts below
        // the status bar.
        if(inImmerseState()){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            params.topMargin = getStatusBarHeight();
        }

        int backBtnId = UZResourcesIDFinder.getResIdID("backBtn");
        backBtn = (ImageView) mediaControlLayout.findViewById(backBtnId);
        setBmp(uzContext, backBtn, mBtnIconResources.portraitBackImg);
        // In full screen, back leaves full screen (unless locked) and sends portrait; in portrait,
        // it only sends back and leaves any closing to the script.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    if (!isScreenLock){
                        unFullscreen();
                        callback(uzContext, "portrait");
                    }
                } else {
                    callback(uzContext, "back");
                }
            }
        });
        int videoTitleId = UZResourcesIDFinder.getResIdID("videoTitle");
        TextView videoTitle = (TextView) mediaControlLayout.findViewById(videoTitleId);
        videoTitle.setText(title);

        //获取设置面板
        int settingPanelId = UZResourcesIDFinder.getResIdID("settingPanel");
        // The volume and brightness sliders live in this panel; menuBtn and
        // jsmethod_openSettingPanel show it, and the lock handlers, surface taps and unFullscreen
        // hide it.
        settingPanel = mediaControlLayout.findViewById(settingPanelId);

        int menuBtnId = UZResourcesIDFinder.getResIdID("menuBtn");
        menuBtn = (ImageView) mediaControlLayout.findViewById(menuBtnId);
        setBmp(uzContext, menuBtn, mBtnIconResources.setImg);

        //设置下载功能
        ImageView downloadBtn = (ImageView) mediaControlLayout.findViewById(R.id.downloadBtn);
        // Made visible only when a download image is configured; otherwise it keeps the visibility
        // set in the layout. A tap only sends download.
        if(!TextUtils.isEmpty(mBtnIconResources.downloadBtnImg)){
            downloadBtn.setVisibility(View.VISIBLE);
        }
        setBmp(uzContext, downloadBtn, mBtnIconResources.downloadBtnImg);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback(uzContext,"download");
            }
        });


        // While the slider moves, its 0 to 1 position is handed to the player as brightness, so
        // 0.42 becomes 42 after truncation; drag start and drag end are ignored.
        int brightnessSeekBarId = UZResourcesIDFinder.getResIdID("brightnessSeekbar");
        brightSeekBar = (SeekBar) mediaControlLayout.findViewById(brightnessSeekBarId);
        brightSeekBar.setEnable(true);
        brightSeekBar.setProgressBarColor(Color.GRAY);
        brightSeekBar.setProgressBarColorHigh(0xFF7EC0EE);
        brightSeekBar.setOnProgressChangeListener(new SeekBar.OnProgressChangeListener() {

            @Override
            public void onProgress(float pos) {

            }

            @Override
            public void onDragStart() {


            }

            @Override
            public void onDragEnd(float pos) {

            }

            @Override
            public void onProgressImmediate(float pos) {
                mCustomPlayer.setScreenBrightness((int) (pos * 100));
            }
        });

        // The volume slider uses the same mapping, so a position of 0.75 sets volume 75.
        int volumSeekBarId = UZResourcesIDFinder.getResIdID("volumeSeekbar");
        volumeSeekBar = (SeekBar) mediaControlLayout.findViewById(volumSeekBarId);
        volumeSeekBar.setEnable(true);
        volumeSeekBar.setProgressBarColor(Color.GRAY);
        volumeSeekBar.setProgressBarColorHigh(0xFF7EC0EE);
        volumeSeekBar.setOnProgressChangeListener(new SeekBar.OnProgressChangeListener() {

            @Override
            public void onProgress(float pos) {

            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragEnd(float pos) {

            }

            @Override
            public void onProgressImmediate(float pos) {
                mCustomPlayer.setVolume((int) (pos * 100));
            }
        });

        //设置按钮点击，亮出seek条
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPanel.setVisibility(View.VISIBLE);
                // After a 300 ms delay on the main thread, both sliders are set from the player's
                // current values; for example, volume 40 shows as 0.4.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeSeekBar.setProgress(mCustomPlayer.getVolume() / 100f);
                        brightSeekBar.setProgress(mCustomPlayer.getScreenBrightness() / 100f);
                    }
                }, 300);
            }
        });

        // Tapping the definition label opens the quality popup below it; the label is shown only
        // when showDefinitionLabel was requested.
        int definitionTxtId = UZResourcesIDFinder.getResIdID("definitionTxt1");
        definitionTxt = (TextView) mediaControlLayout.findViewById(definitionTxtId);
        definitionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPopupWindow(definitionTxt);
            }
        });

        if (showDefinitionLabel){
            definitionTxt.setVisibility(View.VISIBLE);
        }else{
            definitionTxt.setVisibility(View.GONE);
        }

        int footerViewId = UZResourcesIDFinder.getResIdID("footerView");
        footerView = mediaControlLayout.findViewById(footerViewId);
        footerView.setClickable(true);

        // Without bottomControlColor, the footer gets the same transparent default as the header.
        String footerBgColor = uzContext.optString("bottomControlColor", "rgba(245,245,245,0)");
        footerView.setBackgroundColor(UZUtility.parseCssColor(footerBgColor));

        int playBtnId = UZResourcesIDFinder.getResIdID("playBtn");
        playBtn = (ImageView) mediaControlLayout.findViewById(playBtnId);
        setBmp(uzContext, playBtn, mBtnIconResources.pauseImg);
        // The selected state stands for playing. A tap while selected pauses, shows the play image
        // and sends pause. Any other tap either replays after completion (sending replay and
        // re-enabling seeking) or starts playback (sending play). An open float window is switched
        // to match either way.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playBtn.isSelected()) {
                    int pauseBmpId = UZResourcesIDFinder.getResDrawableID("aliyunvod_pause");
                    playBtn.setBackgroundResource(pauseBmpId);

                    setBmp(uzContext, playBtn, mBtnIconResources.playImg);
                    playBtn.setSelected(false);
                    if (mCustomPlayer != null) {
                        mCustomPlayer.pause();
                        callback(uzContext, "pause");
                    }
                    if(hasFloatWindow && floatWindow != null){
                        floatWindow.pauseState();
                    }
                } else {
                    // As with pausing, the bundled drawable is set first and replaced by the
                    // configured pauseImg when that image loads.
                    int playBmpId = UZResourcesIDFinder.getResDrawableID("aliyunvod_play");
                    playBtn.setBackgroundResource(playBmpId);

                    setBmp(uzContext, playBtn, mBtnIconResources.pauseImg);
                    playBtn.setSelected(true);
                    if (mCustomPlayer != null) {
                        if (isCompleted) {
                            isCompleted = false;
                            mCustomPlayer.replay();
                            mSeekBar.setEnable(true);
                            callback(uzContext, "replay");
                        } else {
                            mCustomPlayer.start();
                            callback(uzContext, "play");
                        }
                    }
                    if(hasFloatWindow && floatWindow != null){
                        floatWindow.playState();
                    }
                }
            }
        });
        // Disabled until onPrepared enables it, so the button cannot start playback before the
        // media is ready.
        playBtn.setEnabled(false);

        // The speed and quality panels inside the settings panel are wired by child index.
        bindSpeedPanel(mediaControlLayout);
        bindDefinitionPanel(mediaControlLayout);

        //快进按钮中一下一首点击事件
        int fastForwordBtnId = UZResourcesIDFinder.getResIdID("fastForwordBtn");
        // The next button only sends next and leaves choosing the next item to the script; it is
        // hidden when nextBtnVisible is false.
        ImageView fastForwordBtn = (ImageView)mediaControlLayout.findViewById(fastForwordBtnId);
        setBmp(uzContext, fastForwordBtn, mBtnIconResources.nextImg);
        fastForwordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback(uzContext,"next");
            }
        });

        int currentTimeLabelId = UZResourcesIDFinder.getResIdID("currentTimeLabel");
        currentTimeLabel = (TextView) mediaControlLayout.findViewById(currentTimeLabelId);

        int fullScreenBtnId = UZResourcesIDFinder.getResIdID("fullScreenBtn");
        fullScreenBtn = (ImageView) mediaControlLayout.findViewById(fullScreenBtnId);
        setBmp(mUZContext, fullScreenBtn, mBtnIconResources.verticalImg);
        // Toggles full screen, sending landscape or portrait; the lock blocks leaving full screen
        // but not entering it.
        fullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    if (!isScreenLock){
                        unFullscreen();
                        callback(uzContext, "portrait");
                    }
                } else {
                    fullscreen();
                    callback(uzContext, "landscape");
                }
            }
        });

        int qualityContainerId = UZResourcesIDFinder.getResIdID("qualityContainer");

        // When a url source disabled quality switching, the quality container is made invisible
        // and still takes its space in the layout.
        if (!supportQualityChange) {
            mediaControlLayout.findViewById(qualityContainerId).setVisibility(View.INVISIBLE);
        }

        int totalTimeLabelId = UZResourcesIDFinder.getResIdID("totalTimeLabel");
        totalTimeLabel = (TextView) mediaControlLayout.findViewById(totalTimeLabelId);

        int seekbarId = UZResourcesIDFinder.getResIdID("seekBar");
        mSeekBar = (SeekBar) mediaControlLayout.findViewById(seekbarId);
        mSeekBar.setProgressBarColor(Color.GRAY);
        mSeekBar.setProgressBarColorHigh(0xFF7EC0EE);
        // The bundled slider thumb is set first and replaced by the configured sliderImg only if
        // that image loads.
        int seekbar_slider_thumb_id = UZResourcesIDFinder.getResDrawableID("aliyunvod_slider");
        mSeekBar.setSliderBitmap(BitmapFactory.decodeResource(context().getResources(), seekbar_slider_thumb_id));
        Bitmap thumbBmp = UZUtility.getLocalImage(mUZContext.makeRealPath(mBtnIconResources.sliderImg));
        if (thumbBmp != null) {
            mSeekBar.setSliderBitmap(thumbBmp);
        }
        // A drag sets isSeeking so the timer stops moving the thumb. On release, the player seeks
        // to that fraction of the duration; for example, 0.25 of 200000 ms seeks to 50000. The
        // seek-complete listener clears the flag.
        mSeekBar.setOnProgressChangeListener(new SeekBar.OnProgressChangeListener() {
            @Override
            public void onDragStart() {
                isSeeking = true;
            }
            @Override
            public void onProgress(float progress) {

            }
            @Override
            public void onDragEnd(float progress) {
                mCustomPlayer.seekTo((int) (mCustomPlayer.getDuration() * progress));
            }
            @Override
            public void onProgressImmediate(float progress) {

            }
        });

        //弹幕按钮
        int danmuBtnId = UZResourcesIDFinder.getResIdID("danmuBtn");
        danmuBtn = (ImageView) mediaControlLayout.findViewById(danmuBtnId);

        //弹幕关闭按钮或者快进按钮
        boolean danmuBtnVisible = uzContext.optBoolean("danmuBtnVisible", true);
        // Both buttons default to visible; only an explicit false hides them.
        boolean nextBtnVisible = uzContext.optBoolean("nextBtnVisible", true);
        Log.i("debug","danmuBtnVisible : "+danmuBtnVisible);

        openFloatWindowBtn = (ImageView) mediaControlLayout.findViewById(R.id.openFloatWindow);
        openFloatWindowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback(uzContext,"openFloatWindow");
            }
        });
        // Hidden when no image is configured for it; a tap only sends openFloatWindow, and
        // jsmethod_openFloatWindow does the actual work.
        if (TextUtils.isEmpty(mBtnIconResources.openFloatWindowImg)){
            openFloatWindowBtn.setVisibility(View.GONE);
        }
        setBmp(uzContext, openFloatWindowBtn, mBtnIconResources.openFloatWindowImg);

        if(danmuBtnVisible == false){
            danmuBtn.setVisibility(View.GONE);
        }
        if (nextBtnVisible == false){
            fastForwordBtn.setVisibility(View.GONE);
        }

        // The barrage button starts in the closed look, and selected means open. Each tap flips
        // the state, applies the bundled icon and then the configured one, and sends danmuOpen or
        // danmuClose.
        int danmu_close_id = UZResourcesIDFinder.getResDrawableID("aliyun_player_danmu_close");
        danmuBtn.setImageResource(danmu_close_id);
        setBmpNotBg(uzContext,danmuBtn,mBtnIconResources.barrageCloseImg);
        danmuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (danmuBtn.isSelected()){
                    danmuBtn.setSelected(false);
                    int danmu_close_id = UZResourcesIDFinder.getResDrawableID("aliyun_player_danmu_close");
                    danmuBtn.setImageResource(danmu_close_id);
                    setBmpNotBg(uzContext,danmuBtn,mBtnIconResources.barrageCloseImg);
                    callback(uzContext,"danmuClose");
                }else{
                    danmuBtn.setSelected(true);
                    int danmu_open_id = UZResourcesIDFinder.getResDrawableID("aliyun_player_danmu_open");
                    danmuBtn.setImageResource(danmu_open_id);
                    setBmpNotBg(uzContext,danmuBtn,  mBtnIconResources.barrageOpenImg);
                    callback(uzContext,"danmuOpen");
                }
            }
        });

        //锁屏按钮，改变屏幕锁定状态
        int screenLockBtnId = UZResourcesIDFinder.getResIdID("lockScreenBtn");
        screenLockBtn = (ImageView) mediaControlLayout.findViewById(screenLockBtnId);
        // Locking closes the settings panel, hides the bars and hides the lock button itself after
        // 3 s; a later surface tap brings the lock button back so it can be tapped to unlock.
        // Unlocking shows the bars again. The events are lock and unLock.
        screenLockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingPanel.getVisibility() == View.VISIBLE){
                    settingPanel.setVisibility(View.GONE);
                }
                if(screenLockBtn.isSelected()){
                    screenLockBtn.setSelected(false);
                    int unlockscreenbg_id = UZResourcesIDFinder.getResDrawableID("aliyunvod_screen_unlock");
                    screenLockBtn.setBackgroundResource(unlockscreenbg_id);
                    setBmp(mUZContext, screenLockBtn, mBtnIconResources.screenUnlockImg);
                    isScreenLock = false;
                    headerView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    callback(uzContext,"unLock");
                }else{
                    screenLockBtn.setSelected(true);
                    int lockscreenbg_id = UZResourcesIDFinder.getResDrawableID("aliyunvod_screen_lock");
                    screenLockBtn.setBackgroundResource(lockscreenbg_id);
                    setBmp(mUZContext, screenLockBtn, mBtnIconResources.screenLockImg);
                    isScreenLock = true;
                    headerView.setVisibility(View.INVISIBLE);
                    footerView.setVisibility(View.INVISIBLE);
                    screenLockBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screenLockBtn.setVisibility(View.INVISIBLE);
                        }
                    },3000);
                    callback(uzContext,"lock");
                }

            }
        });

        return mediaControlLayout;
    }

    /**
     * Runs on a Timer thread every second, starting immediately; it skips work while isSeeking is
     * true and otherwise calls updateUI, which moves the work to the main thread.
     */
    public void startTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isSeeking) {
                    updateUI();
                }
            }

        }, 0, 1000);
    }

    public void updateUI() {
        // View changes must happen on the main thread, so the update is posted to the main looper.
        // The label shows whole seconds, so 61500 ms gives "01:01", and the bar gets position over
        // duration, so 30000 of 120000 gives 0.25. With a duration of 0, the float division yields
        // NaN or Infinity instead of throwing. Exceptions from setting progress or updating a
        // float window are caught and printed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (mCustomPlayer != null) {
                    long position = mCustomPlayer.getCurrentPosition();
                    if (position < 0) {
                        Log.i("debug", "error : " + position);
                    }
                    currentTimeLabel.setText(time2Str((int) (position / 1000)));
                    if (mCustomPlayer != null && mSeekBar != null) {
                        float progress = (float) position / mCustomPlayer.getDuration();
                        try {
                            mSeekBar.setProgress(progress);
                            if(hasFloatWindow && floatWindow != null){
                                floatWindow.updateProgress(progress);
                                floatWindow.updateTimeLabel(currentTimeLabel.getText().toString(),totalTimeLabel.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Formats seconds as text. 0 or less gives "00:00". Under an hour gives mm:ss, so 125 gives
     * "02:05". Otherwise the result is hh:mm:ss, so 3725 gives "01:02:05". From 100 hours (360000
     * s) on, the result is fixed at "99:59:59".
     */
    public static String time2Str(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        if (time <= 0) {
            timeStr = "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    timeStr = "99:59:59";
                } else {
                    minute = minute % 60;
                    // Seconds left after removing whole hours and minutes: for 3725, 3725 - 3600 -
                    // 120 = 5.
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07"; 10 and above, and negative values, are
     * printed as they are.
     */
    public static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Host cleanup hook. It tears down the bare player as jsmethod_close does and the overlay
     * player much as jsmethod_closeCustomPlayer does, and also removes the surface from the window
     * before the container.
     */
    @Override
    protected void onClean() {
        super.onClean();
        if (mPlayer != null && mSurfaceView != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            removeViewFromCurWindow(mSurfaceView);
            mPlayer.release();
            mPlayer = null;
            mSurfaceView = null;
        }
        if (mCustomPlayer != null && mCustomSurface != null) {
            if(hasFloatWindow){
                floatWindow.removeWindow();
                hasFloatWindow = false;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mOrientationListener.disable();
            if (mCustomPlayer.isPlaying()) {
                mCustomPlayer.stop();
            }
            removeViewFromCurWindow(mCustomSurface);
            removeViewFromCurWindow(container);
            container = null;
            mCustomPlayer.release();
            mCustomPlayer = null;
            mCustomSurface = null;
        }
    }

    /**
     * Switches the overlay to landscape: the definition label and float window button are hidden,
     * the back button is shown with the landscape image, the full screen button gets
     * horizontalImg, and the activity is asked for sensor landscape. Nothing happens without a
     * context.
     */
    public void fullscreen() {
        if (context() != null) {
            definitionTxt.setVisibility(View.GONE);
            openFloatWindowBtn.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
            setBmp(mUZContext, backBtn, mBtnIconResources.landscapeBackImg);
            setBmp(mUZContext, fullScreenBtn, mBtnIconResources.horizontalImg);
            ((Activity) context()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            isFullScreen = true;

            // The delayed step stretches the container to fill its parent with zero offsets and
            // handles both margin-based and AbsoluteLayout params; the menu and lock buttons
            // become visible here.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (container != null) {
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        if (params instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)params;
                            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            p.leftMargin = 0;
                            p.topMargin = 0;
                        }
                        if (params instanceof AbsoluteLayout.LayoutParams) {
                            AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)params;
                            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            p.x = 0;
                            p.y = 0;
                        }
                        container.setLayoutParams(params);
                        menuBtn.setVisibility(View.VISIBLE);
                        screenLockBtn.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * 获取通知栏的高度
     */
    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension and returns 0 if the resource is not
        // found.
        int result = 0;
        int resourceId = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Each child of the speed panel is a TextView tagged with its index. A tap whitens all
     * children, highlights the tapped one and sets the speed by index: 0 is 1x, 1 is 1.25x, 2 is
     * 1.5x and 3 is 2x. Further children only change colors.
     */
    public void bindSpeedPanel(View container) {
        int speedPanelId = UZResourcesIDFinder.getResIdID("speedPanel");
        final ViewGroup speedPanel = (ViewGroup) container.findViewById(speedPanelId);
        for (int i = 0; i < speedPanel.getChildCount(); i++) {
            final TextView text = (TextView) speedPanel.getChildAt(i);
            text.setTag(i);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetAllText(speedPanel);
                    text.setTextColor(0xFF7EC0EE);
                    Integer index = (Integer) v.getTag();
                    switch (index) {
                        case 0:
                            mCustomPlayer.setPlaySpeed(1);
                            break;
                        case 1:
                            mCustomPlayer.setPlaySpeed(1.25f);
                            break;
                        case 2:
                            mCustomPlayer.setPlaySpeed(1.5f);
                            break;
                        case 3:
                            mCustomPlayer.setPlaySpeed(2f);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sets every child of the panel to white; each child must be a TextView for the cast to
     * succeed.
     */
    public void resetAllText(ViewGroup panel) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            TextView view = (TextView) panel.getChildAt(i);
            view.setTextColor(Color.WHITE);
        }
    }

    /**
     * The quality panel uses the same scheme: index 0 requests OD, 1 requests SD and 2 requests
     * HD; other children only change colors.
     */
    public void bindDefinitionPanel(View container) {
        int definationPanelId = UZResourcesIDFinder.getResIdID("definationPanel");
        final ViewGroup definationPanel = (ViewGroup) container.findViewById(definationPanelId);
        for (int i = 0; i < definationPanel.getChildCount(); i++) {
            final TextView text = (TextView) definationPanel.getChildAt(i);
            text.setTag(i);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetAllText(definationPanel);
                    text.setTextColor(0xFF7EC0EE);
                    Integer index = (Integer) v.getTag();
                    switch (index) {
                        case 0:
                            mCustomPlayer.changeQuality("OD");
                            break;
                        case 1:
                            mCustomPlayer.changeQuality("SD");
                            break;
                        case 2:
                            mCustomPlayer.changeQuality("HD");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Counterpart of fullscreen. It restores the definition label and float button when
     * configured, shows or hides back according to isShowBackBtn, applies the portrait images and
     * asks for sensor portrait. 300 ms later, the container returns to the recorded rect, the menu
     * button is removed and an open settings panel is closed.
     */
    public void unFullscreen() {
        if (context() != null) {
            if (!TextUtils.isEmpty(mBtnIconResources.openFloatWindowImg)) {
                openFloatWindowBtn.setVisibility(View.VISIBLE);
            }

            if(showDefinitionLabel){
                definitionTxt.setVisibility(View.VISIBLE);
            }

            if(isShowBackBtn){
                backBtn.setVisibility(View.VISIBLE);
            }else{
                backBtn.setVisibility(View.GONE);
            }
            setBmp(mUZContext, backBtn, mBtnIconResources.portraitBackImg);
            setBmp(mUZContext, fullScreenBtn, mBtnIconResources.verticalImg);
            ((Activity) context()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            isFullScreen = false;

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        if (params instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)params;
                            // For example, a container opened with rect {x:10,y:20,w:300,h:200}
                            // returns to 300 by 200 at 10, 20.
                            p.width = mPositionRecorder.w;
                            p.height = mPositionRecorder.h;
                            p.leftMargin = mPositionRecorder.x;
                            p.topMargin = mPositionRecorder.y;
                        }
                        if (params instanceof AbsoluteLayout.LayoutParams) {
                            AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)params;
                            p.width = mPositionRecorder.w;
                            p.height = mPositionRecorder.h;
                            p.x = mPositionRecorder.x;
                            p.y = mPositionRecorder.y;
                        }
                        container.setLayoutParams(params);
                        menuBtn.setVisibility(View.GONE);
                        screenLockBtn.setVisibility(View.INVISIBLE);
                        if(settingPanel.getVisibility() == View.VISIBLE){
                            settingPanel.setVisibility(View.GONE);
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Moves the overlay surface out of the container into a new float window, by default 120 by
     * 100 dp at 0,0, with rect values also read in dp. It acts only while the overlay exists and
     * no float window is open. The surface stops taking taps while it floats.
     */
    public void jsmethod_openFloatWindow(final UZModuleContext uzContext) {
        if (mCustomSurface != null && !hasFloatWindow) {
            int x = 0, y = 0, w = UZUtility.dipToPix(120), h = UZUtility.dipToPix(100);
            JSONObject rectObj = uzContext.optJSONObject("rect");
            if (rectObj != null) {
                x = UZUtility.dipToPix(rectObj.optInt("x"));
                y = UZUtility.dipToPix(rectObj.optInt("y"));
                w = UZUtility.dipToPix(rectObj.optInt("w", 120));
                h = UZUtility.dipToPix(rectObj.optInt("h", 100));
            }
            // A view can have only one parent, so the surface must leave the container before the
            // float window can take it.
            ViewGroup vg = (ViewGroup) mCustomSurface.getParent();
            vg.removeView(mCustomSurface);
            mCustomSurface.setClickable(false);
            floatWindow = new FloatWindow(context());
            floatWindow.addView(mCustomSurface, x, y, w, h);
            floatWindow.addCloseIcon();
            // The float window is given the overlay player and the overlay's play button.
            floatWindow.addPlayOrPaseBtn(mCustomPlayer,playBtn);
            hasFloatWindow = true;
            floatWindow.setOnWindowEventListener(new FloatWindow.OnWindowEventListener() {
                @Override
                public void onWindowClick() {
                    callback(uzContext, "clicked");
                }
                @Override
                public void onWindowClose() {
                    // Closing sends close. If the container still exists, the surface's float
                    // parent is emptied, and the surface is put back filling the container at
                    // index 0, so the controls stay above it. The tap handler is reinstalled using
                    // the isControlDisplay from this call's context.
                    callback(uzContext, "close");
                    if (container != null) {
                        hasFloatWindow = false;
                        ViewGroup vg = (ViewGroup) mCustomSurface.getParent();
                        vg.removeAllViews();
                        mCustomSurface.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        container.addView(mCustomSurface, 0);


                        final boolean isControlDisplay = uzContext.optBoolean("isControlDisplay",true);
                        mCustomSurface.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isControlDisplay){
                                    hideOrShowHeaderView();
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    //在anchor的下面创建一个PopupWindow
    public PopupWindow createPopupWindow(final TextView anchor) {
        // Builds a popup with an arrow image above the inflated option list, 60 by 120 dp and
        // focusable, and shows it below the anchor, shifted 15 dp left and 5 dp up. The entry
        // whose text equals currentQuality is highlighted. Each option sets the anchor label and
        // currentQuality, requests a quality and dismisses the popup: SDText uses "超清" and HD,
        // HDText uses "高清" and SD, and otherText uses "标清" and LD.
        int contentViewId = UZResourcesIDFinder.getResLayoutID("aliyun_difination_popwin_layout");
        View contentView = LayoutInflater.from(context()).inflate(contentViewId,null,false);

        //设置弹出框的宽和高
        int width = UZUtility.dipToPix(60);
        int height = UZUtility.dipToPix(120);

        //新建一个垂直的Linearlayout
        LinearLayout container = new LinearLayout(context());
        container.setOrientation(LinearLayout.VERTICAL);

        ImageView rectangleImg = new ImageView(context());
        int rectangleSize = UZUtility.dipToPix(20);
        LinearLayout.LayoutParams rectangleImgParams = new LinearLayout.LayoutParams(rectangleSize, rectangleSize);
        rectangleImgParams.gravity = Gravity.CENTER_HORIZONTAL;
        rectangleImg.setLayoutParams(rectangleImgParams);

        rectangleImg.setImageResource(R.drawable.aliyunvod_rectangle);
        container.addView(rectangleImg);
        container.addView(contentView);

        final PopupWindow window = new PopupWindow(container,width,height,true);

        //设置contentView的背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.DKGRAY);
        contentView.setBackgroundDrawable(drawable);

        //设置window的背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置外部可触摸
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAsDropDown(anchor,-UZUtility.dipToPix(15),-UZUtility.dipToPix(5));

        /*
        * 实例化contentView中的各个组件，重新设置点击事件
        * */
        final int highlightColor = UZUtility.parseCssColor("#7EC0EE");
        final int normalColor = UZUtility.parseCssColor("#FFF");
        int sdTextId = UZResourcesIDFinder.getResIdID("SDText");
        final TextView SDText = (TextView)contentView.findViewById(sdTextId);
        SDText.setTextSize(16);

        int HDTextId = UZResourcesIDFinder.getResIdID("HDText");
        final TextView HDText = (TextView) contentView.findViewById(HDTextId);
        HDText.setTextSize(16);

        int otherTextId = UZResourcesIDFinder.getResIdID("otherText");
        final TextView otherText = (TextView) contentView.findViewById(otherTextId);
        otherText.setTextSize(16);
        TextView[] textViews = new TextView[3];
        textViews[0] = SDText;
        textViews[1] = HDText;
        textViews[2] = otherText;
        // Stops at the first match; if no option's text equals currentQuality, none is
        // highlighted.
        for (int i = 0; i < textViews.length; i++){
            if (textViews[i].getText().equals(currentQuality)) {
                textViews[i].setTextColor(highlightColor);
                break;
            }
        }


        SDText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllText(SDText, HDText, otherText, normalColor);
                SDText.setTextColor(highlightColor);
                anchor.setText("超清");
                currentQuality = "超清";
                mCustomPlayer.changeQuality("HD");
                window.dismiss();
            }
        });

        HDText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllText(SDText,HDText,otherText, normalColor);
                HDText.setTextColor(highlightColor);
                anchor.setText("高清");
                currentQuality = "高清";
                mCustomPlayer.changeQuality("SD");
                window.dismiss();
            }
        });

        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllText(SDText,HDText,otherText, normalColor);
                otherText.setTextColor(highlightColor);
                anchor.setText("标清");
                currentQuality = "标清";
                mCustomPlayer.changeQuality("LD");
                window.dismiss();
            }
        });

        return window;
    }

    /**
     * Whitens and deselects the three popup options before the chosen one is highlighted.
     */
    public void resetAllText(TextView txt1, TextView txt2,TextView txt3, int color){
        txt1.setTextColor(color);
        txt2.setTextColor(color);
        txt3.setTextColor(color);

        txt1.setSelected(false);
        txt2.setSelected(false);
        txt3.setSelected(false);
    }

    /**
     * 开始监听屏幕方向
     */
    private final void startOrientationChangeListener()
    {
        // Sorts the sensor angle into 0, 90, 180 or 270, with 10 degrees of margin on each side;
        // for example, 355 and 5 count as 0 and 85 counts as 90. Angles in between, such as 45,
        // and unknown orientation are ignored.
        mOrientationListener = new OrientationEventListener(context())
        {
            @Override
            public void onOrientationChanged(int rotation)
            {
                if(rotation==OrientationEventListener.ORIENTATION_UNKNOWN){
                    return;
                }
                int tempOrientation = 0;
                if ((rotation > 350) || (rotation < 10)){
                    tempOrientation = 0;
                } else if ((rotation > 80) && (rotation < 100)) {
                    tempOrientation = 90;
                } else if ((rotation > 170) && (rotation < 190)) {
                    tempOrientation = 180;
                } else if ((rotation > 260) && (rotation < 280)) {
                    tempOrientation = 270;
                }
                else{
                    return;
                }
                // Upright or upside down with auto-rotate on: ignored while locked. Otherwise
                // portrait is sent only when leaving full screen, but unFullscreen runs on every
                // such sensor event.
                if (((tempOrientation == 0) || (tempOrientation == 180)) && isAutoRotate) {
                    if(isScreenLock){
                        return;
                    }
                    if (isFullScreen == true) {
                        callback(mUZContext, "portrait");
                    }
                    unFullscreen();
                }
                // Sideways with auto-rotate on: landscape is sent only when entering full screen,
                // and fullscreen runs on each such event; the lock does not block this direction.
                if (((tempOrientation == 90) || (tempOrientation == 270)) && isAutoRotate) {
                    if (isFullScreen == false) {
                        callback(mUZContext, "landscape");
                    }
                    fullscreen();
                }
            }
        };
        // Starts sensor delivery; jsmethod_closeCustomPlayer and onClean disable it again.
        mOrientationListener.enable();
    }

    public void jsmethod_initDownloader(final UZModuleContext uzContext){
        // The manager comes from getInstance with the application; maxNums defaults to 4 when not
        // passed.
        downLoaderManager = AliyunDownloadManager.getInstance(getContext().getApplication());
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setMaxNums(uzContext.optInt("maxNums",4));

        // A given download directory is resolved through makeRealPath and created if it is
        // missing; without one, no directory is set on the config.
        String downloadDir = uzContext.optString("downloadDir");
        if (!TextUtils.isEmpty(downloadDir)){
            String realPath =  uzContext.makeRealPath(downloadDir);
            Log.i("debug",realPath);
            File downloadDirFile = new File(realPath);
            if (!downloadDirFile.exists()){
                downloadDirFile.mkdirs();
            }
            config.setDownloadDir(realPath);
        }
        String secretImagePath = uzContext.optString("secretImagePath");
        if (!TextUtils.isEmpty(secretImagePath)){
            config.setSecretImagePath(uzContext.makeRealPath(secretImagePath));
        }
        // If setting the config throws, the call replies status false and returns before
        // installing a listener or sending status true.
        try{
            downLoaderManager.setDownloadConfig(config);
        }catch (Exception e){
            e.printStackTrace();
            JSONObject ret = new JSONObject();
            try {
                ret.put("status",false);
                uzContext.success(ret, false);
                return;
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
        }

        // Every download event goes to this call's context. onPrepared also stores the list in
        // mediaInfos, which start, stop and remove search. The other events wrap the item under
        // the event name (onStart, onStop, onCompletion, onWait, and onProgress with mediaInfo and
        // progress). M3U8 index updates are ignored.
        downLoaderManager.setDownloadInfoListener(new AliyunDownloadInfoListener() {
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> list) {
                mediaInfos = list;
                JSONArray preparedList = new JSONArray();
                for(AliyunDownloadMediaInfo mediaInfo : list){
                    preparedList.put(createDownloadMediaInfo(mediaInfo));
                }
                JSONObject ret = new JSONObject();
                try {
                    ret.put("prepared",preparedList);
                    uzContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("onStart",createDownloadMediaInfo(aliyunDownloadMediaInfo));
                    uzContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int progress) {
                JSONObject ret = new JSONObject();
                try {
                    JSONObject wrapper = new JSONObject();
                    wrapper.put("mediaInfo",createDownloadMediaInfo(aliyunDownloadMediaInfo));
                    wrapper.put("progress",progress);
                    ret.put("onProgress",wrapper);
                    uzContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("onStop",createDownloadMediaInfo(aliyunDownloadMediaInfo));
                    uzContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("onCompletion",createDownloadMediaInfo(aliyunDownloadMediaInfo));
                    uzContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int code, String errorMsg, String requestId) {
                // Errors are not wrapped under an event name; the item itself is sent with
                // errorCode and errorMsg added, and requestId is dropped.
                JSONObject obj = createDownloadMediaInfo(aliyunDownloadMediaInfo);
                try {
                    obj.put("errorCode",code);
                    obj.put("errorMsg",errorMsg);
                    uzContext.success(obj,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("onWait",createDownloadMediaInfo(aliyunDownloadMediaInfo));
                    uzContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int index) {

            }
        });

        // status true is sent right after the listener is installed, before any download activity.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_prepareDownload(final UZModuleContext uzContext){
        // Requires playAuth and a prior jsmethod_initDownloader; otherwise nothing happens and
        // nothing is replied. The refresh callback answers later auth requests with the same
        // authInfo string and with the vid, quality, format, title and encryption flag the manager
        // passes in. Prepared items arrive through onPrepared, which fills mediaInfos.
        JSONObject playAuthObj = uzContext.optJSONObject("playAuth");
        if(playAuthObj != null && downLoaderManager != null) {
            AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setVid(playAuthObj.optString("vid"));
            final String playAuth = playAuthObj.optString("authInfo");
            aliyunPlayAuthBuilder.setPlayAuth(playAuth);

            downLoaderManager.setRefreshAuthCallBack(new AliyunRefreshPlayAuthCallback() {
                @Override
                public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean isEncripted) {
                    AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                    authBuilder.setPlayAuth(playAuth);
                    authBuilder.setVid(vid);
                    authBuilder.setTitle(title);
                    authBuilder.setQuality(quality);
                    authBuilder.setFormat(format);
                    authBuilder.setIsEncripted(isEncripted ? 1 : 0);
                    return authBuilder.build();
                }
            });

            downLoaderManager.prepareDownloadMedia(aliyunPlayAuthBuilder.build());
        }

    }

    public void jsmethod_startDownload(UZModuleContext uzContext){
        // Requires both the manager and a prepared list. The vid comes from playAuth; without
        // playAuth it stays null, equals never matches, and nothing starts. The first item
        // matching both vid and quality is added and started. No reply is sent here; progress
        // arrives through the listener events.
        if (downLoaderManager == null || mediaInfos == null) {
            return;
        }

        final JSONObject playAuthObj = uzContext.optJSONObject("playAuth");
        String quality = uzContext.optString("quality");
        String vid = null;
        if (playAuthObj != null) {
            vid = playAuthObj.optString("vid");
        }

        // Replaces the refresh callback with one that uses this call's authInfo, or null when
        // playAuth is absent.
        downLoaderManager.setRefreshAuthCallBack(new AliyunRefreshPlayAuthCallback() {
            @Override
            public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean isEncripted) {
                AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                authBuilder.setPlayAuth(playAuthObj == null ? null : playAuthObj.optString("authInfo"));
                authBuilder.setVid(vid);
                authBuilder.setTitle(title);
                authBuilder.setQuality(quality);
                authBuilder.setFormat(format);
                authBuilder.setIsEncripted(isEncripted ? 1 : 0);
                return authBuilder.build();
            }
        });
        for(int i=0;i<mediaInfos.size();i++){
            AliyunDownloadMediaInfo mediaInfo = mediaInfos.get(i);
            // Matching is exact on both fields; for example, vid v1 with quality HD starts only
            // v1's HD entry.
            if(mediaInfo.getVid().equals(vid) && mediaInfo.getQuality().equals(quality)){
                downLoaderManager.addDownloadMedia(mediaInfo);
                downLoaderManager.startDownloadMedia(mediaInfo);
                break;
            }

        }

    }

    public void jsmethod_stopDownload(UZModuleContext uzContext){
        // Unlike jsmethod_startDownload, vid is read from the top level, not from playAuth; the
        // first item matching vid and quality is stopped, and no match does nothing.
        String quality = uzContext.optString("quality");
        String vid = uzContext.optString("vid");

        if (downLoaderManager == null || mediaInfos == null) {
            return;
        }

        for (int i = 0; i < mediaInfos.size(); i++) {
            AliyunDownloadMediaInfo mediaInfo = mediaInfos.get(i);
            if (mediaInfo.getVid().equals(vid) && mediaInfo.getQuality().equals(quality)) {
                downLoaderManager.stopDownloadMedia(mediaInfo);
                break;
            }
        }
    }

    public void jsmethod_removeDownload(UZModuleContext uzContext){
        // Uses the same top-level lookup as jsmethod_stopDownload and removes the first matching
        // item.
        String vid = uzContext.optString("vid");
        String quality = uzContext.optString("quality");

        if (downLoaderManager == null || mediaInfos == null) {
            return;
        }

        for (int i = 0; i < mediaInfos.size(); i++) {
            AliyunDownloadMediaInfo mediaInfo = mediaInfos.get(i);
            if (mediaInfo.getVid().equals(vid) && mediaInfo.getQuality().equals(quality)) {
                downLoaderManager.removeDownloadMedia(mediaInfo);
                break;
            }
        }
    }

    public void jsmethod_getDownloadList(UZModuleContext uzContext){
        // Lists the manager's downloading items; nothing is replied before jsmethod_initDownloader
        // has run.
        if (downLoaderManager != null){
            List<AliyunDownloadMediaInfo> mediaInfos = downLoaderManager.getDownloadingMedias();
            JSONObject ret = new JSONObject();
            JSONArray mediaInfosArray = new JSONArray();
            for (AliyunDownloadMediaInfo info : mediaInfos){
                mediaInfosArray.put(createDownloadMediaInfo(info));
            }
            try {
                ret.put("mediaInfos", mediaInfosArray);
                uzContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void jsmethod_getUnfinishedDownloadList(UZModuleContext uzContext){
        // Same as jsmethod_getDownloadList, but for the manager's unfinished downloads.
        if(downLoaderManager != null){
            List<AliyunDownloadMediaInfo> mediaInfos = downLoaderManager.getUnfinishedDownload();
            JSONObject ret = new JSONObject();
            JSONArray mediaInfosArray = new JSONArray();
            for (AliyunDownloadMediaInfo info : mediaInfos){
                mediaInfosArray.put(createDownloadMediaInfo(info));
            }
            try {
                ret.put("mediaInfos", mediaInfosArray);
                uzContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    // uzContext -> DownloadMediaInfo
    public AliyunDownloadMediaInfo generateMediaInfo(UZModuleContext uzContext) {

        // Builds a media info from top-level arguments; missing strings become empty and missing
        // numbers become 0.
        AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
        mediaInfo.setVid(uzContext.optString("vid"));
        mediaInfo.setFormat(uzContext.optString("format"));
        mediaInfo.setCoverUrl(uzContext.optString("coverUrl"));
        mediaInfo.setDownloadIndex(uzContext.optInt("downloadIndex"));
        mediaInfo.setSize(uzContext.optInt("size"));
        mediaInfo.setDuration(uzContext.optInt("duration"));
        mediaInfo.setQuality(uzContext.optString("quality"));
        mediaInfo.setTitle(uzContext.optString("title"));
        mediaInfo.setProgress(uzContext.optInt("progress"));
        mediaInfo.setEncripted(uzContext.optInt("isEncripted"));

        return mediaInfo;
    }

    //DownMediaInfo -> JsonObject
    public JSONObject createDownloadMediaInfo(AliyunDownloadMediaInfo mediaInfo){
        // Converts a media info into the JSON shape every download event uses; on a JSONException,
        // the keys added so far are returned.
        JSONObject downMediaInfo = new JSONObject();

        try{
            downMediaInfo.put("vid",mediaInfo.getVid());
            downMediaInfo.put("format",mediaInfo.getFormat());
            downMediaInfo.put("coverUrl",mediaInfo.getCoverUrl());
            downMediaInfo.put("downloadIndex", mediaInfo.getDownloadIndex());
            downMediaInfo.put("size",mediaInfo.getSize());
            downMediaInfo.put("duration",mediaInfo.getDuration());
            downMediaInfo.put("quality",mediaInfo.getQuality());
            downMediaInfo.put("title",mediaInfo.getTitle());
            downMediaInfo.put("progress", mediaInfo.getProgress());
            downMediaInfo.put("isEncripted", mediaInfo.isEncripted());
            downMediaInfo.put("downloadFilePath", mediaInfo.getSavePath());

        }catch(JSONException e) {
            e.printStackTrace();
        }
        return downMediaInfo;
    }

    /**
     * 关闭设置面板,回调isClose:true/false
     * @param uzContext
     */
    public void jsmethod_closeSettingPanel(UZModuleContext uzContext){
        // Replies isClose true when the panel exists, even if it was already hidden, and false
        // before the overlay has been built.
        if (settingPanel != null) {
            settingPanel.setVisibility(View.GONE);
            cb4Close(uzContext,true);
        }else{
            cb4Close(uzContext,false);
        }
    }

    /**
     * 设置上下控制面板是否显示,visible:true/false
     * @param uzContext
     */
    public void jsmethod_setMediaControllerVisible(UZModuleContext uzContext){
        // true shows both bars and turns tap toggling on. false hides the bars and the settings
        // panel but leaves isControlDisplay as it was, so taps can still toggle the bars if
        // toggling was on.
        if (headerView != null && footerView != null){
            boolean visible = uzContext.optBoolean("visible");
            if (visible == true){
                headerView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                isControlDisplay = true;
            }else{
                headerView.setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.INVISIBLE);
                settingPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取上下控制面板是否显示，visible:true/false
     * @param uzContext
     */
    public void jsmethod_getMediaControllerVisibility(UZModuleContext uzContext){
        // Reports only the header's visibility; everywhere in this class, the footer is changed
        // together with it.
        if (headerView != null){
            JSONObject ret = new JSONObject();
            try {
                if (headerView.getVisibility() == View.VISIBLE){
                    ret.put("visible",true);
                }else{
                    ret.put("visible",false);
                }
                uzContext.success(ret,false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开弹幕开关回调isOpen:true/false;
     * @param uzContext
     */
    public void jsmethod_openBarrageSwitch(UZModuleContext uzContext){
        // Sets the open state with the bundled icon only, without applying the configured
        // barrageOpenImg and without sending danmuOpen. Replies isOpen true, or false before the
        // overlay exists.
        if (danmuBtn != null){
            danmuBtn.setSelected(true);
            int danmu_open_id = UZResourcesIDFinder.getResDrawableID("aliyun_player_danmu_open");
            danmuBtn.setImageResource(danmu_open_id);
            cb4Open(uzContext,true);
        }else{
            cb4Open(uzContext,false);
        }
    }

    /**
     * 关闭弹幕开关回调isClose:true;
     * @param uzContext
     */
    public void jsmethod_closeBarrageSwitch(UZModuleContext uzContext){
        // Closing counterpart; replies isClose true only when the button exists and otherwise
        // sends no reply.
        if (danmuBtn != null){
            danmuBtn.setSelected(false);
            int danmu_close_id = UZResourcesIDFinder.getResDrawableID("aliyun_player_danmu_close");
            danmuBtn.setImageResource(danmu_close_id);
            cb4Close(uzContext,true);
        }
    }

    /**
     * 打开设置面板回调
     * @param uzContext
     */
    public void jsmethod_openSettingPanel(UZModuleContext uzContext){
        // Same as tapping the menu button, plus an isOpen true reply; no reply is sent before the
        // overlay exists.
        if (settingPanel != null){
            settingPanel.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    volumeSeekBar.setProgress(mCustomPlayer.getVolume() / 100f);
                    brightSeekBar.setProgress(mCustomPlayer.getScreenBrightness() / 100f);
                }
            }, 300);
            cb4Open(uzContext,true);
        }
    }

    /**
     * isOpen:true/false
     * @param uzContext
     * @param isOpen
     */
    public void cb4Open(UZModuleContext uzContext, boolean isOpen){
        // Reply helper carrying isOpen, with cb4Close below doing the same for isClose; in both, a
        // JSONException is printed and nothing is sent.
        JSONObject ret = new JSONObject();
        try {
            ret.put("isOpen",isOpen);
            uzContext.success(ret,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isClose:true/false
     * @param uzContext
     * @param isClose
     */
    public void cb4Close(UZModuleContext uzContext, boolean isClose){
        JSONObject ret = new JSONObject();
        try {
            ret.put("isClose",isClose);
            uzContext.success(ret,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解锁屏幕回调status:true;
     * @param uzContext
     */
    public void jsmethod_unlockScreen(UZModuleContext uzContext){
        // Performs the same steps as an unlock tap. Requires the overlay to exist, replies status
        // true to this call and sends unlock (lowercase, unlike the button's unLock) to the stored
        // context.
        if (settingPanel.getVisibility() == View.VISIBLE){
            settingPanel.setVisibility(View.GONE);
        }
        screenLockBtn.setSelected(false);
        int unlockscreenbg_id = UZResourcesIDFinder.getResDrawableID("aliyunvod_screen_unlock");
        screenLockBtn.setBackgroundResource(unlockscreenbg_id);
        setBmp(mUZContext, screenLockBtn, mBtnIconResources.screenUnlockImg);
        isScreenLock = false;
        headerView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status",true);
            uzContext.success(ret,false);
            callback(mUZContext, "unlock");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加锁屏幕回调status:true;
     * @param uzContext
     */
    public void jsmethod_lockScreen(UZModuleContext uzContext){
        // Performs the same steps as a lock tap, then replies status true to this call and sends
        // lock to the stored context.
        if (settingPanel.getVisibility() == View.VISIBLE){
            settingPanel.setVisibility(View.GONE);
        }
        screenLockBtn.setSelected(true);
        int lockscreenbg_id = UZResourcesIDFinder.getResDrawableID("aliyunvod_screen_lock");
        screenLockBtn.setBackgroundResource(lockscreenbg_id);
        setBmp(mUZContext, screenLockBtn, mBtnIconResources.screenLockImg);
        isScreenLock = true;
        headerView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.INVISIBLE);
        screenLockBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                screenLockBtn.setVisibility(View.INVISIBLE);
            }
        },3000);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status",true);
            uzContext.success(ret,false);
            callback(mUZContext, "lock");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏，回调status:true，并触发landscape事件
     * @param uzContext
     */
    public void jsmethod_fullScreen(UZModuleContext uzContext){
        // Runs regardless of the lock and of the current state, so landscape is sent even when the
        // overlay is already in full screen.
        fullscreen();
        JSONObject ret = new JSONObject();
        try {
            ret.put("status",true);
            uzContext.success(ret,false);
            callback(mUZContext, "landscape");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出全屏，回调status:true，并触发portrait事件
     * @param uzContext
     */
    public void jsmethod_unfullScreen(UZModuleContext uzContext){
        // Leaves full screen regardless of the lock, unlike the back and full screen buttons, and
        // sends portrait on every call.
        unFullscreen();
        JSONObject ret = new JSONObject();
        try {
            ret.put("status",true);
            uzContext.success(ret,false);
            callback(mUZContext,"portrait");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全屏按钮是否显示true/false
     * @param uzContext
     */
    public void jsmethod_setFullscreenBtnVisible(UZModuleContext uzContext){
        // Hiding uses INVISIBLE, so the button keeps its space in the footer.
        if (fullScreenBtn != null){
            boolean visible = uzContext.optBoolean("visible");
            if (visible == true){
                fullScreenBtn.setVisibility(View.VISIBLE);
            }else{
                fullScreenBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置back按钮的背景图片
     * @param uzContext
     */
    public void jsmethod_setBackBtnImage(UZModuleContext uzContext){
        // The image replaces the back button's background only until the next fullscreen or
        // unFullscreen call, which reapplies the configured back images whenever they load.
        String backImage = uzContext.optString("backImg");
        Bitmap backBmp = UZUtility.getLocalImage(uzContext.makeRealPath(backImage));
        if (backBmp != null && backBtn != null) {
            backBtn.setBackgroundDrawable(new BitmapDrawable(backBmp));
        }
    }

    /**
     * 按钮图标资源路径
     */
    public static class ButtonnIconResource {

        /**
         * A path stays null when its group is absent and becomes an empty string when the group
         * exists without the key; TextUtils.isEmpty treats both as not configured.
         */
        public String portraitBackImg;
        public String landscapeBackImg;
        public String barrageOpenImg;
        public String barrageCloseImg;
        public String setImg;
        public String openFloatWindowImg;
        public String downloadBtnImg;
        public String playImg;
        public String pauseImg;
        public String sliderImg;
        public String nextImg;
        public String verticalImg;
        public String horizontalImg;
        public String screenLockImg;
        public String screenUnlockImg;

        /**
         * Expected shape: header with portraitBackImg, landscapeBackImg, barrageBtn
         * {barrageOpenImg, barrageCloseImg}, setImg, openFloatWindowImg and downloadBtnImg; footer
         * with playBtn {playImg, pauseImg}, seekBar {sliderImg}, nextBtn {nextImg} and
         * fullscreenBtn {verticalImg, horizontalImg}; and a top-level lockBtn with screenLockImg
         * and screenUnlockImg. A null object leaves every field null.
         */
        public ButtonnIconResource(JSONObject obj) {
            if (obj != null) {
                JSONObject headerObj = obj.optJSONObject("header");
                if (headerObj != null) {
                    portraitBackImg = headerObj.optString("portraitBackImg");
                    landscapeBackImg = headerObj.optString("landscapeBackImg");
                    JSONObject bDict = headerObj.optJSONObject("barrageBtn");
                    if (bDict != null) {
                        barrageOpenImg = bDict.optString("barrageOpenImg");
                        barrageCloseImg = bDict.optString("barrageCloseImg");
                    }
                    setImg = headerObj.optString("setImg");
                    openFloatWindowImg = headerObj.optString("openFloatWindowImg");
                    downloadBtnImg = headerObj.optString("downloadBtnImg");
                }

                JSONObject footerObj = obj.optJSONObject("footer");
                if (footerObj != null) {
                    JSONObject playObj = footerObj.optJSONObject("playBtn");
                    if (playObj != null) {
                        playImg = playObj.optString("playImg");
                        pauseImg = playObj.optString("pauseImg");
                    }
                    JSONObject sliderObj = footerObj.optJSONObject("seekBar");
                    if (sliderObj != null) {
                        sliderImg = sliderObj.optString("sliderImg");
                    }
                    JSONObject nextObj = footerObj.optJSONObject("nextBtn");
                    if (nextObj != null) {
                        nextImg = nextObj.optString("nextImg");
                    }
                    JSONObject fscreenObj = footerObj.optJSONObject("fullscreenBtn");
                    if (fscreenObj != null) {
                        verticalImg = fscreenObj.optString("verticalImg");
                        horizontalImg = fscreenObj.optString("horizontalImg");
                    }
                }
                JSONObject lockObj = obj.optJSONObject("lockBtn");
                if (lockObj != null){
                    screenLockImg = lockObj.optString("screenLockImg");
                    screenUnlockImg = lockObj.optString("screenUnlockImg");
                }
            }
        }
    }
}
