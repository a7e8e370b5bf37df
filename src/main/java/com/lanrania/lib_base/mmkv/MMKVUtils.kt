package com.lanrania.lib_base.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * Key-value store of this device. MMKV's native library does not load on the JVM host, so the
 * values live in SharedPreferences under the app context.
 */
object MMKVUtils {
    private val preferences: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun get(key: String, default: Int): Int = preferences.getInt(key, default)

    fun get(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun save(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun save(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
