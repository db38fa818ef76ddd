package cn.eltevel.lianpin.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import cn.eltevel.lianpin.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's default preferences file, `cn.eltevel.lianpin_preferences.xml`
 * (the package name + `_preferences`, as PreferenceManager names it), under the key [name]. Reading
 * an unset key gives [default]; the type of [default] (String, Boolean, Int, Long, Float) decides
 * how the value is stored.
 */
class PreferenceHelper<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(App.instance)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The type comes from default, not from what is stored. A key stored under another type
        // makes the getter throw ClassCastException, and a null default throws
        // IllegalArgumentException.
        when (default) {
            is String -> getString(name, default)
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("Unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            is Float -> editor.putFloat(name, value)
            else -> throw IllegalArgumentException("Unsupported preference type")
        }
        // apply() writes to disk in the background, but later reads see the new value at once.
        editor.apply()
    }

    /** Removes [key] (any key, not only this property's) from the preferences file. */
    fun deletePreference(key: String) {
        prefs.edit().remove(key).apply()
    }
}
