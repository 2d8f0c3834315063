/*
 * Stand-in for the Aliyun VOD SDK: the downloader's settings.
 */
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {

    int mMaxNums;
    String mDownloadDir;
    String mSecretImagePath;

    public void setMaxNums(int maxNums) {
        mMaxNums = maxNums;
    }

    public void setDownloadDir(String downloadDir) {
        mDownloadDir = downloadDir;
    }

    public void setSecretImagePath(String secretImagePath) {
        mSecretImagePath = secretImagePath;
    }
}
