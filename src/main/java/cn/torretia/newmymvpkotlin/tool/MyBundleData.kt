/*
 * Packs values into a Bundle using each value's position as its key, and reads them back by that
 * number.
 */
package cn.torretia.newmymvpkotlin.tool

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Bundle传递数据
 */
object MyBundleData {

    /**
     * 标记 Bundle 里的 value
     *
     * @param datas kay的标记,直接用数字key, 比较省事
     */
    fun setKeyData(vararg datas: Any?): Bundle {
        // Each key is the index as a string: setKeyData("a", 3) stores key "0" as a String and key
        // "1" as an Int; null or unmatched values are skipped but still use up an index.
        val bundle = Bundle();
        for (index in datas.indices) {
            when (datas[index]) {
                is String -> bundle.putString(index.toString(), datas[index].toString())
                is Int -> bundle.putInt(index.toString(), datas[index] as Int)
                is Boolean -> bundle.putBoolean(index.toString(), datas[index] as Boolean)
                is Float -> bundle.putFloat(index.toString(), datas[index] as Float)
                is Double -> bundle.putDouble(index.toString(), datas[index] as Double)
                is Long -> bundle.putLong(index.toString(), datas[index] as Long)
                is Serializable -> bundle.putSerializable(index.toString(), datas[index] as Serializable)
                is Parcelable -> bundle.putParcelable(index.toString(), datas[index] as Parcelable)
            }
        }
        return bundle
    }

    /**
     * 获取 Bundle 里的 value
     *
     * @param bundle 需要被获取的 Bundle
     * @param keyNumber value 的 kay
     */
    fun getKeyNumberData(bundle: Bundle, keyNumber: Int): Any? {
        // Returns null when no value was stored under that number.
        return bundle.get(keyNumber.toString())
    }
}
