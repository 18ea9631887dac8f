/*
 * Names the friend table's columns and holds its CREATE statement, which the open helper runs and
 * the friend DAO reads and writes by these names.
 */
package com.lanletix.tinyhour.db.table;

public class UserTable {

    public static final String TB_NAME = "_user";
    public static final String ID = "_id";
    public static final String NICK_NAME = "_nick_name";
    public static final String AVATAR = "_avatar";
    public static final String GENDER = "_gender";
    public static final String SIGNATURE = "_signature";
    public static final String TYPE = "_type";
    public static final String PHONE = "_phone";
    public static final String SHIELD_FEED = "_shieldFeed";
    public static final String OPEN_FEED = "_openFeed";

    /**
     * _id is INTEGER PRIMARY KEY, which SQLite uses as the rowid, so replace with a matching id
     * overwrites that row; IF NOT EXISTS lets the statement run again without error.
     */
    public static final String SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
            + ID + " INTEGER PRIMARY KEY "
            + "," + NICK_NAME + " TEXT "
            + "," + AVATAR + " TEXT "
            + "," + GENDER + " INTEGER "
            + "," + SIGNATURE + " TEXT "
            + "," + TYPE + " INTEGER "
            + "," + PHONE + " TEXT "
            + "," + SHIELD_FEED + " INTEGER "
            + "," + OPEN_FEED + " INTEGER "
            + ")";
}
