package com.pelnotec.ralnezo.domain;

/**
 * 域名配置
 */
public abstract class DomainConfig {

    /**
     * 基础域名
     */
    public static String baseDomain = "primary.example";

    /**
     * 默认域名
     */
    public static final String[] DEFAULT_DOMAINS = {
            "backup.example"
    };
}
