/*
 * Shows a swipeable list of groups taken from the activity-scoped HomeViewModel. Tapping a row
 * opens that group, and a right-side swipe button deletes it. onViewCreated sets up the list,
 * divider, swipe menu and refresh header. onActivityCreated then obtains the view model, which the
 * auto-refresh in onResume needs when it calls updateData. Loads and deletes both observe LiveData
 * from the view model against the view lifecycle. The adapter changes only on a SUCCESS result.
 */
package cn.eltevel.lianpin.feature.home

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.GroupListAdapter
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.dip2px
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.widget.DividerItemDecoration
import cn.eltevel.lianpin.widget.MaterialProgressRefreshHeader

import com.chad.library.adapter.base.BaseQuickAdapter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem

import kotlinx.android.synthetic.main.roster_fragment.*

class RosterFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener, OnItemMenuClickListener {

    // Row taps and swipe-menu taps both read their group from this adapter by position.
    private lateinit var adapter: GroupListAdapter
    private lateinit var mViewModel: HomeViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.roster_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter starts empty, and updateData replaces its contents with setNewData.
        adapter = GroupListAdapter(R.layout.item_group, listOf())
        adapter.onItemClickListener = this

        rcv_roster.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The divider has a left inset of _36sdp, is 0.6dp thick and is light grey. The !! makes
        // this throw if the fragment has no context.
        rcv_roster.addItemDecoration(
                DividerItemDecoration(
                        0,
                        context?.resources?.getDimension(R.dimen._36sdp)!!.toInt(),
                        context?.dip2px(0.6f)!!,
                        Color.parseColor("#DEDEDE"),
                        false
                )
        )
        // Each row gets one red button on the right, _72sdp wide and as tall as the row. Tapping
        // it reaches the swipe-menu onItemClick.
        rcv_roster.setSwipeMenuCreator { _, rightMenu, _ ->
            val item = SwipeMenuItem(this.context).apply {
                width = this@RosterFragment.context?.resources?.getDimensionPixelSize(R.dimen._72sdp)!!
                height = ViewGroup.LayoutParams.MATCH_PARENT
                text = "删除"
                setTextColor(Color.parseColor("#ffffff"))
                setBackgroundColor(Color.parseColor("#ffff4444"))
            }
            rightMenu?.addMenuItem(item)
        }
        rcv_roster.setOnItemMenuClickListener(this)
        rcv_roster.adapter = adapter

        swipe_refresh.setRefreshHeader(MaterialProgressRefreshHeader(context!!))
        // Load-more is turned off, so only pull-to-refresh or autoRefresh runs updateData.
        swipe_refresh.setEnableLoadMore(false)
        swipe_refresh.setOnRefreshListener {
            updateData()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity rather than to this fragment, and it must exist
        // before onResume triggers a refresh.
        mViewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the refresh listener, so the list reloads on every resume.
        swipe_refresh.autoRefresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val group = this.adapter.getItem(position)
        // The code navigates only when the item exists and the fragment sits under two levels of
        // parent fragments. The bundle carries intentType 2 and the Serializable group.
        if (group != null && parentFragment != null && parentFragment?.parentFragment != null) {
            val bundle = Bundle()
            bundle.putInt("intentType", 2)
            bundle.putSerializable("group", group)
            NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_contactActivity, bundle)
        }
    }

    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        // The menu is closed before the delete request starts.
        menuBridge?.closeMenu()
        deleteGroup(adapterPosition)
    }

    private fun updateData() {
        // Each refresh observes the LiveData that getGroupList returns, tied to
        // viewLifecycleOwner. LOADING is not handled here because the refresh header already shows
        // progress. SUCCESS and ERROR both stop the header.
        mViewModel.getGroupList().observe(viewLifecycleOwner, Observer { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    swipe_refresh.finishRefresh()
                    adapter.setNewData(resource.data)
                }
                Status.ERROR -> {
                    swipe_refresh.finishRefresh()
                    activity?.toast(resource.message)
                }
            }
        })
    }

    private fun deleteGroup(position: Int) {
        // If there is no item at this position, nothing is requested.
        adapter.getItem(position)?.apply {
            mViewModel.deleteGroup(this).observe(viewLifecycleOwner, Observer { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        // The row is removed at the position captured when the menu was tapped,
                        // once the delete succeeds.
                        adapter.remove(position)
                        hideLoadingView()
                    }
                    Status.LOADING -> {
                        showLoadingView()
                    }
                    Status.ERROR -> {
                        hideLoadingView()
                        activity?.toast(resource.message)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Returns a fragment with no arguments.
         */
        fun newInstance() = RosterFragment()
    }

}
