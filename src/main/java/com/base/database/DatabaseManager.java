/*
 * Wraps one SQLiteDatabase with write helpers that return a boolean and query helpers that copy
 * every cursor row into a list of ContentValues. getInstance builds a new manager on every call,
 * but the constructor routes the connection through the Databases cache, so all managers for the
 * same database name share one SQLiteDatabase object. Each operation locks on that shared object,
 * which orders work across managers, while the method-level synchronized only guards a single
 * manager. Write helpers turn any exception into false, and query helpers turn any exception into
 * whatever rows were collected before it.
 */
package com.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理类
 *
 */

public class DatabaseManager {
    // 数据库连接
    private final SQLiteDatabase database;

    /**
     * Databases.put keeps only the first connection stored for a name, so the field is read back
     * from the cache rather than taken from getWritableDatabase; a second helper with the same
     * database name ends up using the first one's connection.
     */
    private DatabaseManager(SQLiteOpenHelper helper) {
        Databases.put(helper.getDatabaseName(), helper.getWritableDatabase());
        database = Databases.get(helper.getDatabaseName());
    }

    /**
     * Copies only the current row, reading each column through getString so every value becomes
     * text; for example a row with id 5 and name a becomes {id: "5", name: "a"}. The cursor must
     * already sit on a row, and a repeated column name keeps the later column's value.
     */
    private ContentValues convert(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            contentValues.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return contentValues;
    }

    /**
     * 获取DatabaseManager的实例
     *
     * @return 实例化后的DatabaseManager
     */
    public synchronized static DatabaseManager getInstance(
            SQLiteOpenHelper helper) {
        // Each call constructs a new manager and calls getWritableDatabase on the helper, even
        // when a cached connection for that name already exists.
        return new DatabaseManager(helper);
    }

