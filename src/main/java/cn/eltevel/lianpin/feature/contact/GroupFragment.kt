/*
 * Shows one contact group: a title that switches between a bold "name·count人" label and an
 * editable name field, the group's contacts split into letter sections with a side index bar,
 * swipe-to-delete on contact rows, and a popup menu to receive contacts, scan an ID card, export
 * the group or delete it. The group comes from an activity-scoped ContactViewModel; its observer
 * picks the title mode and starts loadGroupContacts, which sorts and sections the contacts on a
 * disk thread and hands the rows back to the adapter on the UI thread. mGroup is the shared state:
 * the rename, the row delete and the title all read and change it. onViewCreated must build the
 * adapter and popup menu before the group observer set up in onActivityCreated can fill them.
 */
package cn.eltevel.lianpin.feature.contact

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.ContactListAdapter
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.vo.Contact
import cn.eltevel.lianpin.data.vo.ContactSectionEntity
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.util.FragmentBackHandler
import cn.eltevel.lianpin.widget.LetterSortSideBar
import cn.eltevel.lianpin.widget.popupmenu.MenuItem
import cn.eltevel.lianpin.widget.popupmenu.PopupMenu
import cn.eltevel.lianpin.dip2px
import cn.eltevel.lianpin.getFirstSpell
import cn.eltevel.lianpin.getScreenW
import cn.eltevel.lianpin.hideSoftKeyboard
import cn.eltevel.lianpin.showSoftKeyboard
import cn.eltevel.lianpin.toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem

import kotlinx.android.synthetic.main.group_fragment.*

