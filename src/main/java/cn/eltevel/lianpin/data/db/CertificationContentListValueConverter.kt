/*
 * Room type converter that stores a List<CertificationContent> column as a JSON string via Gson
 * and reads it back. Both overloads share one name, and Room picks between them by parameter and
 * return type.
 */
package cn.eltevel.lianpin.data.db

import androidx.room.TypeConverter
import cn.eltevel.lianpin.data.model.CertificationContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CertificationContentListValueConverter {


    @TypeConverter
    fun CertificationContentListValueConverter(certificationContentList: List<CertificationContent>?): String? {
        if (certificationContentList == null) {
            return null
        }
        val gson = Gson()
        // The TypeToken keeps the element type, which a plain List class would lose to erasure.
        val type = object : TypeToken<List<CertificationContent>>() {

        }.type
        return gson.toJson(certificationContentList, type)
    }

    @TypeConverter
    fun CertificationContentListValueConverter(stringValue: String?): List<CertificationContent>? {
        if (stringValue == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<CertificationContent>>() {

        }.type

        return gson.fromJson(stringValue, type)
    }

}
