/*
 * Wraps a single non-null phone string so it passes as one value.
 */
package cn.eltevel.lianpin.data.vo

data class PhoneDTO(
    val phone: String
)
