/*
 * Groups a contact's seven string fields; none has a default, so all must be passed.
 */
package cn.eltevel.lianpin.data.vo

data class Contact(
    var ethAddress:String,
    var headImage:String,
    var id:String,
    var idNum:String,
    var name:String,
    var phone:String,
    var email:String
)
