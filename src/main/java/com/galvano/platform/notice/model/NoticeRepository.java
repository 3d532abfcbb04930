/*
 * Static CRUD over one SQLite table keyed by idx, holding only frequency count, type code and date
 * per notice. Each data method takes the shared handle from RepositoryMaster, which opens it on
 * first use. Rows are read back by column position, so the create statement's column order (idx,
 * frequency_count, type, update_time) must stay as it is.
 */
package com.galvano.platform.notice.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvano.android.utils.Logger;
import com.galvano.platform.notice.internal.RepositoryMaster;

import java.util.ArrayList;
import java.util.List;

public class NoticeRepository {
    
    private static final String TAG = "[NoticeRepository]";
    
    /**
     * Works on the handle passed in, not RepositoryMaster's.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(NoticeVisibleDB.CREATE_TABLE_QUERY);
        Logger.d(TAG + ", createTable() = %s", db.getPath());
    }
    
    public static void dropTable(SQLiteDatabase db) {    
        db.execSQL(NoticeVisibleDB.DROP_TABLE_QUERY);
        Logger.d(TAG + ", dropTable() = %s", db.getPath());
    }

    /**
     * insert returns the new row id or -1. Because idx is an INTEGER PRIMARY KEY, the row id
     * equals idx, so the result is true only for an idx above 0. An existing idx makes the insert
     * fail, returning -1.
     */
    public static boolean insertNotice(Notice notice) {

        SQLiteDatabase db = RepositoryMaster.getInstance().getDatabase();

        ContentValues values = new ContentValues();
        values.put(NoticeVisibleDB.IDX, notice.getIdx());
        values.put(NoticeVisibleDB.FREQUENCY, notice.getFrequencyCount());
        values.put(NoticeVisibleDB.TYPE, notice.getNoticeType());
        values.put(NoticeVisibleDB.UPDATE_TIME, notice.getUpdateTime());

        return db.insert(NoticeVisibleDB.TABLE_NAME, null, values) > 0 ? true
                : false;
    }

    /**
     * Only count and date change; the type stays as first inserted. Returns true when at least one
     * row matched idx.
     */
    public static boolean updateNotice(Notice notice) {

        SQLiteDatabase db = RepositoryMaster.getInstance().getDatabase();

        ContentValues values = new ContentValues();
        values.put(NoticeVisibleDB.FREQUENCY, notice.getFrequencyCount());
        values.put(NoticeVisibleDB.UPDATE_TIME, notice.getUpdateTime());
        
        // idx is an int, so it is concatenated into the where clause without quoting.
        return db.update(NoticeVisibleDB.TABLE_NAME, values, NoticeVisibleDB.IDX + "=" + notice.getIdx(), null) > 0 ? true : false;
    }

    public static boolean deleteNotice(int idx) {
        SQLiteDatabase db = RepositoryMaster.getInstance().getDatabase();
        return db.delete(NoticeVisibleDB.TABLE_NAME, NoticeVisibleDB.IDX + "=" + idx, null) > 0 ? true : false;
    }

    /**
     * Returns every stored row of any type, or an empty list.
     */
    public static List<Notice> getNotices() {
        SQLiteDatabase db = RepositoryMaster.getInstance().getDatabase();
        Cursor c = db.query(NoticeVisibleDB.TABLE_NAME, null, null, null, null, null, null);
        List<Notice> notices = new ArrayList<Notice>();

        if (c.moveToFirst()) {
            do {
                Notice notice = new Notice();
                // Positions 0 to 3 follow the column order of the create statement.
                notice.setIdx(c.getInt(0));
                notice.setFrequencyCount(c.getInt(1));
                notice.setNoticeType(c.getInt(2));
                notice.setUpdateTime(c.getString(3));
                notices.add(notice);
            } while (c.moveToNext());
        }

        c.close();

        return notices;
    }
    
    /**
     * Returns null when no row has this idx.
     */
    public static Notice getNotice(int idx) {
        SQLiteDatabase db = RepositoryMaster.getInstance().getDatabase();
        Cursor c = db.query(NoticeVisibleDB.TABLE_NAME, null, NoticeVisibleDB.IDX + "=" + idx, null, null, null, null);
        
        Notice notice = null;

        if (c.moveToFirst()) {
            notice = new Notice();
            notice.setIdx(c.getInt(0));
            notice.setFrequencyCount(c.getInt(1));
            notice.setNoticeType(c.getInt(2));
            notice.setUpdateTime(c.getString(3));
        }

        c.close();

        return notice;
    }
    
    /**
     * Like getNotices, but limited to rows whose type column equals the given code.
     */
    public static List<Notice> getMatchedNotice(int type) {
        SQLiteDatabase db = RepositoryMaster.getInstance().getDatabase();
        Cursor c = db.query(NoticeVisibleDB.TABLE_NAME, null, NoticeVisibleDB.TYPE + "=" + type, null, null, null, null);
        List<Notice> notices = new ArrayList<Notice>();

        if (c.moveToFirst()) {
            do {
                Notice notice = new Notice();
                notice.setIdx(c.getInt(0));
                notice.setFrequencyCount(c.getInt(1));
                notice.setNoticeType(c.getInt(2));
                notice.setUpdateTime(c.getString(3));
                notices.add(notice);
            } while (c.moveToNext());
        }

        c.close();

        return notices;
    }
    
    private static final class NoticeVisibleDB {
        private static final String TABLE_NAME = "notice";
        private static final String IDX = "idx";
        private static final String FREQUENCY = "frequency_count";
        private static final String TYPE = "type";
        private static final String UPDATE_TIME = "update_time";

        /**
         * idx is the primary key, so at most one row can exist per notice.
         */
        private static final String CREATE_TABLE_QUERY = "CREATE TABLE "
                + TABLE_NAME + "(" + IDX + " INTEGER PRIMARY KEY, " + FREQUENCY
                + " INTEGER " + "," + TYPE + " INTEGER " + "," + UPDATE_TIME + " TEXT "
                + ");";

        private static final String DROP_TABLE_QUERY = 
                "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
