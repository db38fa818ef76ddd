/*
 * Wraps a single email address string as a transfer object.
 */
package cn.eltevel.lianpin.data.vo

data class EmailDTO(
        val email : String
)
