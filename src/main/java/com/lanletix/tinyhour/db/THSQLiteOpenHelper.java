/*
 * Opens the app's SQLite database at version 1 and, when the file is first created, builds the
 * user table from its stored CREATE statement.
 */
package com.lanletix.tinyhour.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanletix.tinyhour.db.table.UserTable;

public class THSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "tinyhour_db";
    private static final int DB_VERSION = 1;
    public THSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database does not yet exist, and creates only the user table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 创建好友列表
        sqLiteDatabase.execSQL(UserTable.SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    private void deleteTable(SQLiteDatabase database, String tableName) {
        database.execSQL("delete from " + tableName);
    }
}
