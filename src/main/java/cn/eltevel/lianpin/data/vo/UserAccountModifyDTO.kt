/*
 * Carries profile edits: name is required, and every other field may be null.
 */
package cn.eltevel.lianpin.data.vo

data class UserAccountModifyDTO(
    val elecseal: String?,
    val email: String?,
    val headImage: String?,
    val idcard: String?,
    val name: String
)
