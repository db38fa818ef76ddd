/*
 * Drives the home screen: a drawer of five entries either switches the pages of a pager or opens
 * another screen, and a top-right popup menu starts the create, receive, contact, label and scan
 * actions. Views and listeners are wired in onViewCreated, but the activity-scoped HomeViewModel
 * is only obtained in onActivityCreated, where its account and remote template streams are
 * observed. Account data fills the toolbar and drawer header, and each remote template is turned
 * into a Template and handed back to the view model. Scanning runs as a camera permission check,
 * then ScanActivity started with request code 20000; onActivityResult sends the returned text to a
 * handler chosen by its URI prefix. Certification codes, whether typed in the receive dialog or
 * read from a share link, all end in confirm.
 */
package cn.eltevel.lianpin.feature.home

import android.Manifest
import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.CertificationListPageAdapter
import cn.eltevel.lianpin.adapter.DrawerMenuListAdapter
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.vo.MenuItem
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.feature.scan.ScanActivity
import cn.eltevel.lianpin.feature.search.SearchFragment
import cn.eltevel.lianpin.permission.PermissionsManager
import cn.eltevel.lianpin.permission.PermissionsResultAction
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.CircleTransform
import cn.eltevel.lianpin.widget.DividerItemDecoration
import cn.eltevel.lianpin.widget.NoScrollViewpager
import cn.eltevel.lianpin.widget.guideview.Guide
import cn.eltevel.lianpin.widget.popupmenu.PopupMenu
import cn.eltevel.lianpin.dip2px
import cn.eltevel.lianpin.getScreenW
import cn.eltevel.lianpin.toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * This class is the listener for its own popup menu, the drawer list adapter, several views and
 * the receive dialog, so each callback below decides what to do from a position or a view id.
 */
