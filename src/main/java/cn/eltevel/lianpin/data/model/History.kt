/*
 * A record of data moving between parties; Jackson writes its fields as date, from, to, type, and
 * Room stores from and to as _from and _to.
 */
package cn.eltevel.lianpin.data.model

import androidx.room.ColumnInfo
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * 数据流转历史信息
 */
@JsonPropertyOrder(
    "date",
    "from",
    "to",
    "type"
)
data class History(
    var type: String,
    var date: Long, // 时间戳
    @ColumnInfo(name = "_from") var from: String,
    @ColumnInfo(name = "_to") var to: String? = null
)
