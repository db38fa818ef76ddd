package cn.eltevel.lianpin.feature.contact

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.util.QRCodeEncoder

import kotlinx.android.synthetic.main.receive_contact_fragment.*

/**
 * Shows the QR code by which others join the current group (HomeFragment's scan reads it):
 * certwallet://contact?accountId=<owner>&groupId=<id>&groupName=<name>. Without a current group
 * (opened from the home menu) it first lists the account's groups to choose one.
 */
class ReceiveContactFragment : BaseFragment() {

    private lateinit var mViewModel: ContactViewModel
    // Read from the preferences. It is "" when no account is stored, and then the code carries an
    // empty accountId.
    private val accountId by PreferenceHelper("accountId", "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.receive_contact_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        btn_back.setOnClickListener {
            // As the start destination there is nothing to pop, so the activity closes instead.
            if (!NavHostFragment.findNavController(this).popBackStack()) activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProviders.of(activity!!).get(ContactViewModel::class.java)
        // Read here because the view model belongs to the activity.
        val group = mViewModel.currentGroup
        if (group != null) showQrCode(group) else chooseGroup()
    }

    private fun showQrCode(group: Group) {
        // The group list is cleared so the chosen group's code replaces it.
        ll_groups.removeAllViews()
        tv_group_name.text = group.name
        tv_receive_hint.setText(R.string.contact_receive_hint)
        val content = Uri.parse("certwallet://contact").buildUpon()
            .appendQueryParameter("accountId", accountId)
            .appendQueryParameter("groupId", group.id)
            .appendQueryParameter("groupName", group.name)
            .build().toString()
        // Square, sized from the _200sdp dimension, black on white, with no logo.
        iv_qr_code.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(
            content, resources.getDimensionPixelSize(R.dimen._200sdp), Color.BLACK, Color.WHITE, null))
    }

    private fun chooseGroup() {
        mViewModel.getGroupList().observe(viewLifecycleOwner, Observer { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    hideLoadingView()
                    val groups = resource.data.orEmpty()
                    // An empty list shows only the no-group hint.
                    tv_receive_hint.setText(if (groups.isEmpty()) R.string.contact_no_group else R.string.contact_choose_group)
                    ll_groups.removeAllViews()
                    groups.forEach { group ->
                        val item = layoutInflater.inflate(R.layout.item_contact_header, ll_groups, false) as TextView
                        item.text = group.name
                        item.setOnClickListener {
                            // Stored in the shared view model, so the other contact screens see
                            // the chosen group.
                            mViewModel.currentGroup = group
                            showQrCode(group)
                        }
                        ll_groups.addView(item)
                    }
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
