/*
 * Chooses which domain DomainConfig.baseDomain points at by probing candidates with a health-check
 * GET and remembering the winner in CacheStore. When the class loads, the static block restores
 * the last used domain. When a request throws on a live network, HttpRequester.doPost sets enabled
 * to false and empties CHECKED_DOMAINS. The next refreshDomains call then walks the candidate
 * sources in a fixed order and stops at the first domain that answers 200. Probe outcomes are
 * queued in PENDING_STATUSES through recordStatus, and reportDomainStatus posts the failed ones.
 */
package com.pelnotec.ralnezo.domain;

import android.text.TextUtils;
import android.util.Base64;

import com.pelnotec.ralnezo.helper.CacheStore;
import com.pelnotec.ralnezo.helper.ContextHolder;
import com.pelnotec.ralnezo.helper.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 域名管理器
 */
public abstract class DomainManager {

    /**
     * 待写入状态锁
     */
    public static final Object DB_LOCK = new Object();

    /**
     * 状态锁
     */
    public static final Object STATE_LOCK = new Object();

    /**
     * 待写入的状态
     */
    public static final LinkedList<DomainEntry> PENDING_STATUSES = new LinkedList<>();

    /**
     * 已检查的域名集合 - 用于避免重复检查
     */
    public static final HashSet<String> CHECKED_DOMAINS = new HashSet<>();

    /**
     * 刷新次数
     */
    public static int retry = 0;

    /**
     * 是否启用
     */
    public static volatile boolean enabled = true;

    /**
     * 主机前缀
     */
    public static String hostPrefix;

    static {
        // 先尝试获取上次使用的域名
        String lastDomain = loadLastUsedDomain();
        // A missing or empty cache entry falls back to the same primary domain DomainConfig starts
        // with; loadLastUsedDomain also returns null on any cache error.
        if (TextUtils.isEmpty(lastDomain)) {
            lastDomain = "primary.example";
        }
        DomainConfig.baseDomain = lastDomain;
    }

    /**
     * 刷新域名
     */
    public static void refreshDomains() {
        // Runs only after enabled has been cleared, as doPost does after a failed request. The
        // flag is set back to true at once, so later calls return immediately until it is cleared
        // again.
        if (!enabled) {
            enabled = true;
            // Once retry reaches 2, the method returns without probing anything.
            if (retry >= 2) {
                enabled = true;
                return;
            }
            retry += 1;
            // Sources are tried in this order: last used domain, cached online list, built-in
            // primary, DEFAULT_DOMAINS, then the list fetched from the CDN. The first domain whose
            // health check returns 200 becomes baseDomain, and domains already in CHECKED_DOMAINS
            // are skipped.
            boolean result = checkDomain(loadLastUsedDomain());
            if (result) {
                return;
            }
            //线上
            result = checkDomains(loadCachedOnlineDomains());
            if (result) {
                return;
            }
            //默认
            result = checkDomain("primary.example");
            if (result) {
                return;
            }
            // The array is cloned so that Arrays.asList wraps a copy rather than DEFAULT_DOMAINS
            // itself.
            result = checkDomains(Arrays.asList(DomainConfig.DEFAULT_DOMAINS.clone()));
            if (result) {
                return;
            }
            //cdn
            result = enableOnlineCdnDomain();
            if (result) {
                return;
            }
            //最后
            DomainConfig.baseDomain = "primary.example";
            saveLastUsedDomain(DomainConfig.baseDomain);
        }
    }

