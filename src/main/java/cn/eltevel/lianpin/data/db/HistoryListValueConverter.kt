/*
 * Converts a List<History> column to and from a Gson JSON string for Room; null maps to null in
 * both directions, and an empty list is stored as [].
 */
package cn.eltevel.lianpin.data.db

import androidx.room.TypeConverter
import cn.eltevel.lianpin.data.model.History
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HistoryListValueConverter {


    @TypeConverter
    fun HistoryListValueConverter(historyList: List<History>?): String? {
        if (historyList == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<History>>() {

        }.type
        return gson.toJson(historyList, type)
    }

    @TypeConverter
    fun HistoryListValueConverter(stringValue: String?): List<History>? {
        if (stringValue == null) {
            return null
        }
        val gson = Gson()
        // Without the element type, Gson would not build History objects for the list items.
        val type = object : TypeToken<List<History>>() {

        }.type

        return gson.fromJson(stringValue, type)
    }

}
