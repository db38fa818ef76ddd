/*
 * Pairs a phone number with its message code, and both are required.
 */
package cn.eltevel.lianpin.data.vo

data class UserLoginDTO(
    val msgcode: String,
    val phone: String
)
