/*
 * Caches one SQLiteDatabase per database name in a process-wide static map; put keeps the first
 * entry for each name, and get returns null for unknown names.
 */
package com.base.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库缓存类
 *
 */
public class Databases {

    static Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    public static SQLiteDatabase get(String dbName) {
        return databases.get(dbName);
    }

    public static void put(String dbName, SQLiteDatabase database) {
        if (!databases.containsKey(dbName)) {
            databases.put(dbName, database);
        }
    }
}
