/*
 * Close helpers for DAO subclasses. They accept null and skip databases or cursors that are
 * already closed, so they can be called from finally blocks.
 */
package com.lanletix.tinyhour.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Closing helpers for the DAOs.
 */
public class BaseDao {

    protected void closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
