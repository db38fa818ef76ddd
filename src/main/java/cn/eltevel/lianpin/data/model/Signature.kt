/*
 * A signature record; Jackson writes extra, seal, signDate, signatory and signature in that order,
 * with level, being unlisted, after them.
 */
package cn.eltevel.lianpin.data.model

import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonPropertyOrder(
    "extra",
    "seal",
    "signDate",
    "signatory",
    "signature"
)
data class Signature(
    var level: String? = null,
    var seal: String? = null,
    var signatory: String,
    var signDate: Long,
    var signature: String,
    var extra:String = ""
)
