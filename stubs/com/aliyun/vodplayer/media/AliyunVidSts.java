/*
 * Stand-in for the Aliyun VOD SDK: a vid with its STS credentials.
 */
package com.aliyun.vodplayer.media;

public class AliyunVidSts {

    private String mVid;
    private String mAkId;
    private String mAkSecret;
    private String mSecurityToken;
    private String mQuality;

    public void setVid(String vid) {
        mVid = vid;
    }

    public void setAcId(String akId) {
        mAkId = akId;
    }

    public void setAkSceret(String akSecret) {
        mAkSecret = akSecret;
    }

    public void setSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
    }

    public void setQuality(String quality) {
        mQuality = quality;
    }

    public String getQuality() {
        return mQuality;
    }
}
