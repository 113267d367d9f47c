/*
 * Wraps the app's default SharedPreferences with put and get methods that pick the typed accessor
 * from the runtime type of the value or default. The preferences and one shared editor are created
 * when the companion is first used, so BaseApp.context must be ready by then. Every write goes
 * through apply, so it reaches disk asynchronously.
 */
package com.peltenor.baseutil.utils

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.peltenor.baseutil.BaseApp

/**
 * SharedPreferences工具类，方便使用
 * 现在要什么传什么，都行
 * */
class SPUtil {
    companion object {
        // 获取对应的context和对应的Editor
        private var sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.context)
        private var editor: SharedPreferences.Editor = sharedPreferences.edit()
        /*
         * 保存数据到 SharedPreferences
         * */
        fun put(key: String, obj: Any): Unit {
            // Types other than the five handled here are stored as their toString text; for
            // example, a Double 1.5 becomes the string "1.5".
            when (obj) {
                is String -> {
                    editor.putString(key, obj).apply()
                }
                is Int -> {
                    editor.putInt(key, obj).apply()
                }
                is Boolean -> {
                    editor.putBoolean(key, obj).apply()
                }
                is Float -> {
                    editor.putFloat(key, obj).apply()
                }
                is Long -> {
                    editor.putLong(key, obj).apply()
                }
                // 默认处理为String
                else -> {
                    editor.putString(key, obj.toString()).apply()
                }
            }
        }


        /**
         * 从 SharedPreferences 中读取数据
         * */
        fun get(key: String, defaultObject: Any): Any {
            // The default's type decides which getter runs and what the Any result holds, so
            // callers cast it back; a key stored under another type makes the platform getter
            // throw ClassCastException.
            return when (defaultObject) {
                is String -> {
                    sharedPreferences.getString(key, defaultObject) ?: ""
                }
                is Int -> {
                    sharedPreferences.getInt(key, defaultObject)
                }
                is Boolean -> {
                    sharedPreferences.getBoolean(key, defaultObject)

                }
                is Float -> {
                    sharedPreferences.getFloat(key, defaultObject)
                }
                is Long -> {
                    sharedPreferences.getLong(key, defaultObject)
                }
                // 如果没有此参数的，在这里怎么处理呢，也当 String 来处理把
                else -> {
                    // The unrecognised default itself is never returned: the stored string comes
                    // back, or "" when the key is absent, which matches how put saves such values.
                    sharedPreferences.getString(key, null) ?: ""
                }
            }

        }

        /**
         * 移除某个key值并同步数据
         * @param key
         */
        fun remove(key: String): Unit {
            editor.remove(key)
            editor.apply()
        }

        /**
         *
         * 判断是否存在某个key
         * @param key
         * @return true表示存在
         */
        fun contains(key: String): Boolean {
            return sharedPreferences.contains(key)
        }

        /**
         * 获取所有数据
         *
         * @return Map对象
         */
        fun getAll(): Map<String, *> {
            return sharedPreferences.all
        }
        /**
         * 清空SharedPreferences
         */
        fun clear(): Unit {
            editor.clear()
            editor.apply()
        }
    }
}
