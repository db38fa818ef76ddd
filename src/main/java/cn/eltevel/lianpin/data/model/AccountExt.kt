/*
 * Holds an account's extra profile fields as one Room row per accountId.
 */
package cn.eltevel.lianpin.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * mobileauth has no default, so every constructor call must pass it, even as null.
 */
@Entity
data class AccountExt(
    @PrimaryKey
    var accountId: String,
    var idcard: String? = null,
    var mobileauth: Boolean?,
    var orgcode: String? = null,
    var legalperson: String? = null,
    var orgaddress: String? = null,
    var category: String? = null,
    var establishdate: String? = null,
    var registration: String? = null,
    var englishname: String? = null
)
