/*
 * Keeps a local SQLite copy of the friend list in the user table, converting between UserEntity
 * objects and rows. replaceUserList writes a whole list in one transaction and getUsers reads
 * every row back, through a matching pair of mapping helpers, so a field added to one helper must
 * be added to the other. Each public method opens the database, does its work and passes it to
 * closeDB, so no connection is kept between calls.
 */
package com.lanletix.tinyhour.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.tinyhour.db.THSQLiteOpenHelper;
import com.lanletix.tinyhour.db.table.UserTable;
import com.lanletix.tinyhour.model.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class FriendDao extends BaseDao {

    private THSQLiteOpenHelper mSQLiteOpenHelper;

    public FriendDao(Context context) {
        mSQLiteOpenHelper = new THSQLiteOpenHelper(context);
    }

    /**
     * 更新或则添加用户好友列表 根据用户的id进行更新本地数据库
     *
     * @param userEntities
     */
    public boolean replaceUserList(List<UserEntity> userEntities) {
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        boolean result = false;
        try {
            // One transaction for the batch: a throw partway, such as a null list or null entry,
            // rolls back every row instead of leaving part of the list written.
            db.beginTransaction();
            int size = userEntities.size();
            for (int i = 0; i < size; i++) {
                // replace keys on the _id primary key, so an existing id is overwritten; if the
                // list holds id 7 twice, the later entry wins. Friends absent from the list keep
                // their rows.
                db.replace(UserTable.TB_NAME, null, buildValuesWithEntity(userEntities.get(i)));
            }
            db.setTransactionSuccessful();
            // True means the loop finished and the commit was marked; the row ids that replace
            // returns are not inspected.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDB(db);
        }
        return result;
    }

    /**
     * 获取本地数据库中得用户好友列表
     *
     * @return
     */
    public List<UserEntity> getUsers() {
        List<UserEntity> userEntities = new ArrayList<>();
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Reads every column of every row; an empty table gives an empty list, and after an
            // exception the rows read so far are returned.
            cursor = db.query(UserTable.TB_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                userEntities.add(getEntityFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
            closeCursor(cursor);
        }
        return userEntities;
    }

    private ContentValues buildValuesWithEntity(UserEntity user) {
        ContentValues values = new ContentValues();
        values.put(UserTable.ID, user.getId());
        values.put(UserTable.NICK_NAME, user.getNickName());
        values.put(UserTable.AVATAR, user.getAvatar());
        values.put(UserTable.GENDER, user.getGender());
        values.put(UserTable.SIGNATURE, user.getSignature());
        values.put(UserTable.SHIELD_FEED, user.getShieldFeed());
        values.put(UserTable.OPEN_FEED, user.getOpenFeed());
        values.put(UserTable.TYPE, user.getType());
        values.put(UserTable.PHONE, user.getPhone());
        return values;
    }

    /**
     * Column lookup by name works because getUsers selects all columns; a NULL integer cell reads
     * back as 0.
     */
    private UserEntity getEntityFromCursor(Cursor cursor) {
        UserEntity userEntity = new UserEntity();
        userEntity.setId(cursor.getInt(cursor.getColumnIndex(UserTable.ID)));
        userEntity.setNickName(cursor.getString(cursor.getColumnIndex(UserTable.NICK_NAME)));
        userEntity.setAvatar(cursor.getString(cursor.getColumnIndex(UserTable.AVATAR)));
        userEntity.setGender(cursor.getInt(cursor.getColumnIndex(UserTable.GENDER)));
        userEntity.setSignature(cursor.getString(cursor.getColumnIndex(UserTable.SIGNATURE)));
        userEntity.setShieldFeed(cursor.getInt(cursor.getColumnIndex(UserTable.SHIELD_FEED)));
        userEntity.setOpenFeed(cursor.getInt(cursor.getColumnIndex(UserTable.OPEN_FEED)));
        userEntity.setType(cursor.getInt(cursor.getColumnIndex(UserTable.TYPE)));
        userEntity.setPhone(cursor.getString(cursor.getColumnIndex(UserTable.PHONE)));
        return userEntity;
    }

    /**
     * 清除所有好友信息
     */
    public void clearAll() {
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        try {
            // Empties the table but keeps it, so later replaces need no re-creation.
            db.execSQL("DELETE FROM " + UserTable.TB_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
    }
}
