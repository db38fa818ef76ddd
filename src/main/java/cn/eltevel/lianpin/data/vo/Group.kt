/*
 * A serializable group record; Gson reads personCount from the JSON key total, which defaults to
 * 0.
 */
package cn.eltevel.lianpin.data.vo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Group(
    var id: String, var name: String,
    var accountId: String? = null,
    var requiredField: String?,
    var templates: List<GroupLabel>? = null,
    @SerializedName("total")
    var personCount: Int = 0): Serializable
