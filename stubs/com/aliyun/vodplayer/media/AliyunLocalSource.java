/*
 * Stand-in for the Aliyun VOD SDK: a local file or url to play.
 */
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {

    private String mSource;

    public String getSource() {
        return mSource;
    }

    public static class AliyunLocalSourceBuilder {

        private final AliyunLocalSource mLocalSource = new AliyunLocalSource();

        public void setSource(String source) {
            mLocalSource.mSource = source;
        }

        public AliyunLocalSource build() {
            return mLocalSource;
        }
    }
}
