/*
 * Immutable pair of a domain and its latest probe result, queued by DomainManager for reporting.
 */
package com.pelnotec.ralnezo.domain;

/**
 * 域名状态实体
 */
public final class DomainEntry {
    public final String domain;
    public final int status; // 1=失败，2=可用

    public DomainEntry(String domain, int status) {
        this.domain = domain;
        this.status = status;
    }
}
