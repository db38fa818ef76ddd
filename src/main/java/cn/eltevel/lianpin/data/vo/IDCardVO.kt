/*
 * Plain holder for identity card details plus phone, email and certificate labels, with every
 * field nullable and defaulting to null.
 */
package cn.eltevel.lianpin.data.vo

data class IDCardVO(
  var address: String? = null,
  var authority: String?= null,
  var birth: String?= null,
  var idNum: String?= null,
  var idcardBack: String?= null,
  var idcardFront: String?= null,
  var name: String?= null,
  var nation: String?= null,
  var sex: String?= null,
  var validDate: String?= null,
  var phone: String?= null,
  var email: String?= null,
  var certificates: List<GroupLabel>? = null
)
