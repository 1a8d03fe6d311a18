/*
 * Each key maps to one file in a folder named after the disk cache revision. put writes a JSON
 * entry with the save time, the lifetime in milliseconds and the value as Gson JSON text. get
 * reads that entry back, rebuilds a CacheData in milliseconds and checks expiry against the
 * current time. All public methods are synchronized on the instance, and CacheDiskCacheWrapper
 * reuses all of this with only folder() changed.
 */
package com.base.cachelib.core.wrapper;

import com.base.cachelib.CacheInstaller;
import com.base.cachelib.bean.CacheData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Values kept as files in CacheInstaller's disk cache folder, each with its save time and expiry.
 * An expired value reads as absent and its file is deleted.
 */
public class DiskCacheWrapper {
    private static DiskCacheWrapper INSTANCE;
    private final Gson gson = new Gson();

    DiskCacheWrapper() {
    }

    public static synchronized DiskCacheWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DiskCacheWrapper();
        }
        return INSTANCE;
    }

    /**
     * Package-private so CacheDiskCacheWrapper can point the store elsewhere.
     */
    String folder() {
        return CacheInstaller.getInstance().getDiskCachePath();
    }

    private File dir() {
        // The revision is part of the folder name, so after a revision change old entries are no
        // longer read; e.g. rev 2 reads only disk_cache_v2.
        File dir = new File(folder(), "disk_cache_v" + CacheInstaller.getInstance().getDiskCacheRev());
        dir.mkdirs();
        return dir;
    }

    private File file(String key) {
        // Characters other than letters, digits, _, . and - become _, and the hash prefix keeps
        // apart keys that map to the same text; e.g. "a/b" and "a:b" both give a_b but get
        // different prefixes.
        return new File(dir(), Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public synchronized boolean put(String key, CacheData cacheData) {
        JsonObject entry = new JsonObject();
        long save = cacheData.getSaveTimeMillis();
        // A save time of 0 or less, as a CacheData made with the empty constructor has, is
        // replaced by now.
        entry.addProperty("save", save > 0 ? save : System.currentTimeMillis());
        entry.addProperty("expireMillis", cacheData.getExpireTimeMillis());
        entry.addProperty("data", gson.toJson(cacheData.getData()));
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(entry.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public synchronized <T> CacheData<T> get(String key, Object defVal, Class<T> valCls) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JsonObject entry = JsonParser.parseString(new String(bytes, 0, read, StandardCharsets.UTF_8)).getAsJsonObject();
            long save = entry.get("save").getAsLong();
            long expireMillis = entry.get("expireMillis").getAsLong();
            CacheData<T> data = new CacheData<>(save, expireMillis, TimeUnit.MILLISECONDS,
                    gson.fromJson(entry.get("data").getAsString(), valCls));
            // An expiry of -1 never expires; e.g. save 1000, expireMillis 500 and now 1600 give
            // 600 > 500, so the file is deleted.
            if (data.isExpired(System.currentTimeMillis())) {
                file.delete();
                return null;
            }
            return data;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
