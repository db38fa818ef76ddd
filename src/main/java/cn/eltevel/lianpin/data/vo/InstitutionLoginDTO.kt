/*
 * Carries an email and its msgcode together as one read-only value.
 */
package cn.eltevel.lianpin.data.vo

data class InstitutionLoginDTO(
    val msgcode: String,
    val email: String
)
