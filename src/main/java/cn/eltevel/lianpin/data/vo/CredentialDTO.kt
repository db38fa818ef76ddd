/*
 * Carries a credential's address, keys and owning account id; only accountId is reassignable.
 */
package cn.eltevel.lianpin.data.vo

data class CredentialDTO(
        val address: String,
        val encryptMnemonic: String,
        val encryptPk: String,
        val publickey: String,
        var accountId: String
)
