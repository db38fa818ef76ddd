/*
 * Holds the header fields embedded into the asset row, and assetId serves as the row key.
 */
package cn.eltevel.lianpin.data.model

import androidx.room.ColumnInfo

import com.google.gson.annotations.SerializedName

/**
 * The _templateId column name keeps this field apart from the body's own templateId column.
 */
data class CertificationHeader(
        var assetId: String,

        @ColumnInfo(name = "_from")
        var from: String,
        @ColumnInfo(name = "_to")
        var to: String? = null,
        @ColumnInfo(name = "_date")
        var date: Long,
        var subject: String? = null,

        @ColumnInfo(name = "_templateId")
        var templateId: String? = null,
        var templateName: String? = null,
        var needConfirm: Boolean = false,
        var previewUrl: String? = "",
        @SerializedName("_type")
        var type: Int = 0
)
