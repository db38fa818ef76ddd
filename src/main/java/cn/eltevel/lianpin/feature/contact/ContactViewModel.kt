package cn.eltevel.lianpin.feature.contact

import cn.eltevel.lianpin.feature.join.AddGroupContactViewModel

/**
 * Shell, so that DaggerAppComponent compiles (it injects this through AddGroupContactViewModel's
 * injector); the owner of this screen area writes its members.
 */
class ContactViewModel() : AddGroupContactViewModel()
