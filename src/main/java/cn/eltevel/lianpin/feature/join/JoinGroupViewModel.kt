package cn.eltevel.lianpin.feature.join

/**
 * Shell, so that DaggerAppComponent compiles (it injects this through AddGroupContactViewModel's
 * injector); the owner of this screen area writes its members.
 */
class JoinGroupViewModel() : AddGroupContactViewModel()
