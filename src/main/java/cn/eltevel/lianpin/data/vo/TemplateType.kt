/*
 * Groups a named template category with the subtypes listed under it.
 */
package cn.eltevel.lianpin.data.vo

data class TemplateType(var name:String,var list:List<TemplateSubType>)
