/*
 * Names the columns of a system-notification table and holds the SQL that creates it and that
 * empties it.
 */
package com.lanletix.tinyhour.db.table;

public class SystemNotifyTable {
    public static final String TB_NAME = "tb_system_notify";

    public static final String TITLE = "title";
    public static final String TIME = "_time";
    public static final String IS_READ = "is_read";
    public static final String CONTENT = "content";
    public static final String S_SID = "S_SID";

    /**
     * S_SID is a text primary key, so each notification id is stored once; every other column,
     * is_read included, is TEXT.
     */
    public static final String SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME +
            "(" + S_SID + " text primary key  " +
            "," + TITLE + " TEXT " +
            "," + TIME + " TEXT " +
            "," + IS_READ + " TEXT " +
            "," + CONTENT + " TEXT" + ")";
    public static final String SQL_DELETE = "delete from " + TB_NAME;

}
