/*
 * Carries idcard, name, phone and message code, and every field is required.
 */
package cn.eltevel.lianpin.data.vo

data class UserRegisterDTO(
    val idcard: String,
    val name: String,
    val msgcode: String,
    val phone: String
)
