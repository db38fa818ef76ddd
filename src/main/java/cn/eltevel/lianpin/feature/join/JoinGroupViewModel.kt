package cn.eltevel.lianpin.feature.join

import cn.eltevel.lianpin.data.vo.ShareInfoVO

/** Joining a group by its QR code. */
class JoinGroupViewModel() : AddGroupContactViewModel() {

    /**
     * Uses the groupRepository injected by AddGroupContactViewModel.
     */
    fun joinGroup(shareInfoVO: ShareInfoVO) = groupRepository.joinGroup(shareInfoVO)
}
