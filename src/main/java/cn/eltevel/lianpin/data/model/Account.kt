package cn.eltevel.lianpin.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id: String 账号id
 * type: Int  账号类型
 * name: String 账号名称/真实姓名
 * avatar: String 头像路径，可能为null
 * phone: String  绑定的手机号
 * email: String? 邮箱
 * electronSeal: String? 电子签章
 * needConfirm: Boolean?
 * authenticatedTime: Long? 认证时间
 * authenticated: Boolean 是否已认证
 * status: String? 实名认证状态
 * ethAddress: String? 以太坊地址
 * encryptMnemonic: String? 加密助记词
 * encryptPrivateKey: String? 加密私钥
 * publickey: String? 公钥
 * createdDate: Long
 * ext.category 企业类型
 * ext.englishname 英文名称
 * ext.establishdate 成立时间
 * ext.idcard 身份证号
 * ext.legalperson 法人
 * ext.mobileauth 是否手机验证
 * ext.orgaddress 机构地址
 * ext.orgcode 统一信用代码
 * ext.registration 所在地
 *
 */
@Entity
data class Account(
    @PrimaryKey
    var id: String,
    var type: Int,
    var name: String,
    var avatar: String?,
    var phone: String?,
    var email: String? = null,
    var electronSeal: String? = null,
    val needConfirm: Boolean? = false,
    val authenticatedTime: Long? = null,
    var authenticated: Boolean = false,
    var status: String? = null, // 实名认证状态
    var ethAddress: String? = null, // 以太坊地址
    var encryptMnemonic: String? = null,
    var encryptPrivateKey: String? = null,
    var publickey: String? = null,
    val createdDate: Long
)
