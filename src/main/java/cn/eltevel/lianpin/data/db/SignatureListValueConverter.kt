/*
 * Lets Room keep a List<Signature> in a single text column by writing it to JSON with Gson and
 * parsing it back. A new Gson is built on each call, and a null value stays null.
 */
package cn.eltevel.lianpin.data.db

import androidx.room.TypeConverter
import cn.eltevel.lianpin.data.model.Signature
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SignatureListValueConverter {


    @TypeConverter
    fun SignatureListValueConverter(signatureList: List<Signature>?): String? {
        if (signatureList == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Signature>>() {

        }.type
        return gson.toJson(signatureList, type)
    }

    @TypeConverter
    fun SignatureListValueConverter( stringValue: String?): List<Signature>? {
        if (stringValue == null) {
            return null
        }
        val gson = Gson()
        // Reading needs the full List<Signature> type so that each element is parsed as a
        // Signature.
        val type = object : TypeToken<List<Signature>>() {

        }.type

        return gson.fromJson(stringValue, type)
    }

}
