/*
 * Models one group label that links an asset to a template, and can travel as Java Serializable or
 * as an Android Parcelable. The parcel constructor and writeToParcel move the four strings in one
 * fixed order, and CREATOR rebuilds instances from a parcel.
 */
package cn.eltevel.lianpin.data.vo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GroupLabel(
    var assetId: String? = "",
    var asset: String? = null,
    @SerializedName("templateID")
    var templateId: String?,
    var templateName: String?): Serializable, Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them: assetId, asset, templateId,
     * templateName. Changing only one of the two orders would swap fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Two labels count as equal when their assetIds match, with null matching null. hashCode is
     * built from the assetId alone, so equal labels hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is GroupLabel) {
            if (TextUtils.equals(other.assetId, assetId)) {
                return true
            }
            // When the assetIds differ, this falls back to identity from Any, so distinct labels
            // are unequal.
            return super.equals(other)
        } else {
            return false
        }
    }

    override fun hashCode(): Int = assetId?.hashCode() ?: 0

   override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assetId)
        parcel.writeString(asset)
        parcel.writeString(templateId)
        parcel.writeString(templateName)
    }

   override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, the field name Android looks up to rebuild parcelled
     * objects.
     */
    companion object CREATOR : Parcelable.Creator<GroupLabel> {
        override fun createFromParcel(parcel: Parcel): GroupLabel {
            return GroupLabel(parcel)
        }

        override fun newArray(size: Int): Array<GroupLabel?> {
            return arrayOfNulls(size)
        }
    }
}
