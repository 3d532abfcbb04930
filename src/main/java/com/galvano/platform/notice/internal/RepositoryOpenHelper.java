package com.galvano.platform.notice.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvano.platform.notice.model.NoticeRepository;

class RepositoryOpenHelper extends SQLiteOpenHelper {

    RepositoryOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NoticeRepository.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NoticeRepository.dropTable(db);
        NoticeRepository.createTable(db);
    }
}
