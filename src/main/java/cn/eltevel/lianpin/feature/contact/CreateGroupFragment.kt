/*
 * Lets the user name a new group and choose label templates from a grid, then asks the shared
 * ContactViewModel to create the group. Once the activity exists, an observer flattens the view
 * model's grouped template list into Template rows for the adapter. Pressing confirm reads the
 * adapter's selection. It splits the ids "0", "1" and "2" into a comma-joined certification string
 * and turns every other id into a GroupLabel. On success it stores the result as the current group
 * and navigates to the group screen.
 */
package cn.eltevel.lianpin.feature.contact

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.CertificationTemplateListAdapter
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.widget.SpaceItemDecoration

class CreateGroupFragment : BaseFragment() {

    /**
     * Created empty in onViewCreated and filled by the template observer. createGroup reads the
     * user's picks from its selectedItems.
     */
    private lateinit var adapter: CertificationTemplateListAdapter

    companion object {
        fun newInstance() = CreateGroupFragment()
    }

    /**
     * Assigned in onActivityCreated, so createGroup depends on that callback having already run.
     */
    private lateinit var mViewModel: ContactViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.create_group_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = CertificationTemplateListAdapter(arrayListOf())
        // Shows the labels as a three-column grid.
        requireView().findViewById<RecyclerView>(R.id.rcv_labels).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rcv_labels).addItemDecoration(
            SpaceItemDecoration(
                0,
                resources.getDimensionPixelSize(R.dimen._20sdp),
                0,
                resources.getDimensionPixelSize(R.dimen._18sdp)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_labels).adapter = adapter

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            createGroup()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity rather than this fragment, so other fragments of the same
        // activity get this same instance and its currentGroup. The `!!` throws if the fragment is
        // not attached.
        mViewModel = ViewModelProviders.of(activity!!).get(ContactViewModel::class.java)
        mViewModel.certificationTemplateList.observe(viewLifecycleOwner, Observer {
            it?.let { state ->
                when (state.status) {
                    Status.LOADING -> {
                        showLoadingView()
                    }
                    Status.ERROR -> {
                        hideLoadingView()
                        activity?.toast(it.message)
                    }
                    Status.SUCCESS -> {
                        hideLoadingView()
                        state.data?.let { data ->
                            val list = ArrayList<Template>()
                            // Flattens each group's inner list in order. For example, groups
                            // holding 2 and 3 templates yield 5 Template rows. A missing create or
                            // detail leaves its MD5 null.
                            data.forEach { groupTemplateType ->
                                groupTemplateType.list.forEach { templateType ->
                                    list.add(
                                        Template(
                                            id = templateType.id,
                                            name = templateType.name,
                                            createMD5 = templateType.create?.zipMd5,
                                            detailMD5 = templateType.detail?.zipMd5
                                        )
                                    )
                                }
                            }
                            adapter.addData(list)
                        }
                    }
                }
            }
        })
    }

    private fun createGroup() {
        val groupName = requireView().findViewById<EditText>(R.id.et_group_name).text.toString()
        // Only a zero-length name is rejected here, and no request is sent. A name made only of
        // spaces still passes this check.
        if (TextUtils.isEmpty(groupName)) {
            activity?.toast("请输入组标签名称")
            return
        }
        val selectedItems = adapter.selectedItems
        val labelBuilder = StringBuilder()
        //exclude certification items
        val labels = ArrayList<GroupLabel>()
        // Reads entries by position through size() and valueAt(), so labels follow the
        // collection's own order.
        for (i in 0 until selectedItems.size()) {
            val template = selectedItems.valueAt(i)
            // The three fixed ids become certification keywords instead of template labels. All
            // other ids go into labels.
            if (TextUtils.equals("0", template.id)) {
                labelBuilder.append("idcard,")
            } else if (TextUtils.equals("1", template.id)) {
                labelBuilder.append("phone,")
            } else if (TextUtils.equals("2", template.id)) {
                labelBuilder.append("email,")
            } else {
                labels.add(GroupLabel(templateId = template.id, templateName = template.name))
            }
        }
        // Removes the trailing comma. For example, selecting ids "0", "2" and "7" gives
        // "idcard,email" and one GroupLabel for "7". With no certification picks the string is
        // empty.
        val certLabels = labelBuilder.toString().trimEnd(',')
        mViewModel.createGroup(groupName, certLabels, labels)
            .observe(viewLifecycleOwner, Observer {
                it?.let { state ->
                    when (state.status) {
                        Status.LOADING -> {
                            showLoadingView()
                        }
                        Status.ERROR -> {
                            hideLoadingView()
                            activity?.toast(it.message)
                        }
                        Status.SUCCESS -> {
                            hideLoadingView()
                            // Set before navigating so that the destination can read the created
                            // group from the shared view model.
                            mViewModel.currentGroup = state.data
                            NavHostFragment.findNavController(this)
                                .navigate(R.id.action_createGroupFragment_to_groupFragment)
                        }
                    }
                }
            })

    }
}
