package cn.eltevel.lianpin.feature.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.vo.IDCard
import cn.eltevel.lianpin.data.vo.IDCardVO
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.toast

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.id_card_recognize_result_fragment.*

/** Shows the ID card that ScanIDCardFragment read (argument "IDCard") and adds it to the current group. */
class IdCardRecognizeResultFragment : BaseFragment() {

    private lateinit var mViewModel: ContactViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.id_card_recognize_result_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        btn_back.setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
        // Back is wired first, so it works even when the argument is missing. Then the fields stay
        // empty and confirm does nothing.
        val idCard = arguments?.getParcelable<IDCard>("IDCard") ?: return
        infoTextLayout_name.textValue = idCard.name.orEmpty()
        infoTextLayout_gender.textValue = idCard.gender.orEmpty()
        infoTextLayout_ethnic.textValue = idCard.ethnic.orEmpty()
        infoTextLayout_birthday.textValue = idCard.birthday.orEmpty()
        infoTextLayout_address.textValue = idCard.address.orEmpty()
        infoTextLayout_idNumber.textValue = idCard.idNumber.orEmpty()
        infoTextLayout_issueAuthority.textValue = idCard.issueAuthority.orEmpty()
        // Sign and expiry dates "A" and "B" give "A-B". A missing one is dropped with its dash,
        // and none gives "".
        infoTextLayout_validDate.textValue = validDate(idCard)
        Glide.with(context).load(idCard.frontUrl).into(iv_id_card_front)
        Glide.with(context).load(idCard.backUrl).into(iv_id_card_back)
        btn_confirm.setOnClickListener { addGroupContact(idCard) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity's view model, so currentGroup is the group the group screen set.
        mViewModel = ViewModelProviders.of(activity!!).get(ContactViewModel::class.java)
    }

    private fun validDate(idCard: IDCard) = listOfNotNull(idCard.signDate, idCard.expiryDate).joinToString("-")

    private fun addGroupContact(idCard: IDCard) {
        // Without a current group, confirm does nothing.
        val group = mViewModel.currentGroup ?: return
        val idCardVO = IDCardVO(
            address = idCard.address, authority = idCard.issueAuthority, birth = idCard.birthday,
            idNum = idCard.idNumber, idcardBack = idCard.backUrl, idcardFront = idCard.frontUrl,
            name = idCard.name, nation = idCard.ethnic, sex = idCard.gender, validDate = validDate(idCard)
        )
        // Tied to viewLifecycleOwner, so the observer goes away with the view.
        mViewModel.addGroupContact(group.id, idCardVO).observe(viewLifecycleOwner, Observer { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    hideLoadingView()
                    activity?.toast(getString(R.string.contact_added))
                    // back to the group, which reloads its contacts
                    NavHostFragment.findNavController(this).popBackStack(R.id.groupFragment, false)
                }
                Status.ERROR -> {
                    hideLoadingView()
                    activity?.toast(resource.message)
                }
                Status.LOADING -> showLoadingView()
            }
        })
    }
}
