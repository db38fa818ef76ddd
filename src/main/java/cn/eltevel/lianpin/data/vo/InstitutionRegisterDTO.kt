/*
 * Bundles email, name, orgaddress and phone into one read-only value with value equality.
 */
package cn.eltevel.lianpin.data.vo

data class InstitutionRegisterDTO(
    val email: String,
    val name: String,
    val orgaddress: String, //机构地址
    val phone: String
)
