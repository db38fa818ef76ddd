/*
 * Pairs a zip URL with an MD5 string; both fields are mutable.
 */
package cn.eltevel.lianpin.data.vo

data class Template(var zipUrl:String,var zipMd5:String)
