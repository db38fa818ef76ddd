/*
 * Describes a share aimed at one target group; certificates default to null when not passed.
 */
package cn.eltevel.lianpin.data.vo

data class ShareInfoVO(

        var accountId: String?,
        var field: String,
        var targetGroupId: String,
        var targetGroupName: String,
        var random: String,
        var certificates: List<GroupLabel>? = null
)
