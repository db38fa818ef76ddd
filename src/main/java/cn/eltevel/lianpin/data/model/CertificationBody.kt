/*
 * Holds an asset's body, embedded into its row, with the content list stored through a converter
 * as one column.
 */
package cn.eltevel.lianpin.data.model

import androidx.room.TypeConverters

import cn.eltevel.lianpin.data.db.CertificationContentListValueConverter

import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonPropertyOrder("content", "parentId", "template")
data class  CertificationBody(
        var parentId: String? = null,
        @TypeConverters(CertificationContentListValueConverter::class)
        var content: List<CertificationContent>,
        var templateId: String?  =null
)
