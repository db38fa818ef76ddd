/*
 * Pairs an asset id with its data as two required, immutable strings.
 */
package cn.eltevel.lianpin.data.vo

data class InAppShareVO(
  val assetId: String,
  val assetData: String
)