    /**
     * 删除操作
     *
     * @param sql sql语句，包含参数
     */
    public synchronized boolean delete(String sql) {
        // Runs any single SQL statement without bound arguments; the result only says whether
        // execSQL threw, not whether any row was removed.
        synchronized (database) {
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * 删除操作
     *
     * @param table       表名
     * @param whereClause where语句，占位
     * @param whereArgs   占位值
     * @return 是否删除成功
     */
    public synchronized boolean delete(String table, String whereClause,
                                       String[] whereArgs) {
        synchronized (database) {
            int isDel = 0;
            try {
                isDel = database.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                return false;
            }
            // SQLiteDatabase.delete returns the count of removed rows, which is never negative, so
            // this is true whenever no exception is thrown, including when zero rows matched.
            return isDel > -1 ? true : false;
        }
    }

    /**
     * 删除数据
     *
     * @param sql          sql语句，占位
     * @param bindArgs sql语句占位值
     */
    public synchronized boolean delete(String sql, Object[] bindArgs) {
        synchronized (database) {
            try {
                // bindArgs fill the ? placeholders in order; the insert and update overloads that
                // take bind arguments run the same execSQL call.
                database.execSQL(sql, bindArgs);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * 插入数据
     *
     * @param sql sql语句
     * @return 是否插入成功
     */
    public synchronized boolean insert(String sql) {
        synchronized (database) {
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * 插入数据
     *
     * @param table          表名
     * @param nullColumnHack null自动填充
     * @param values         想要插入的键值对
     */
    public synchronized boolean insert(String table, String nullColumnHack,
                                       ContentValues values) {
        synchronized (database) {
            long insertID = -1;
            try {
                insertID = database.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                return false;
            }
            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so both
            // that value and an exception give false; any other value is the new row id.
            return insertID > -1 ? true : false;
        }
    }

    /**
     * 插入数据
     *
     * @param sql          sql语句，占位
     * @param bindArgs sql语句占位值
     */
    public boolean insert(String sql, Object[] bindArgs) {
        // This overload has no method-level synchronized, but it still waits on the same shared
        // connection lock as every other operation.
        synchronized (database) {
            try {
                database.execSQL(sql, bindArgs);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * 查询数据
     *
     * @param sql           sql语句
     * @param selectionArgs 占位值
     * @return 查询结果
     */
    public synchronized List<ContentValues> query(String sql,
                                                  String[] selectionArgs) {
        synchronized (database) {
            Cursor cursor = null;
            List<ContentValues> data = new ArrayList<ContentValues>();
            try {
                // selectionArgs bind the ? placeholders in sql as strings; null is passed straight
                // through for a statement without placeholders.
                cursor = database.rawQuery(sql, selectionArgs);

                if (cursor != null) {
                    // Each moveToNext advances one row and returns false after the last, so an
                    // empty result yields an empty list rather than null.
                    for (; cursor.moveToNext(); ) {
                        ContentValues values = convert(cursor);
                        data.add(values);
                    }
                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed on every path, and if reading fails part way the rows
                // converted before the failure are still returned.
                if (cursor != null)
                    cursor.close();
            }
            return data;
        }
    }

    /**
     * 查询数据
     *
     * @param distinct 是否去除重复列
     * @param table 表
     * @param columns 所要查询的列
     * @param selection 条件语句
     * @param selectionArgs 占位值
     * @param groupBy 分组
     * @param having 过滤
     * @param orderBy 排序
     * @param limit 分页
     */
    public synchronized List<ContentValues> query(boolean distinct,
                                                  String table, String[] columns, String selection,
                                                  String[] selectionArgs, String groupBy, String having,
                                                  String orderBy, String limit) {
        synchronized (database) {
            Cursor cursor = null;
            List<ContentValues> data = new ArrayList<ContentValues>();
            try {
                // Builds the SELECT from its parts; null for columns selects all columns and null
                // for the other clauses leaves them out.
                cursor = database.query(distinct, table, columns, selection,
                        selectionArgs, groupBy, having, orderBy, limit);

                if (cursor!=null) {
                    for (; cursor.moveToNext(); ) {
                        ContentValues values = convert(cursor);
                        data.add(values);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return data;
        }
    }

    /**
     * 查询所有数据
     *
     * @param table 表名
     * @return 查询结果
     */
    public synchronized List<ContentValues> queryAll(String table) {
        synchronized (database) {
            Cursor cursor = null;
            List<ContentValues> data = new ArrayList<ContentValues>();
            try {
                // A table name cannot be bound as a ? argument, so it is joined into the statement
                // text directly.
                String sql = "select * from " + table;
                cursor = database.rawQuery(sql, null);

                if (cursor != null) {
                    for (; cursor.moveToNext(); ) {
                        ContentValues values = convert(cursor);
                        data.add(values);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor!=null)
                    cursor.close();
            }
            return data;
        }
    }

    /**
     * 查询总数
     *
     * @param table 表名
     * @return 查询结果
     */
    public synchronized int queryCount(String table) {
        synchronized (database) {
            Cursor cursor = null;
            int count = 0;
            try {
                String sql = "select * from " + table;
                // Counts rows by running a full select and asking the cursor for its row count;
                // any failure returns 0, so 0 means either an empty table or an error.
                cursor = database.rawQuery(sql, null);

                if (cursor != null) {
                    count = cursor.getCount();
                }
            } catch (Exception e) {
            } finally {
                if (cursor!=null)
                    cursor.close();
            }
            return count;
        }
    }

    /**
     * 替换一行数据
     *
     * @param table          表名
     * @param nullColumnHack null自动填充
     * @param values         替换的键值对
     */
    public synchronized boolean replace(String table, String nullColumnHack,
                                        ContentValues values) {
        synchronized (database) {
            long replaceID = -1;
            try {
                replaceID = database.replace(table, nullColumnHack, values);
            } catch (Exception e) {
                return false;
            }
            // replace removes a row that conflicts on a unique key and inserts the new one; like
            // insert it returns -1 on failure, which maps to false.
            return replaceID > -1 ? true : false;
        }
    }

    /**
     * 更新数据
     *
     * @param sql sql语句
     */
    public synchronized boolean update(String sql) {
        synchronized (database) {
            try {
                // Like insert(String) and delete(String), any statement is executed, and true only
                // means execSQL did not throw.
                database.execSQL(sql);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * 更新数据
     *
     * @param table          表名
     * @param values         新的键值对
     * @param whereClause    where语句
     * @param whereArgs       占位值
     */
    public synchronized boolean update(String table, ContentValues values,
                                       String whereClause, String[] whereArgs) {
        synchronized (database) {
            int isUpdate = 0;
            try {
                isUpdate = database.update(table, values, whereClause,
                        whereArgs);
            } catch (Exception e) {
                return false;
            }
            // update returns the number of rows changed, never negative, so true here includes the
            // case where the where clause matched nothing.
            return isUpdate > -1 ? true : false;
        }
    }

    /**
     * 更新数据
     *
     * @param sql          sql语句
     * @param bindArgs sql语句占位值
     */
    public synchronized boolean update(String sql, Object[] bindArgs) {
        synchronized (database) {
            try {
                database.execSQL(sql, bindArgs);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }
}
