/*
 * One typed content entry with an optional tag, kept in a body's content list.
 */
package cn.eltevel.lianpin.data.model

import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonPropertyOrder("content", "tag", "type")
data class CertificationContent(
        var type: String,
        var content:String,
        var tag: String? = null
)
