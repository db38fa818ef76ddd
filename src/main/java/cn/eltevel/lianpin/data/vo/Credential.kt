/*
 * Holds a stored account credential with its address, encrypted keys, public key and creation
 * time.
 */
package cn.eltevel.lianpin.data.vo

data class Credential(
        val active       : Boolean,
        val address      : String,
        val encryptMnemonic    : String,
        val encryptpPk : String,
        val publickey : String,
        val id : String,
        val createdDate : Long
)
