/*
 * Stand-in for the Aliyun VOD SDK: asked for a play auth before a download starts.
 */
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

public interface AliyunRefreshPlayAuthCallback {

    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean isEncripted);
}
