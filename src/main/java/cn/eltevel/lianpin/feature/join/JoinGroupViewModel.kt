package cn.eltevel.lianpin.feature.join

/** Joining a group by its QR code. */
class JoinGroupViewModel() : AddGroupContactViewModel() {

}