class GroupFragment : BaseFragment(), FragmentBackHandler,
    TextView.OnEditorActionListener, PopupMenu.OnMenuItemClickListener,
    LetterSortSideBar.OnTouchingLetterChangedListener, OnItemMenuClickListener,
    BaseQuickAdapter.OnItemClickListener {

    companion object {
        fun newInstance() = GroupFragment()
    }

    // Back finishes the whole host activity instead of returning to an earlier screen, and
    // returning true reports the press as handled.
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    private lateinit var adapter: ContactListAdapter

    private lateinit var mPopupMenu: PopupMenu
    private lateinit var mViewModel: ContactViewModel

    // Latest group from the view model; null puts the screen in name-entry mode with the list
    // hidden. Its name and personCount feed the title.
    var mGroup: Group? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.group_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        et_group_name.setOnEditorActionListener(this)
        // The title is not focusable in display mode, so a tap reaches this listener and switches
        // it to edit mode.
        et_group_name.setOnClickListener {
            setEditable(true)
        }
        initPopupMenu()
        btn_back.setOnClickListener {
            activity?.finish()
        }
        btn_more.setOnClickListener {
            showTopRightMenu(it)
        }
        // Starts with no rows; loadGroupContacts later swaps in the sectioned list with
        // setNewData.
        adapter = ContactListAdapter(emptyList())
        rcv_group_contacts.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcv_group_contacts.setSwipeMenuCreator { _, rightMenu, position ->
            val item = adapter.getItem(position)
            // Header rows get no right menu, so only contact rows can be swiped to delete.
            if (item != null && !item.isHeader) {
                val deleteItem = SwipeMenuItem(context)
                deleteItem.width = context?.resources?.getDimensionPixelSize(R.dimen._72sdp)!!
                deleteItem.height = ViewGroup.LayoutParams.MATCH_PARENT
                deleteItem.setText("删除")
                deleteItem.setTextColor(Color.parseColor("#ffffff"))
                deleteItem.setBackgroundColor(Color.parseColor("#ffff4444"))
                rightMenu?.addMenuItem(deleteItem)
            }
        }
        adapter.setEmptyView(R.layout.empty_contact_view, rcv_group_contacts)
        // The empty state's button opens the same receive-contact screen as the first popup menu
        // item.
        adapter.emptyView.findViewById<TextView>(R.id.btn_receive_contact).setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_groupFragment_to_receiveContactFragment)
        }
        // A tap on the swipe menu's delete item arrives in onItemClick(SwipeMenuBridge, Int); a
        // plain row tap arrives in the BaseQuickAdapter overload.
        rcv_group_contacts.setOnItemMenuClickListener(this)
        rcv_group_contacts.adapter = adapter
        adapter.onItemClickListener = this
        letterSortSideBar.setOnTouchingLetterChangedListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity get this same view model
        // instance and its mGroup.
        mViewModel = ViewModelProviders.of(activity!!).get(ContactViewModel::class.java)
        mViewModel.mGroup.observe(viewLifecycleOwner, Observer {
            mGroup = it
            // A present group shows the label, loads its contacts and shows the list; a null group
            // opens the name editor and hides the list.
            if (mGroup != null) {
                setEditable(false)
                loadGroupContacts(mGroup?.id)
                rcv_group_contacts.visibility = View.VISIBLE
            } else {
                setEditable(true)
                rcv_group_contacts.visibility = View.GONE
            }
        })
    }

    private fun loadGroupContacts(groupId: String?) {
        // A null group id leaves the list as it is.
        groupId?.let {
            mViewModel.getGroupContacts(it).observe(viewLifecycleOwner, Observer { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        val contacts = resource.data
                        if (contacts != null) {
                            // The title shows the group name plus the loaded contact count. For
                            // example, a group "A" with 3 contacts shows "A·3人".
                            // The rename and the delete redraw the title from the count kept here.
                            mGroup?.personCount = contacts.size
                            et_group_name.setText(StringBuilder().append(mGroup?.name).append("·")
                                .append(contacts.size).append("人").toString())
                            // Sorting and building sections run on the disk executor; only the
                            // final adapter update is posted back to the UI thread.
                            AppExecutors().diskIO().execute {
                                val groups = mutableListOf<ContactSectionEntity>()
                                val tempList = mutableListOf<Contact>()
                                // The sort runs on this copy, so the order of resource.data itself
                                // is untouched.
                                tempList.addAll(contacts)
                                if (tempList.size > 1) {
                                    // Rows are ordered by their getFirstSpell strings, so names
                                    // with the same spelling are next to each other and each
                                    // section's contacts follow its header.
                                    tempList.sortWith( Comparator { contact1, contact2 ->
                                        compareValues(getFirstSpell(contact1.name), getFirstSpell(contact2.name))
                                    } )
                                }
                                for (contact in tempList) {
                                    val name = getFirstSpell(contact.name)
                                    // The header label is the whole getFirstSpell result when it
                                    // starts with a letter, otherwise "#". For example spellings
                                    // "", "b", "b" give [#, contact1, b, contact2, contact3].
                                    val groupName =
                                        if (!TextUtils.isEmpty(name) && Character.isLetter(name[0])) name else "#"
                                    val entity = ContactSectionEntity(true, groupName)
                                    // Relies on ContactSectionEntity equality to skip a header
                                    // already added for an earlier contact in the same section.
                                    if (!groups.contains(entity)) {
                                        groups.add(entity)
                                    }
                                    groups.add(ContactSectionEntity(contact))
                                }
                                // If the fragment has left its activity, the rows are dropped and
                                // the list keeps its old data.
                                activity?.runOnUiThread {

                                    // The letter sidebar is shown only when there is at least one
                                    // row, and only while the view that holds it is still there.
                                    if (groups.isEmpty()) {
                                        letterSortSideBar?.visibility = View.GONE
                                    } else {
                                        letterSortSideBar?.visibility = View.VISIBLE
                                    }

                                    hideLoadingView()
                                    // Replaces every row at once, so the headers and contacts stay
                                    // in the order built above.
                                    adapter.setNewData(groups)
                                }
                            }

                        }
                    }
                    Status.ERROR -> {
                        hideLoadingView()
                        activity?.toast(resource.message)
                    }
                    // Each load step shows the shared loading view; SUCCESS and ERROR hide it
                    // again.
                    Status.LOADING -> showLoadingView()
                }
            })
        }
    }

    private fun initPopupMenu() {
        mPopupMenu = PopupMenu(context as Activity, R.layout.popup_menu_home, R.layout.item_popup_menu_home, 1, 0)
        // The menu is 22/64 of the screen width; on a 1080px screen that is 23760 / 64 = 371px
        // after integer division. showTopRightMenu repeats this width in its offset.
        mPopupMenu.setWidth(context!!.getScreenW() * 22 / 64)
        mPopupMenu.showIcon(true)
            .dimBackground(true)
            .needAnimationStyle(true)
            .setAnimationStyle(R.style.TRM_ANIM_STYLE)
        // The order of this list sets the positions that onMenuItemClick handles: 0 receive, 1
        // scan, 2 export, 3 delete group.
        mPopupMenu.addMenuList(
            listOf(
                MenuItem(
                    R.drawable.ic_action_recieve_contact_normal,
                    R.drawable.ic_action_receive_contact_pressed,
                    R.string.menu_title_receive_contact
                ),
                MenuItem(
                    R.drawable.ic_action_scan_idcard_black,
                    R.drawable.ic_action_scan_idcard_blue,
                    R.string.menu_title_scan_idCard
                ),
                MenuItem(
                    R.drawable.ic_action_export_contacts_normal,
                    R.drawable.ic_action_export_contacts_pressed,
                    R.string.menu_title_export_contacts
                ),
                MenuItem(
                    R.drawable.ic_action_delete_group_normal,
                    R.drawable.ic_action_delete_group_pressed,
                    R.string.menu_title_delete_group
                )
            )
        )
        mPopupMenu.setOnMenuItemClickListener(this)
    }

    private fun showTopRightMenu(v: View) {
        // 菜单右边缘落在按钮中心右侧 20dp 处，并向下偏移 8dp
        val offsetX = - context!!.getScreenW() * 22 / 64 + context!!.dip2px(20f) + v.width / 2
        val offsetY = context!!.dip2px(8f)

        mPopupMenu.showAsDropDown(v, offsetX, offsetY)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var groupName = v?.text.toString().trim()
        // Only the Done action saves, and only for an existing group; the new name is put on
        // mGroup before the server answers.
        if (actionId == EditorInfo.IME_ACTION_DONE && mGroup != null) {
            mGroup?.name = groupName
            updateGroup(mGroup!!)
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false
    }

    override fun onTouchingLetterChanged(letter: String) { //滚动RecyclerView到首字母开头位置
        if (TextUtils.equals("#", letter)) {
            // "#" sorts before the letters, so its section is at the top of the list.
            (rcv_group_contacts.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                adapter.getPositionForSection(letter),
                0
            )
        } else if (TextUtils.equals("↑", letter)) {
            (rcv_group_contacts.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        } else {
            val position = adapter.getPositionForSection(letter)
            (rcv_group_contacts.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
    }

    // The swipe menu has a single delete item, so any tap on it closes the menu and deletes the
    // contact at that row.
    override fun onItemClick(menuBridge: SwipeMenuBridge?, position: Int) {
        menuBridge?.closeMenu()
        deleteGroupContact(position)
    }

    private fun updateGroup(group: Group) {
        // On success the title goes back to the bold label, which now shows the new name. On error
        // the field stays in edit mode and mGroup keeps the name that was typed.
        mViewModel.updateGroup(group).observe(viewLifecycleOwner, Observer { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    hideLoadingView()
                    setEditable(false)
                }
                Status.ERROR -> {
                    hideLoadingView()
                    activity?.toast(resource.message)
                }
                Status.LOADING -> showLoadingView()
            }
        })
    }

    override fun onMenuItemClick(position: Int, itemId: Int) {
        // Only the position is used; itemId plays no part in the choice.
        when (position) {
            0 -> NavHostFragment.findNavController(this).navigate(R.id.action_groupFragment_to_receiveContactFragment)
            1 -> NavHostFragment.findNavController(this).navigate(R.id.action_groupFragment_to_scanIdCardFragment)
            2 -> exportGroupContacts()
            3 -> deleteGroup()
        }
    }

    private fun exportGroupContacts() {
        // The server returns a file address for the group's contacts, and only that text is
        // shared.
        mGroup?.let { group ->
            mViewModel.shareGroupContacts(group.id).observe(viewLifecycleOwner, Observer { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        hideLoadingView()
                        resource.data?.let { url ->
                            shareGroupContacts(url)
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

    private fun shareGroupContacts(zipFileUrl: String) {
        // A plain-text send through the system chooser lets the user pick any app that takes
        // shared text.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, zipFileUrl)
        startActivity(Intent.createChooser(intent, "导出名单Excel并发送至"))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = this.adapter.getItem(position)
        // Header rows ignore taps. A contact row opens its detail with contactId, and with
        // groupName when the group has a name.
        if (item != null && !item.isHeader) {
            val bundle = Bundle()
            bundle.putString("contactId", item.t.id)
            mGroup?.name?.let {
                bundle.putString("groupName", it)
            }
            NavHostFragment.findNavController(this).navigate(R.id.action_groupFragment_to_contactDetailFragment, bundle)
        }
    }

    private fun deleteGroupContact(position: Int) {
        mGroup?.let { group ->
            val item = adapter.getItem(position)
            if (item != null) {
                mViewModel.deleteGroupContact(group.id, item.t.id).observe(viewLifecycleOwner, Observer { resource ->
                    when (resource?.status) {
                        Status.SUCCESS -> {
                            hideLoadingView()
                            // Lowers the kept count so setEditable(false) below redraws the title
                            // with one fewer person.
                            group.personCount -= 1

                            // BaseQuickAdapter returns null for an index outside the data, so the
                            // first row (-1) or the last row (past the end) yields null here.
                            val groupTitle = adapter.getItem(position - 1)
                            val nextContact = adapter.getItem(position + 1)

                            // A header directly above and either a header directly below or
                            // no row below means the contact was the only row in its section,
                            // so the header would otherwise be left with nothing under it.
                            if (groupTitle != null && groupTitle.isHeader &&
                                (nextContact == null || nextContact.isHeader)) {
                                // The header goes first; 50ms later the contact, which has moved
                                // up into the same index, is removed. For example, deleting row 1
                                // of [A, c1, B, c2] leaves [c1, B, c2] and then [B, c2].
                                adapter.remove(position - 1)
                                rcv_group_contacts.postDelayed( {
                                    adapter.remove(position - 1)
                                }, 50)
                            } else {
                                adapter.remove(position)
                            }

                            // With no data rows left, the adapter counts only the empty view, so
                            // the two counts match and the side bar is hidden.
                            if (adapter.emptyViewCount == adapter.itemCount) {
                                letterSortSideBar.visibility = View.GONE
                            }

                            setEditable(false)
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
    }

    private fun deleteGroup() {
        mGroup?.let { group ->
            mViewModel.deleteGroup(group).observe(viewLifecycleOwner, Observer { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        hideLoadingView()
                        // Leaves this screen once the server has deleted the group.
                        activity?.onBackPressed()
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

    // Edit mode shows only the raw name, left-aligned with a rounded background and the cursor at
    // the end. Display mode shows the centered bold "name·count人" label and cannot take focus.
    fun setEditable(isEditable: Boolean) {
        if (isEditable) {
            et_group_name.gravity = Gravity.LEFT
            et_group_name.setBackgroundResource(R.drawable.bg_round_corner_editext)
            et_group_name.isFocusableInTouchMode = true
            et_group_name.isFocusable = true
            et_group_name.paint.isFakeBoldText = false
            et_group_name.requestFocus()
            val groupName = mGroup?.name
            if (groupName != null) {
                et_group_name.setText(groupName)
                et_group_name.setSelection(groupName.length)
            }
            // The keyboard opens 250ms later, after the focus request has had time to take effect.
            et_group_name?.postDelayed({
                context?.let {
                    it.showSoftKeyboard(et_group_name)
                }
            }, 250)


        } else {
            et_group_name.gravity = Gravity.CENTER
            et_group_name.isFocusable = false
            et_group_name.isFocusableInTouchMode = false
            et_group_name.background = null
            et_group_name.paint.isFakeBoldText = true
            et_group_name.setText(StringBuilder().append(mGroup?.name).append("·").append(mGroup?.personCount).append("人").toString())
            context?.let {
                it.hideSoftKeyboard(et_group_name)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the keyboard so it does not stay open once this screen is paused.
        context?.let {
            it.hideSoftKeyboard(et_group_name)
        }
    }

}
