/*
 * Stand-in for the Aliyun VOD SDK: a vid with its play auth.
 */
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {

    private String mVid;
    private String mPlayAuth;
    private String mQuality;
    private String mTitle;
    private String mFormat;
    private int mIsEncripted;

    public String getVid() {
        return mVid;
    }

    public String getPlayAuth() {
        return mPlayAuth;
    }

    public String getQuality() {
        return mQuality;
    }

    public int getIsEncripted() {
        return mIsEncripted;
    }

    public static class AliyunPlayAuthBuilder {

        private final AliyunPlayAuth mPlayAuth = new AliyunPlayAuth();

        public void setVid(String vid) {
            mPlayAuth.mVid = vid;
        }

        public void setPlayAuth(String playAuth) {
            mPlayAuth.mPlayAuth = playAuth;
        }

        public void setQuality(String quality) {
            mPlayAuth.mQuality = quality;
        }

        public void setTitle(String title) {
            mPlayAuth.mTitle = title;
        }

        public void setFormat(String format) {
            mPlayAuth.mFormat = format;
        }

        public void setIsEncripted(int isEncripted) {
            mPlayAuth.mIsEncripted = isEncripted;
        }

        public AliyunPlayAuth build() {
            return mPlayAuth;
        }
    }
}
