package cn.eltevel.lianpin.feature.contact
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
class ContactViewModel : cn.eltevel.lianpin.feature.join.AddGroupContactViewModel() {
}
