package cn.eltevel.lianpin.feature.join
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
class JoinGroupViewModel : AddGroupContactViewModel() {
}
