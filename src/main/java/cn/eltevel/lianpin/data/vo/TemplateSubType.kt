/*
 * Describes one template subtype; its detail and create templates may each be null.
 */
package cn.eltevel.lianpin.data.vo

data class TemplateSubType (var id:String,var name:String,var icon:String,var detail:Template?,var create:Template?)
