/*
 * Keeps cookies in a map from the host that set them to a list: saving replaces a cookie with the
 * same name, domain and path in that host's list, and loading scans every host's list, dropping
 * expired cookies as it goes and returning those that match the request URL.
 */
package com.http.lib.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 内存cookie存储，进程结束即失效
 */
public class MemoryCookieStore implements CookieJar {

    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> stored = cookies.get(url.host());
        if (stored == null) {
            stored = new ArrayList<>();
            cookies.put(url.host(), stored);
        }
        for (Cookie cookie : newCookies) {
            // 同名同域同路径的cookie被新值替换
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // An already expired cookie is still stored; the next load drops it.
            stored.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // All hosts are scanned, so a domain cookie set by one host reaches any other host it
        // matches.
        for (List<Cookie> stored : cookies.values()) {
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
