/*
 * Converts between List<String> and its JSON text with Gson so a string list can sit in one
 * column; null passes through unchanged, and ["a","b"] is stored as the text ["a","b"].
 */
package cn.eltevel.lianpin.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListValueConverter {

    @TypeConverter
    fun StringListValueConverter(stringList: List<String>?): String? {
        if (stringList == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<String>>() {

        }.type
        return gson.toJson(stringList, type)
    }

    @TypeConverter
    fun StringListValueConverter(stringListValues: String?): List<String>? {
        if (stringListValues == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<String>>() {

        }.type

        // Text that is not valid JSON for a string list makes Gson throw rather than return null.
        return gson.fromJson(stringListValues, type)
    }

}
