/*
 * A single SQLite helper for focus records. getInstance builds it once on the application context,
 * and onCreate makes the focus_on table. insert writes one UserInfoFocusOn per row, and query
 * reads back one day's rows. Both share one cached handle from openReadLink, which closeLink
 * closes.
 */
package cn.torretia.newmymvpkotlin.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import cn.torretia.newmymvpkotlin.data.UserInfoFocusOn

/**
 * 专注记录数据库, 一张表, 每次专注一行
 */
class UserDBHelper private constructor(context: Context, version: Int) :
    SQLiteOpenHelper(context, DB_NAME, null, version) {

    companion object {
        private const val DB_NAME = "user_focus.db"
        private const val TABLE_NAME = "focus_on"
        private var mHelper: UserDBHelper? = null

        /**
         * This is not synchronized, and version is used only on the first call. Later calls return
         * the same helper whatever version they pass.
         */
        fun getInstance(context: Context, version: Int): UserDBHelper {
            if (mHelper == null) {
                mHelper = UserDBHelper(context.applicationContext, version)
            }
            return mHelper!!
        }
    }

    private var mDB: SQLiteDatabase? = null

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "day TEXT, start_time INTEGER, end_time INTEGER, user_record INTEGER, " +
                    "user_time_s INTEGER, is_complete INTEGER)"
        )
    }

    /**
     * Empty, so raising the version leaves the existing table unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * The handle is reopened after closeLink. readableDatabase normally returns a writable
     * database, which is why insert also goes through this method.
     */
    fun openReadLink(): SQLiteDatabase {
        if (mDB == null || !mDB!!.isOpen) {
            mDB = readableDatabase
        }
        return mDB!!
    }

    fun closeLink() {
        if (mDB != null && mDB!!.isOpen) {
            mDB!!.close()
        }
        mDB = null
    }

    /**
     * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    fun insert(info: UserInfoFocusOn): Long {
        val values = ContentValues()
        values.put("day", info.day)
        values.put("start_time", info.startTime)
        values.put("end_time", info.endTime)
        values.put("user_record", info.userRecord)
        values.put("user_time_s", info.userTimeS)
        values.put("is_complete", info.isCompleteTimer)
        return openReadLink().insert(TABLE_NAME, null, values)
    }

    /**
     * 某一天(yyyy-MM-dd)的全部记录, 按开始时间排序
     */
    fun query(day: String): MutableList<UserInfoFocusOn> {
        val list: MutableList<UserInfoFocusOn> = ArrayList()
        // day must match the stored text exactly. Rows come back ordered by ascending start_time,
        // and no match gives an empty list.
        openReadLink().query(
            TABLE_NAME, null, "day = ?", arrayOf(day), null, null, "start_time"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                list += UserInfoFocusOn().apply {
                    // getColumnIndexOrThrow throws if a column is missing from the table.
                    this.day = cursor.getString(cursor.getColumnIndexOrThrow("day"))
                    startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"))
                    endTime = cursor.getLong(cursor.getColumnIndexOrThrow("end_time"))
                    userRecord = cursor.getInt(cursor.getColumnIndexOrThrow("user_record"))
                    userTimeS = cursor.getInt(cursor.getColumnIndexOrThrow("user_time_s"))
                    isCompleteTimer = cursor.getInt(cursor.getColumnIndexOrThrow("is_complete"))
                }
            }
        }
        return list
    }
}
