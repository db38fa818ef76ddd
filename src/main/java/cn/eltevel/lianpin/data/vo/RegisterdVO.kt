/*
 * Holds one flag that tells whether registration has already happened.
 */
package cn.eltevel.lianpin.data.vo

data class RegisterdVO(val registered:Boolean)
