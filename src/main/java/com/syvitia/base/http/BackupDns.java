package com.syvitia.base.http;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * Resolves through the system DNS first and, only when that yields nothing, through a per-host
 * backup name registered in backupHosts.
 */
public class BackupDns implements Dns {
    public final Map<String, String> backupHosts = new HashMap<>(1);

    // 手动配置一个
    public void putBackupHost(String primaryHost, String backupHost) {
        backupHosts.put(primaryHost, backupHost);
    }

    // 手动配置一个
    public void putBackupHostForUrl(String primaryUrl, String backupUrl) throws MalformedURLException {
        String primaryHost = new URL(primaryUrl).getHost();
        // Both the key and the stored backup are only the host parts of the given URLs, since the
        // backup is later passed to the system lookup as a hostname. A bare host or IP is kept as given.
        backupHosts.put(primaryHost, backupUrl.contains("://") ? new URL(backupUrl).getHost() : backupUrl);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> resolvedDnsResult = null;
        try {
            // Any failure here is swallowed so the backup name still gets a chance.
            resolvedDnsResult = Dns.SYSTEM.lookup(hostname);
        } catch (Throwable ignored) {
        }
        // A failure of the backup lookup propagates as its own UnknownHostException.
        if (resolvedDnsResult == null || resolvedDnsResult.size() == 0) {
            String backupHost = backupHosts.get(hostname);
            if (!TextUtils.isEmpty(backupHost)) {
                // 尝试解析备用域名
                resolvedDnsResult = Dns.SYSTEM.lookup(backupHost);
            }
        }
        // An empty list with no backup registered is returned as is, not thrown.
        if (resolvedDnsResult == null) {
            throw new UnknownHostException("backupDNS: " + hostname + " not found");
        }
        //解析结果就是一个 ipAddress 的数组
        return resolvedDnsResult;
    }
}
