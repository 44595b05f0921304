package com.ralnezo;

/**
 * @description SDK 初始化配置：each setter returns this so calls can be chained.
 */
public class XINConfiguration {
    /**
     * Ads start off and canClip starts on; androidId, oaid and gaid stay null until their setters
     * run.
     */
    private boolean adEnable = false;
    private boolean canClip = true;
    private String androidId;
    private String oaid;
    private String gaid;
    /**
     * Each configuration gets its own collect config up front, so getCollectConfig is not null
     * unless collectConfig(null) is passed.
     */
    private XINCollectConfig collectConfig = XINCollectConfig.Builder();

    public static XINConfiguration Builder() {
        return new XINConfiguration();
    }

    public XINConfiguration adEnable(boolean adEnable) {
        this.adEnable = adEnable;
        return this;
    }

    public XINConfiguration androidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    /**
     * Replaces the default wholesale; passing null leaves no collect config.
     */
    public XINConfiguration collectConfig(XINCollectConfig collectConfig) {
        this.collectConfig = collectConfig;
        return this;
    }

    public XINConfiguration canClip(boolean canClip) {
        this.canClip = canClip;
        return this;
    }

    public XINConfiguration oaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public XINConfiguration gaid(String gaid) {
        this.gaid = gaid;
        return this;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public boolean isCanClip() {
        return canClip;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getGaid() {
        return gaid;
    }

    public XINCollectConfig getCollectConfig() {
        return collectConfig;
    }
}
