/*
 * Holds an account's fields as an immutable value, with equality, hashing, toString and copy
 * generated from every constructor property.
 */
package cn.eltevel.lianpin.data.vo

/**
 * Only the nullable properties and showpassed have defaults; every other property must be passed.
 */
data class AccountVO(

    val activeCredential: Credential? = null,
    val id: String ,
    val headImage: String? = null,
    val idcard: String,
    val mobileauth: Boolean? = null,
    val createdDate: Long,
    val imtoken: String,
    val name: String,
    val phone: String,
    val authenticated: Boolean,
    val realname: Boolean,
    val elecseal: String,
    val showpassed: Boolean = false,
    val passdate: Long? = null,
    val orgcode: String,
    val email: String,
    val status: String,
    val legalperson: String,
    val orgaddress: String,
    val category: String,
    val establishdate: String,
    val registration: String,
    val englishname: String,
    val logo: String
)
