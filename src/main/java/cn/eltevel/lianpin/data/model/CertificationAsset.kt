/*
 * Stores one asset as a single Room row: header and body columns are embedded side by side, the
 * key comes from the header's assetId, and both lists pass through converters.
 */
package cn.eltevel.lianpin.data.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.TypeConverters

import cn.eltevel.lianpin.data.db.HistoryListValueConverter
import cn.eltevel.lianpin.data.db.SignatureListValueConverter

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonPropertyOrder("body", "header", "history", "signatures")
@Entity (primaryKeys = ["assetId"])
/**
 * createdDate defaults to construction time in milliseconds, and it and isDeleted are stored but
 * left out of JSON.
 */
data class CertificationAsset(
        @Embedded
        var header: CertificationHeader,
        @Embedded
        var body : CertificationBody,

        @TypeConverters(SignatureListValueConverter::class)
        var signatures:MutableList<Signature>? = null,
        @TypeConverters(HistoryListValueConverter::class)
        var history:MutableList<History>? = null,
        @JsonIgnore
        var createdDate: Long = System.currentTimeMillis(),

        @JsonIgnore
        var isDeleted: Int = 0

)
