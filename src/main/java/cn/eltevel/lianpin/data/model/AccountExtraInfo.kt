/*
 * Embeds the Account and AccountExt columns flat into one Room query result.
 */
package cn.eltevel.lianpin.data.model

import androidx.room.Embedded

data class AccountExtraInfo(
    @Embedded
    val account: Account,
    @Embedded
    val ext: AccountExt
)
