package cn.eltevel.lianpin.feature.contact

import cn.eltevel.lianpin.feature.join.AddGroupContactViewModel

/** The contact screens' view model, shared by the fragments of the contact activity. */
class ContactViewModel() : AddGroupContactViewModel() {

}