class HomeFragment : BaseFragment(), PopupMenu.OnMenuItemClickListener, BaseQuickAdapter.OnItemClickListener,
    View.OnClickListener,
    ReceiveCertificationDialog.DialogConfirmButtonClickListener {

    companion object {

        /**
         * Takes no arguments, because the fragment gets its state from the activity-scoped view
         * model and its own views.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }

    }

    /**
     * Assigned only in onActivityCreated, so it must not be used from onViewCreated or from
     * anything that method calls.
     */
    private lateinit var viewModel: HomeViewModel

    private lateinit var mPopupMenu: PopupMenu

    /**
     * Holds the account from the last SUCCESS emission and stays null until then; the search
     * button does nothing while it is null.
     */
    private var mAccount: Account? = null

    /**
     * Order matters: a tapped row index is used directly as the pager page, and index 4 instead
     * leaves the screen (see onItemClick).
     */
    private lateinit var drawerMenuItems: List<MenuItem>
    private lateinit var adapter: DrawerMenuListAdapter
    private lateinit var pageAdapter: CertificationListPageAdapter

    /**
     * Delegated to PreferenceHelper under the key hasShownGuideView with default false;
     * showGuideView starts the add-button guide only while it reads false.
     */
    private var hasShownGuideView by PreferenceHelper("hasShownGuideView", false)
    var guide: Guide? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Both menus are built before the guide, and all three rely on requireView, which returns
        // the view from this callback onward.
        initPopupMenu()
        initDrawMenu()

        showGuideView()


        // Every listener set here leads to onClick, which picks the action by view id.
        requireView().findViewById<LinearLayout>(R.id.toolBar_left).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_account_info).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_close_drawer).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_back_up).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_add).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_search).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_filter).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_search).setOnClickListener(this)

        // Built on the child fragment manager, so the page fragments belong to this fragment
        // rather than to the activity.
        pageAdapter = CertificationListPageAdapter(
            childFragmentManager
        )
        requireView().findViewById<NoScrollViewpager>(R.id.viewPager).adapter = pageAdapter
        // Keeps three pages on each side of the current one alive, so switching pages from the
        // drawer reuses their fragments instead of recreating them.
        requireView().findViewById<NoScrollViewpager>(R.id.viewPager).offscreenPageLimit = 3


        // The two leading spaces put a gap between the label and the status in the combined text,
        // and that gap is greyed with the status.
        val backUpStatusStr = "  上架中"
        val backupLabel = "备份同步"
        val targetStr = backupLabel + backUpStatusStr

        val ss = SpannableString(targetStr)

        val colorTarget: Int = Color.parseColor("#999999")

        // Grey out the status part that follows the label
        ss.setSpan(ForegroundColorSpan(colorTarget), backupLabel.length, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.btn_back_up).text = ss

    }

    private fun initDrawMenu() {

        drawerMenuItems = listOf(
            MenuItem("收证箱", R.drawable.ic_in_box),
            MenuItem("草稿箱", R.drawable.ic_draft_box),
            MenuItem("已发送", R.drawable.ic_sended_box),
            MenuItem("花名册", R.drawable.ic_contact_box),
            MenuItem("公示墙", R.drawable.ic_publicity_box)
        )
        adapter = DrawerMenuListAdapter(
            R.layout.item_drawer_menu,
            drawerMenuItems
        )
        // Taps on menu rows come back to onItemClick together with the row position.
        adapter.setOnItemClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.rcv_menu_list).addItemDecoration(
            DividerItemDecoration(
                0, resources.getDimension(
                    R.dimen._60sdp
                ).toInt(),
                dip2px(
                    requireContext(), 1f
                ),
                Color.parseColor("#F2F2F2"), true
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_menu_list).layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_menu_list).adapter = adapter

        requireView().findViewById<DrawerLayout>(R.id.drawer_layout_navigation).addDrawerListener(object :
            DrawerLayout.DrawerListener {

            // slideOffset goes from 0 to 1 as the drawer opens; with a 600 px drawer at offset 0.5
            // the pager moves 300 px, and it returns to 0 when the drawer is closed.
            override fun onDrawerSlide(view: View, slideOffset: Float) {
                // Shift the content along with the opening drawer
                val moveFactor = view.width * slideOffset
                requireView().findViewById<NoScrollViewpager>(R.id.viewPager).translationX = moveFactor
            }

            override fun onDrawerClosed(view: View) {
            }

            override fun onDrawerOpened(view: View) {
            }

            override fun onDrawerStateChanged(state: Int) {
            }

        })
    }

    private fun initPopupMenu() {

        // Requires the fragment's context to be an Activity, otherwise this cast throws.
        mPopupMenu = PopupMenu(
            this.context as Activity,
            R.layout.popup_menu_home, R.layout.item_popup_menu_home, 1, 0
        )

        // The menu is 24/64 of the screen width, so 405 px on a 1080 px screen; showTopRightMenu
        // repeats this formula to place the menu, so both must change together.
        mPopupMenu.setWidth(getScreenW(requireContext()) * 24 / 64)
        mPopupMenu.showIcon(true)
            .dimBackground(true)
            .needAnimationStyle(true)
            .setAnimationStyle(R.style.TRM_ANIM_STYLE)

        // List order sets the positions that onMenuItemClick receives: 0 create, 1 receive
        // certification, 2 receive contact, 3 add group label, 4 scan.
        mPopupMenu.addMenuList(
            listOf(
                cn.eltevel.lianpin.widget.popupmenu.MenuItem(
                    R.drawable.ic_create_certification_normal,
                    R.drawable.ic_create_certification_pressed,
                    R.string.menu_title_create_certification
                ),
                cn.eltevel.lianpin.widget.popupmenu.MenuItem(
                    R.drawable.ic_action_recieve_certificationt_normal,
                    R.drawable.ic_action_recieve_certificationt_pressed,
                    R.string.menu_title_receive_certification
                ),
                cn.eltevel.lianpin.widget.popupmenu.MenuItem(
                    R.drawable.ic_action_recieve_contact_normal,
                    R.drawable.ic_action_receive_contact_pressed,
                    R.string.menu_title_receive_contact
                ),
                cn.eltevel.lianpin.widget.popupmenu.MenuItem(
                    R.drawable.ic_action_add_group_label_normal,
                    R.drawable.ic_action_add_group_label_pressed,
                    R.string.menu_title_add_group_label
                ),
                cn.eltevel.lianpin.widget.popupmenu.MenuItem(
                    R.drawable.ic_action_scan_normal,
                    R.drawable.ic_action_scan_pressed,
                    R.string.menu_title_scan
                )
            )
        )

        mPopupMenu.setOnMenuItemClickListener(this)
    }

    private fun showGuideView() {
        if (!hasShownGuideView) {
            showAddGuideView(requireView().findViewById<ImageView>(R.id.btn_add))
        }
    }

    /**
     * Closes the drawer first, then acts on the row; once the fragment is detached from its
     * activity, nothing more happens.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout_navigation)
            .closeDrawer(GravityCompat.START)

        activity?.let {
            // Row 4 navigates away and leaves the pager, the title and the filter button as they
            // were.
            if (position == 4) {
                NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_publicityActivity)

            } else {
                // Rows 0 to 3 map one to one onto pager pages; the page changes without animation
                // and the toolbar title follows the row.
                requireView().findViewById<TextView>(R.id.tv_toolBar_title).text = drawerMenuItems[position].title
                requireView().findViewById<NoScrollViewpager>(R.id.viewPager).setCurrentItem(position, false)

                // The filter button is hidden on page 3, so the hard cast in onClick's btn_filter
                // branch is only reached from the other pages chosen here.
                requireView().findViewById<ImageView>(R.id.btn_filter).visibility =
                    if (position == 3) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onMenuItemClick(position: Int, itemId: Int) {

        when (position) {

            0 -> {
                NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_chooseCertificationTypeActivity)
            }

            1 -> {
                showReceiveCertificationDialog()
            }

            2 -> {

                val bundle = Bundle()
                // Both contact entries open the same destination; the intentType extra, 0 here and
                // 1 for the group label entry, tells that screen which mode to use.
                bundle.putInt("intentType", 0)
                NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_contactActivity, bundle)
            }

            3 -> {
                val bundle = Bundle()
                bundle.putInt("intentType", 1)
                NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_contactActivity, bundle)

            }

            4 -> {
                // Scanning does not start directly; checkCameraPermission starts ScanActivity only
                // once the camera permission is granted.
                checkCameraPermission()
            }
        }
    }

    override fun onClick(v: View?) {

        // A null view, or an id without a branch below, falls through and nothing happens.
        when (v?.id) {

            R.id.cl_account_info -> {
                NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_accountSettingActivity)
            }

            R.id.btn_close_drawer -> {
                requireView().findViewById<DrawerLayout>(R.id.drawer_layout_navigation)
                    .closeDrawer(GravityCompat.START)
            }

            R.id.toolBar_left -> {
                requireView().findViewById<DrawerLayout>(R.id.drawer_layout_navigation)
                    .openDrawer(GravityCompat.START)
            }

            // The tapped view is passed on as the anchor, so the menu is placed using its width
            // and position.
            R.id.btn_add -> {
                showTopRightMenu(v)
            }

            R.id.btn_filter -> {
                // Looks up the fragment for the page now shown and asks it to open its own filter
                // drawer; the cast throws if that page holds another fragment type.
                val certificationListFragment = (pageAdapter.getFragment(
                    requireView().findViewById<NoScrollViewpager>(R.id.viewPager).currentItem
                ) as CertificationListFragment)

                certificationListFragment.openCertificationFilterDrawer()
            }

            R.id.btn_search -> {

                // Search opens only after the account has loaded and has a public key; otherwise
                // the tap is ignored.
                mAccount?.let { account ->

                    account.publickey?.let { publickey ->
                        val searchDialogFragment = SearchFragment()
                            .newInstance(
                                publickey
                            )
                        searchDialogFragment.show(
                            childFragmentManager,
                            "SearchFragment"
                        )
                    }
                }

            }
        }
    }


    override fun onStop() {
        super.onStop()
        // Closing the drawer here means it is already shut when the user comes back from any
        // screen opened from this one.
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout_navigation).closeDrawer(GravityCompat.START)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so any other fragment that asks the activity for HomeViewModel
        // gets this same instance and its data.
        viewModel = ViewModelProviders.of(requireActivity())[HomeViewModel::class.java]

        // Observed with the view lifecycle, so updates stop once the view is destroyed, and
        // requireView can be used inside the callback.
        viewModel.mAccount.observe(viewLifecycleOwner, Observer { resource ->

            if (resource != null && resource.status == Status.SUCCESS) {

                mAccount = resource.data

                requireView().findViewById<TextView>(R.id.tv_account_name).text = mAccount?.name
                requireView().findViewById<TextView>(R.id.tv_account_address).text = mAccount?.ethAddress

                // A null or empty avatar loads the bundled default drawable, a failed remote load
                // falls back to the same drawable, and the image is cropped to a circle.
                Glide.with(context).load(
                    if (TextUtils.isEmpty(mAccount?.avatar)) R.drawable.ic_default_user_avatar else mAccount?.avatar
                )
                    .crossFade()
                    .transform(CircleTransform(this.context))
                    .error(R.drawable.ic_default_user_avatar)
                    .into(requireView().findViewById<ImageView>(R.id.iv_toolBar_account_avatar))

                // Same request as the one above, but for the drawer header avatar instead of the
                // toolbar one.
                Glide.with(context).load(
                    if (TextUtils.isEmpty(mAccount?.avatar)) R.drawable.ic_default_user_avatar else mAccount?.avatar
                )
                    .crossFade()
                    .transform(CircleTransform(this.context))
                    .error(R.drawable.ic_default_user_avatar)
                    .into(requireView().findViewById<ImageView>(R.id.iv_account_avatar))

            }
        })

        // Flattens the lists of all template types: each remote template becomes a Template of id,
        // name and its two zip checksums, and is passed to updateTemplate one at a time.
        viewModel.mRemoteTemplateList.observe(viewLifecycleOwner,
            Observer { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        resource.data?.let {
                            for (templateType in it) {

                                for (remoteTemplate in templateType.list) {

                                    // Either part may be null, in which case the matching checksum
                                    // is stored as null.
                                    val createTemplate = remoteTemplate.create
                                    val detailTemplate = remoteTemplate.detail

                                    viewModel.updateTemplate(
                                        Template(
                                            remoteTemplate.id,
                                            remoteTemplate.name,
                                            createTemplate?.zipMd5,
                                            detailTemplate?.zipMd5
                                        )
                                    )
                                }
                            }
                        }

                    }
                    // The error message is shown as a toast only while the fragment is attached to
                    // an activity; loading or null status does nothing.
                    Status.ERROR -> {
                        activity?.let {
                            toast(it, resource.message)
                        }
                    }
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // On API 23 and up, lays the content out behind the status bar and asks for dark status
        // bar icons; older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, and only for request code 20000, the code that
        // checkCameraPermission uses to start the scan.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                20000 -> {
                    val bundle = data?.extras
                    if (bundle != null) {
                        val scanResult = bundle.getString("SCAN_RESULT")
                        if (scanResult != null) {

                            // The branches are tested in order on the trimmed text, so the first
                            // matching certwallet prefix wins; any other text opens the web view
                            // with type 1 and the text as sourceUrl.
                            when {

                                scanResult.trim().startsWith("certwallet://login") -> {
                                    addQrCodeInfo(scanResult.trim())
                                }

                                scanResult.trim()
                                    .startsWith("certwallet://contact") -> {
                                    joinGroup(scanResult.trim())
                                }

                                scanResult.trim()
                                    .startsWith("certwallet://share") -> {
                                    receiveCertification(scanResult.trim())
                                }

                                else -> {

                                    val bundle = Bundle()
                                    bundle.putInt("type", 1)
                                    bundle.putString("sourceUrl", scanResult.trim())
                                    NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_webViewActivity, bundle)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun receiveCertification(qrCodeInfo: String) {

        val uri: Uri = Uri.parse(qrCodeInfo)

        // Only share links whose action parameter is exactly copy and that carry a pickCode are
        // handled; any other share link is silently ignored.
        val action = uri.getQueryParameter("action")
        if (action != null && TextUtils.equals("copy", action)) {

            val pickCode = uri.getQueryParameter("pickCode")
            if (pickCode != null) {
                confirm(pickCode)
            }
        }
    }

    /**
     * Also called by the receive dialog. It delivers the code to the list fragment on the current
     * page, or to the inbox when the roster is shown.
     */
    override fun confirm(certificationCode: String) {
        (pageAdapter.getFragment(
            requireView().findViewById<NoScrollViewpager>(R.id.viewPager).currentItem
        ) as? CertificationListFragment ?: pageAdapter.getFragment(0) as CertificationListFragment)
            .receiveCertificationAsset(certificationCode)
    }

    private fun showReceiveCertificationDialog() {

        val receiveCertificationDialog = ReceiveCertificationDialog()
        // Registering this fragment as the listener means the code entered in the dialog reaches
        // confirm.
        receiveCertificationDialog.setConfirmButtonClickListener(this)
        receiveCertificationDialog.show(childFragmentManager, "ReceiveCertificationDialog")
    }

    private fun addQrCodeInfo(qrCodeInfo: String) {

        val uri: Uri = Uri.parse(qrCodeInfo)
        val key = uri.getQueryParameter("key")

        // A login link without a key parameter is ignored.
        if (key != null) {
            // Observed with the fragment itself as the owner; only errors are reported, and
            // success shows nothing.
            viewModel.addQrCodeInfo(key).observe(this, Observer { resource ->
                resource?.let {
                    if (it.status == Status.ERROR) {
                        activity?.let { activity ->
                            toast(activity, it.message)
                        }
                    }
                }
            })
        }
    }

    private fun joinGroup(qrCodeInfo: String) {

        val uri: Uri = Uri.parse(qrCodeInfo)
        val accountId = uri.getQueryParameter("accountId")

        // All three of accountId, groupId and groupName must be present; if any of them is
        // missing, the scan does nothing.
        if (accountId != null) {
            val groupId = uri.getQueryParameter("groupId")
            if (groupId != null) {
                val groupName = uri.getQueryParameter("groupName")
                if (groupName != null) {

                    val bundle = Bundle()
                    bundle.putString("accountId", accountId)
                    bundle.putString("groupId", groupId)
                    bundle.putString("groupName", groupName)
                    NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_joinGroupActivity, bundle)
                }
            }
        }
    }


    private fun showTopRightMenu(v: View) {
        // Align the menu's right edge near the centre of the anchor
        val xOff = -(getScreenW(requireContext()) * 24 / 64 - (dip2px(
            requireContext(), 20f
        ) + v.width / 2))
        // Example: a 1080 px screen gives a 405 px menu; if 20 dip converts to 60 px and the
        // anchor is 96 px wide, xOff is -(405 - (60 + 48)) = -297, and the menu drops 12 dip below
        // the anchor.
        mPopupMenu.showAsDropDown(v, xOff, dip2px(requireContext(), 12f))
    }

    private fun checkCameraPermission() {

        val permissions = arrayOf(Manifest.permission.CAMERA)

        // Only the camera permission is requested; PermissionsManager reports back through
        // onGranted or onDenied on the object below.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            context,
            this,
            permissions,
            object : PermissionsResultAction {
                override fun onGranted() {
                    // Request code 20000 ties this launch to the matching branch in
                    // onActivityResult.
                    startActivityForResult(
                        Intent(context, ScanActivity::class.java),
                        20000
                    )
                }

                override fun onDenied(permission: String) {

                    activity?.let {
                        // The toast shows the name string of the denied permission.
                        toast(it, permission)
                    }
                }
            })
    }


    private fun showAddGuideView(target: View) {

        // The guide is handed to a global layout listener so that it runs after the target has
        // been laid out; the listener gets this fragment and the target.
        target.viewTreeObserver.addOnGlobalLayoutListener(
            AddGuideViewListener(
                this,
                target
            )
        )
    }

    /**
     * Internal so that other classes in the module can ask for the filter-button guide; it
     * registers its listener the same way showAddGuideView does.
     */
    internal fun showFilterGuideView(target: View) {

        target.viewTreeObserver.addOnGlobalLayoutListener(
            FilterGuideViewListener(this, target)
        )
    }

    internal fun showDrawerGuideView(target: View) {

        // Same layout-listener pattern, with the drawer guide listener on the given target.
        target.viewTreeObserver.addOnGlobalLayoutListener(
            DrawerGuideViewListener(
                this,
                target
            )
        )
    }
}
