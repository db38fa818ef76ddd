/*
 * Pairs a title with the Int held in iconRes, both read-only.
 */
package cn.eltevel.lianpin.data.vo

data class MenuItem(
    val title: String,
    val iconRes: Int
)
