/*
 * Stand-in for the Aliyun VOD SDK: the player's listeners and settings.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    enum VideoRotate { ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270 }

    enum VideoMirrorMode { VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL }

    enum VideoScalingMode { VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadProgress(int percent);

        void onLoadEnd();
    }

    interface OnRePlayListener {
        void onReplaySuccess();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String quality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnErrorListener {
        void onError(int code, int extra, String msg);
    }
}
