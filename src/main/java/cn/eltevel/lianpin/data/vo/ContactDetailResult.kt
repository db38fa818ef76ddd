/*
 * Holds a contact's full profile in mutable fields; only id and name are non-null.
 */
package cn.eltevel.lianpin.data.vo

/**
 * Authenticated defaults to false and certificates to null, so callers may omit both.
 */
data class ContactDetailResult(
        var address: String?,
        var birth: String?,
        var email: String?,
        var ethAddress: String?,
        var headImage: String?,
        var id: String,
        var idNum: String?,
        var idcardFront: String?,
        var idcardBack: String?,
        var name: String,
        var nation: String?,
        var phone: String?,
        var sex: String?,
        var authenticated: Boolean = false,
        var certificates: List<GroupLabel>? = null
)
