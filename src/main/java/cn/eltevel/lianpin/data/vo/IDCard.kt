/*
 * Holds an identity card's front and back image URLs and printed text fields, and makes them
 * Parcelable for passing through Android Intents or Bundles. writeToParcel writes the eleven
 * strings in declaration order and the Parcel constructor reads them back in that same order, so
 * both lists must change together.
 */
package cn.eltevel.lianpin.data.vo

import android.os.Parcel
import android.os.Parcelable

data class IDCard(
  var frontUrl: String? = null,
  var name: String? = null,
  var gender: String? = null,
  var ethnic: String? = null,
  var birthday: String? = null,
  var address: String? = null,
  var idNumber: String? = null,
  var backUrl: String? = null,
  var signDate: String? = null,
  var expiryDate: String? = null,
  var issueAuthority: String? = null
) : Parcelable {
  /**
   * Reads strings by position only, so any mismatch with writeToParcel shifts values into the
   * wrong fields without error.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(frontUrl)
    parcel.writeString(name)
    parcel.writeString(gender)
    parcel.writeString(ethnic)
    parcel.writeString(birthday)
    parcel.writeString(address)
    parcel.writeString(idNumber)
    parcel.writeString(backUrl)
    parcel.writeString(signDate)
    parcel.writeString(expiryDate)
    parcel.writeString(issueAuthority)
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * The companion must be named CREATOR so the Parcelable framework finds it.
   */
  companion object CREATOR : Parcelable.Creator<IDCard> {
    override fun createFromParcel(parcel: Parcel): IDCard {
      return IDCard(parcel)
    }

    override fun newArray(size: Int): Array<IDCard?> {
      return arrayOfNulls(size)
    }
  }
}
