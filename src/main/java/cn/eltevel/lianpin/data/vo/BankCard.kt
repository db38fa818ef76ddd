/*
 * Holds a bank card's URL, number and bank name, all as mutable strings.
 */
package cn.eltevel.lianpin.data.vo

data class BankCard(
    var cardUrl:String,
    var cardNumber:String,
    var bankName:String
)
