package cn.eltevel.lianpin.feature.join

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.ChooseCertificationAssetListAdapter
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.data.vo.ShareInfoVO
import cn.eltevel.lianpin.toast

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_join_group.*

import java.util.UUID

/**
 * Joins the group of a scanned QR code (extras accountId = its owner, groupId, groupName): shows the
 * fields the group asks for and, for each of its labels, the local certificates of that template
 * to choose one from; the chosen certificates go with the request.
 */
class JoinGroupActivity : BaseActivity() {

    private lateinit var mViewModel: JoinGroupViewModel
    private lateinit var mChooseViewModel: ChooseCertificationsViewModel
    private var mGroup: Group? = null
    private val labelAdapters = mutableListOf<Pair<GroupLabel, ChooseCertificationAssetListAdapter>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_group)
        mViewModel = ViewModelProviders.of(this).get(JoinGroupViewModel::class.java)
        mChooseViewModel = ViewModelProviders.of(this).get(ChooseCertificationsViewModel::class.java)
        tv_group_name.text = intent.getStringExtra("groupName")
        btn_back.setOnClickListener { finish() }
        btn_join.setOnClickListener { joinGroup() }
        // Without a groupId the screen closes before anything is loaded.
        val groupId = intent.getStringExtra("groupId") ?: return finish()
        mViewModel.getGroup(groupId).observe(this, Observer { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    hideLoadingView()
                    resource.data?.let { showGroup(it) }
                }
                Status.ERROR -> {
                    hideLoadingView()
                    toast(resource.message)
                }
                Status.LOADING -> showLoadingView()
            }
        })
    }

    private fun showGroup(group: Group) {
        // Only the first successful answer builds the labels; a repeated SUCCESS would otherwise
        // add every label and its list a second time.
        if (mGroup != null) return
        mGroup = group
        tv_group_name.text = group.name
        // A null requiredField gives "", which maps to nothing, and unknown names are dropped:
        // "phone,fax" shows only the phone label.
        val fields = group.requiredField.orEmpty().split(",").mapNotNull { FIELD_NAMES[it] }.map { getString(it) }
        tv_required_fields.text = getString(R.string.join_required_fields, fields.joinToString("、"))
        // The line is hidden when no known field is asked for.
        tv_required_fields.visibility = if (fields.isEmpty()) View.GONE else View.VISIBLE
        group.templates.orEmpty().forEach { label ->
            val item = layoutInflater.inflate(R.layout.item_join_group_label, ll_labels, false)
            item.findViewById<TextView>(R.id.tv_label_name).text = getString(R.string.join_choose_certification, label.templateName)
            val adapter = ChooseCertificationAssetListAdapter()
            item.findViewById<RecyclerView>(R.id.rcv_certifications).let {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = adapter
            }
            mChooseViewModel.getCertifications(label).observe(this, Observer { adapter.submitList(it) })
            labelAdapters.add(label to adapter)
            ll_labels.addView(item)
        }
    }

    private fun joinGroup() {
        val group = mGroup ?: return
        // Every label needs a chosen certificate. The first label without one shows a toast, and
        // the return leaves joinGroup, so nothing is sent.
        val certificates = labelAdapters.map { (label, adapter) ->
            val asset = adapter.getSelectedCertificationAsset()
            if (asset == null) {
                toast(getString(R.string.join_choose_certification, label.templateName))
                return
            }
            // The whole asset goes as JSON, next to its id and the label's template.
            GroupLabel(asset.header.assetId, Gson().toJson(asset), label.templateId, label.templateName)
        }
        // accountId is the group owner's, taken from the scanned code; each tap of join builds a
        // new UUID.
        val shareInfo = ShareInfoVO(intent.getStringExtra("accountId"), group.requiredField.orEmpty(), group.id, group.name,
            UUID.randomUUID().toString(), certificates)
        mViewModel.joinGroup(shareInfo).observe(this, Observer { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    hideLoadingView()
                    toast(getString(R.string.join_joined))
                    finish()
                }
                Status.ERROR -> {
                    hideLoadingView()
                    toast(resource.message)
                }
                Status.LOADING -> showLoadingView()
            }
        })
    }

    companion object {
        /** The group's required fields (Group.requiredField, as CreateGroupFragment writes them). */
        private val FIELD_NAMES = mapOf(
            "idcard" to R.string.join_field_idcard,
            "phone" to R.string.join_field_phone,
            "email" to R.string.join_field_email
        )
    }
}
