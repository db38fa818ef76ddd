/*
 * Adapts template subtypes into section list rows, either header rows or item rows.
 */
package cn.eltevel.lianpin.data.vo

import com.chad.library.adapter.base.entity.SectionEntity

class TemplateSectionEntity:SectionEntity<TemplateSubType> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    /**
     * Builds a non-header row holding the given subtype.
     */
    constructor(templateSubType: TemplateSubType) : super(templateSubType)
}
