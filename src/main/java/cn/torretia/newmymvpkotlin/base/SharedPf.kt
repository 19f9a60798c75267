/*
 * Wraps one private preferences file named app_data. Reads return false, 0 or an empty string for
 * a missing key, so a stored empty string cannot be told apart from no value.
 */
package cn.torretia.newmymvpkotlin.base

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 存取
 */
class SharedPf(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("app_data", Context.MODE_PRIVATE)

    fun getDataBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    fun setDataBoolean(key: String, value: Boolean) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun getDataIntS(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }

    fun setDataInts(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun getDataString(key: String): String {
        return sharedPreferences.getString(key, "") ?: ""
    }

    fun setDataString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
