/*
 * Stand-in for the Aliyun VOD SDK: one vid in one quality, to download.
 */
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {

    private String mVid;
    private String mFormat;
    private String mCoverUrl;
    private int mDownloadIndex;
    private int mSize;
    private int mDuration;
    private String mQuality;
    private String mTitle;
    private int mProgress;
    private int mEncripted;
    String mSavePath;

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public int getDownloadIndex() {
        return mDownloadIndex;
    }

    public void setDownloadIndex(int downloadIndex) {
        mDownloadIndex = downloadIndex;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getQuality() {
        return mQuality;
    }

    public void setQuality(String quality) {
        mQuality = quality;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int isEncripted() {
        return mEncripted;
    }

    public void setEncripted(int encripted) {
        mEncripted = encripted;
    }

    public String getSavePath() {
        return mSavePath;
    }
}