    /**
     * 记录域名状态
     */
    public static void recordStatus(String domain, int status) {
        try {
            if (TextUtils.isEmpty(domain)) {
                return;
            }
            // Only the first status queued for a domain is kept while that entry is still pending.
            // For example, a failure (1) followed by a success (2) leaves only the 1. Access is
            // serialized on DB_LOCK, and any throwable is swallowed so recording never disturbs a
            // probe.
            synchronized (DB_LOCK) {
                for (DomainEntry e : PENDING_STATUSES) {
                    if (domain.equals(e.domain)) {
                        return;
                    }
                }
                PENDING_STATUSES.add(new DomainEntry(domain, status));
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 实时域名检查逻辑
     *
     * @param domain 域名
     * @return 是否检查成功
     */
    public static boolean checkDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // 如果已经检查过这个域名，直接返回false
        if (CHECKED_DOMAINS.contains(domain)) {
            return false;
        }
        // 记录已检查的域名
        CHECKED_DOMAINS.add(domain);
        try {
            String s = hostPrefix + "." + domain + "/ralnezo/app/check/health";
            if (!s.startsWith("http")) {
                s = "https://" + s;
            }
            URL url = new URL(s);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "RalneZo-SDK");
            int responseCode = conn.getResponseCode();
            // Only status 200 counts as healthy: it switches baseDomain, persists the choice and
            // records status 2. Any other code, or an exception (connect and read timeouts are 5 s
            // each), records status 1 and returns false.
            if (responseCode == 200) {
                DomainConfig.baseDomain = domain;
                saveLastUsedDomain(domain);
                recordStatus(domain, 2);
                return true;
            } else {
                recordStatus(domain, 1);
            }
        } catch (Exception ignore) {
            recordStatus(domain, 1);
        }
        return false;
    }

    /**
     * 检查一组域名
     *
     * @param domains 域名列表
     * @return 是否至少有一个域名可用
     */
    public static boolean checkDomains(List<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return false;
        }
        // Stops at the first healthy domain, so later entries are neither probed nor marked as
        // checked.
        for (String domain : domains) {
            if (checkDomain(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从CDN获取线上域名
     *
     * @return 是否获取成功
     */
    private static boolean enableOnlineCdnDomain() {
        try {
            URL url = new URL("https://cdn.example/backup/domain.txt");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "RalneZo-SDK");
            // Response lines are concatenated without separators before decoding, so the encoded
            // text may span several lines.
            if (conn.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                String s = decodeDomain(response.toString());
                if (!TextUtils.isEmpty(s)) {
                    ArrayList<String> list = parseDomains(s);
                    // The decoded list is cached before probing, so loadCachedOnlineDomains can
                    // offer it on the next refresh even if none of its domains answer now.
                    saveOnlineDomains(list);
                    return checkDomains(list);
                }
            }
        } catch (Exception e) {
            // Any network, decode or cache error ends here and counts as no domain found.
            Logger.error("从CDN获取域名失败: " + e.getMessage());
        }
        return false;
    }

    /**
     * 缓存线上域名
     *
     * @param domains 域名列表
     */
    public static void saveOnlineDomains(ArrayList<String> domains) {
        try {
            CacheStore cache = CacheStore.getInstance(ContextHolder.context);
            StringBuilder domainStr = new StringBuilder();
            // Joins the domains with commas in list order, so ["a.example", "b.example"] becomes
            // "a.example,b.example". The cache entry gets the lifetime argument 86400.
            for (int i = 0; i < domains.size(); i++) {
                if (i > 0) {
                    domainStr.append(",");
                }
                domainStr.append(domains.get(i));
            }
            cache.put("online_domains", 86400, domainStr.toString());
        } catch (Exception e) {
            Logger.error("缓存线上域名失败: " + e.getMessage());
        }
    }

    /**
     * 获取缓存的线上域名
     *
     * @return 域名列表
     */
    private static List<String> loadCachedOnlineDomains() {
        List<String> ret = new ArrayList<>();
        try {
            CacheStore cache = CacheStore.getInstance(ContextHolder.context);
            String domainStr = cache.get("online_domains");
            if (!TextUtils.isEmpty(domainStr)) {
                // Splits on commas without trimming, unlike parseDomains. An empty piece, such as
                // the middle one in "a,,b", is later rejected by checkDomain. A cache error yields
                // an empty list.
                String[] domains = domainStr.split(",");
                ret.addAll(Arrays.asList(domains));
            }
        } catch (Exception e) {
            Logger.error("获取缓存的线上域名失败: " + e.getMessage());
        }
        return ret;
    }

    /**
     * 存储上次使用的域名
     *
     * @param domain 域名
     */
    public static void saveLastUsedDomain(String domain) {
        try {
            CacheStore cache = CacheStore.getInstance(ContextHolder.context);
            // Uses the same 86400 lifetime argument as the online list; the value is read back by
            // the static block and by refreshDomains.
            cache.put("last_used_domain", 86400, domain);
        } catch (Exception e) {
            Logger.error("保存上次使用域名失败: " + e.getMessage());
        }
    }

    /**
     * 获取上次使用的域名
     *
     * @return 域名
     */
    public static String loadLastUsedDomain() {
        try {
            CacheStore cache = CacheStore.getInstance(ContextHolder.context);
            // Returns whatever CacheStore holds, possibly null; a cache error also yields null.
            return cache.get("last_used_domain");
        } catch (Exception e) {
            Logger.error("获取上次使用域名失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * 批量报告域名状态到服务器
     *
     * @param apiHost    API主机
     * @param statusList 域名状态列表
     * @param commonData 公共参数
     */
    public static void reportDomainStatus(String apiHost, ArrayList<DomainEntry> statusList, IdentityHashMap<String, String> commonData) {
        try {
            ArrayList<Map<String, Object>> domainInfoList = new ArrayList<>();
            // Only failed entries (status 1) are sent, each with its status mapped to 0. Null
            // entries and available ones are skipped, and if nothing failed, no request is made.
            for (DomainEntry entry : statusList) {
                if (entry != null && entry.status == 1) {
                    Map<String, Object> domainInfo = new HashMap<>();
                    domainInfo.put("domain", entry.domain);
                    domainInfo.put("status", entry.status - 1);
                    domainInfoList.add(domainInfo);
                }
            }
            if (!domainInfoList.isEmpty()) {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("domainInfoList", new JSONArray(domainInfoList));
                // postJson uses this timestamp both to build the body and for doPost's query. The
                // response is ignored and every throwable is swallowed.
                String timestamp = String.valueOf(System.currentTimeMillis());
                HttpRequester.postJson(apiHost, commonData, jsonBody.toString(), timestamp);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 解析域名字符串
     *
     * @param domainStr 域名字符串
     * @return 域名列表
     */
    public static ArrayList<String> parseDomains(String domainStr) {
        ArrayList<String> domains = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(domainStr)) {
                // Pieces are trimmed and blanks dropped, so " a.example , ,b.example" gives
                // [a.example, b.example]. Null or empty input gives an empty list.
                String[] parts = domainStr.split(",");
                for (String part : parts) {
                    String trimmed = part.trim();
                    if (!TextUtils.isEmpty(trimmed)) {
                        domains.add(trimmed);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("解析域名字符串失败: " + e.getMessage());
        }
        return domains;
    }

    /**
     * 去掉前 6 个字符后按 base64 解码
     */
    public static String decodeDomain(String txt) {
        try {
            // Text of six characters or fewer is not decoded. Otherwise the first six characters
            // are discarded, and the rest is decoded with Base64.DEFAULT and read as UTF-8. Null
            // is returned for short input or any decode error.
            if (!TextUtils.isEmpty(txt) && txt.length() > 6) {
                String secretTxt = txt.substring(6);
                byte[] decodedBytes = Base64.decode(secretTxt, Base64.DEFAULT);
                String decoded = new String(decodedBytes, "UTF-8");
                Logger.debug("成功解码混淆的base64文本");
                return decoded;
            } else {
                Logger.error("混淆文本长度不足，无法解码");
            }
        } catch (Exception e) {
            Logger.error("解码混淆base64失败: " + e.getMessage());
        }
        return null;
    }
}
