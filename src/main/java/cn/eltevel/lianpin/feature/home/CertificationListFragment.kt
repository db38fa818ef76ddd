/*
 * Shows a swipeable, pull-to-refresh list of certification assets for the current account, with an
 * end-side drawer that filters by template name and time range. Account loads and remote refreshes
 * from the activity-scoped HomeViewModel are turned into CertificationFilterParams for the
 * fragment-scoped CertificationListViewModel, whose local asset list is submitted to the adapter.
 * Tapping a row asks for storage permission and selects its template ID. The selected-template
 * observer then opens a cached HTML template whose marker file matches the expected MD5, or
 * downloads it through a unique WorkManager job before navigating to the edit or detail screen.
 * Swiping a row offers a confirmed delete that, for headers whose type is not 1, removes the
 * remote copy before the local one.
 */
package cn.eltevel.lianpin.feature.home

import android.Manifest
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.CertificationAssetListAdapter
import cn.eltevel.lianpin.adapter.TemplateNameAdapter
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.vo.CertificationFilterParams
import cn.eltevel.lianpin.feature.AlertDialogFragment
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.permission.PermissionsManager
import cn.eltevel.lianpin.permission.PermissionsResultAction
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.widget.MaterialProgressRefreshHeader
import cn.eltevel.lianpin.widget.SpaceItemDecoration
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView

import me.shihao.library.XRadioGroup

class CertificationListFragment : BaseFragment(),
    OnItemClickListener,
    OnItemMenuClickListener,
    AlertDialogFragment.AlertDialogButtonClickListener{

    /**
     * Created anew in each onViewCreated; the observers below both configure it with the public
     * key and submit lists to it.
     */
    private lateinit var adapter: CertificationAssetListAdapter
    /**
     * Last account delivered with SUCCESS; while it or its publickey is null, every filter update
     * is skipped.
     */
    private var mAccount: Account? = null
    /**
     * Passed to refreshCertifications on pull-to-refresh; stays 0 until mLastUpdateTime reports
     * SUCCESS with data.
     */
    private var mLastUpdateTime = 0L
    /**
     * Obtained from the activity, so it is the same instance as anything else that asks the same
     * activity for HomeViewModel.
     */
    private lateinit var viewModel: HomeViewModel
    /**
     * Scoped to this fragment; holds the filter parameters, the local asset list and the selected
     * template.
     */
    internal lateinit var mViewModel : CertificationListViewModel
    /**
     * The asset last tapped or swiped. The permission callback, the selected-template observer and
     * the delete confirmation all read it later, so a newer tap changes the target of any pending
     * action.
     */
    private var mCertificationAsset: CertificationAsset? = null

    /**
     * Instance method, so a caller needs an existing fragment to build a new one; "type" 0 is the
     * only value that auto-refreshes and applies default filters on account load.
     */
    fun newInstance(type: Int): CertificationListFragment {
        val fragment = CertificationListFragment()
        val args = Bundle()
        args.putInt("type", type)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.certification_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = CertificationAssetListAdapter()

        requireView().findViewById<SwipeRecyclerView>(R.id.rcv_certification_list).apply {
            layoutManager = LinearLayoutManager(this@CertificationListFragment.context, RecyclerView.VERTICAL, false)

            // Spacing is added only below each row.
            val space = this@CertificationListFragment.resources.getDimension(R.dimen._12sdp).toInt()
            addItemDecoration(SpaceItemDecoration(0, 0, 0, space))

            setOnItemClickListener(this@CertificationListFragment)

            // Every row gets a single right-side delete item, _72sdp wide and as tall as the row.
            setSwipeMenuCreator { _, rightMenu, _ ->
                val deleteItem = SwipeMenuItem(this@CertificationListFragment.context).apply {
                    setImage(R.drawable.ic_swipe_menu_delete)
                    setText("删除")
                    val width = this@CertificationListFragment.context?.resources?.getDimensionPixelSize(R.dimen._72sdp)!!
                    setWidth(width)
                    setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                }
                rightMenu?.addMenuItem(deleteItem)
            }
            // Menu taps go to the onItemClick(SwipeMenuBridge, Int) overload, separate from the
            // plain row-tap overload.
            setOnItemMenuClickListener(this@CertificationListFragment)

            adapter = this@CertificationListFragment.adapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh).apply {
            setRefreshHeader(MaterialProgressRefreshHeader(this@CertificationListFragment.context!!))
            // Load-more is off; a refresh replaces the list instead of paging it.
            setEnableLoadMore(false)
            setOnRefreshListener {
                // The refresh animation is ended by the mRemoteCertifications observer once the
                // result is no longer LOADING, not here.
                viewModel.refreshCertifications(mLastUpdateTime)
            }
        }

        // The drawer starts locked closed so it cannot be swiped open;
        // openCertificationFilterDrawer is the way in, the open state unlocks it so it can be
        // swiped shut, and closing locks it again.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(object : DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
            override fun onDrawerClosed(drawerView: View) {
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        })

        // Applying the drawer closes it and rebuilds the filter from the current tag and radio
        // selections; nothing is applied without an account public key.
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
            mAccount?.apply {
                this.publickey?.let { pubkey ->
                    arguments?.apply {
                        val type = getInt("type")
                        mViewModel.setCertificationFilterParams(
                            CertificationFilterParams(
                                type,
                                pubkey,
                                getTemplateFilterType(),
                                getTimeRangeFilterType()
                            )
                        )
                    }
                }
            }
        }

        requireView().findViewById<TagFlowLayout>(R.id.flowLayout_template_type).apply {
            // Only one template can be selected, which is why getTemplateFilterType reads just the
            // first selected index.
            setMaxSelectCount(1)
        }

        // Only type 0 starts a refresh as soon as the view exists.
        if(arguments?.getInt("type") == 0) requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoRefresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These assignments happen here rather than in onViewCreated, so the refresh listener
        // above depends on this having run.
        viewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
        mViewModel = ViewModelProviders.of(this).get(CertificationListViewModel::class.java)

        viewModel.mAccount.observe(
            viewLifecycleOwner,
            Observer { 
                // On success the account is kept for later filter rebuilds. Only type 0 applies a
                // default filter of empty template and 0 time range; other types wait for
                // onResume, the drawer button or a finished remote refresh.
                if(it?.status == Status.SUCCESS){
                    mAccount = it.data
                    it.data?.apply {
                        this.publickey?.let { pubkey ->
                            adapter.setCurrentPubKey(pubkey)
                            arguments?.apply {
                                val type = getInt("type")
                                if(type == 0){
                                    mViewModel.setCertificationFilterParams(CertificationFilterParams(type, pubkey, "", 0))
                                }
                            }
                        }
                    }
                }
            }
        )

        viewModel.mRemoteCertifications.observe(
            viewLifecycleOwner,
            Observer {
                // ERROR ends the refresh too, so the spinner never stays up after a failed
                // request.
                if(it?.status != Status.LOADING) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh()
                    // reload the filtered local list once the remote refresh is done
                    mAccount?.publickey?.let { pubkey ->
                        adapter.setCurrentPubKey(pubkey)
                        arguments?.apply {
                            val type = getInt("type")
                            mViewModel.setCertificationFilterParams(
                                CertificationFilterParams(
                                    type,
                                    pubkey,
                                    getTemplateFilterType(),
                                    getTimeRangeFilterType()
                                )
                            )
                        }
                    }
                }
            }
        )

        // The drawer's template tags are rebuilt whenever the shared template name list changes.
        arguments?.apply {
            val type = getInt("type")
            viewModel.mTemplateNameList.observe(viewLifecycleOwner, TemplateObserver(type))
        }

        mViewModel.mLastUpdateTime.observe(viewLifecycleOwner, Observer { data ->
            data?.data?.let {
                // Non-success results leave the previous timestamp in place.
                if(data.status == Status.SUCCESS)
                    mLastUpdateTime = it
            }
        })

        mViewModel.mLocalCertificationAssets.observe(
            viewLifecycleOwner,
            Observer { assets ->
                adapter.submitList(assets)
            })

        // Decides which template to open for the tapped asset. Example: an asset with non-empty
        // signatures gets templateType 1 and, if a template record came back, its detailMD5 is
        // checked against the cached detail files; an asset without signatures gets type 0 and
        // createMD5. A null record goes straight to download; a null MD5 field or a null
        // mCertificationAsset does nothing.
        mViewModel.mSelectedTemplate.observe(
            viewLifecycleOwner, Observer {
                if(it?.status == Status.SUCCESS){
                    mCertificationAsset?.let {asset ->
                        var templateType = 0
                        if(asset.signatures?.isNotEmpty() == true){
                            templateType = 1
                            if(it.data != null){
                                it.data?.detailMD5?.let { md5 ->
                                    openCertificationPage(asset, md5, templateType)
                                }
                            }else{
                                asset.header.templateId?.apply {
                                    downloadAndOpenTemplate(asset.header.assetId, this, templateType)
                                }
                            }
                        }else{
                            if(it.data != null){
                                it.data?.createMD5?.let { md5 ->
                                    openCertificationPage(asset, md5, templateType)
                                }
                            }else{
                                asset.header.templateId?.apply {
                                    downloadAndOpenTemplate(asset.header.assetId, this, templateType)
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * The drawer listener unlocks the drawer once this opens it.
     */
    fun openCertificationFilterDrawer(){
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.END)
    }

    /**
     * Each call observes a new LiveData tied to the view lifecycle; LOADING shows the loading
     * view, SUCCESS and ERROR hide it, and ERROR also toasts the message.
     */
    fun receiveCertificationAsset(code: String){
        mViewModel.receiveCertificationAsset(code).observe(viewLifecycleOwner, Observer {
            when(it?.status){
                Status.SUCCESS ->{
                    hideLoadingView()
                }
                Status.ERROR -> {
                    hideLoadingView()
                    activity?.run {
                        toast(this, it?.message)
                    }
                }
                Status.LOADING -> {
                    showLoadingView()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the current drawer filter each time the fragment resumes, for example after
        // returning from the edit or detail screen; skipped while no account has been delivered.
        mAccount?.apply {
            publickey?.let {
                adapter.setCurrentPubKey(it)
                arguments?.apply {
                    val type = getInt("type")
                    mViewModel.setCertificationFilterParams(CertificationFilterParams(type, it, getTemplateFilterType(), getTimeRangeFilterType()))
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Closing on stop means the drawer is shut when the user comes back.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
    }

    override fun onItemClick(itemView: View?, position: Int) {
        // A row tap only records the asset; template lookup waits until storage permission is
        // granted.
        adapter.currentList?.get(position)?.apply {
            mCertificationAsset = this
            checkStoragePermission()
        }
    }

    /**
     * Called by the delete dialog; the type argument is not read. Headers of type 1 are deleted
     * locally only; any other type is first deleted remotely, and the local copy is removed only
     * after the remote call succeeds.
     */
    override fun confirm(type: Int) {
        mCertificationAsset?.apply {
            if(this.header.type == 1){
                mViewModel.deleteCertificationAsset(this)
            }else{
                // Observed with the fragment itself rather than the view lifecycle.
                mViewModel.deleteRemoteCertificationAsset(this.header.assetId).observe(
                    this@CertificationListFragment,
                    Observer {
                        when(it?.status){
                            Status.SUCCESS ->{
                                hideLoadingView()
                                mViewModel.deleteCertificationAsset(this)
                            }
                            Status.ERROR ->{
                                hideLoadingView()
                                activity?.run {
                                    toast(this, it?.message, R.drawable.ic_action_alert)
                                }
                            }
                            Status.LOADING ->{
                                showLoadingView()
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Cancelling leaves mCertificationAsset set to the swiped row.
     */
    override fun cancel(type: Int) {}

    /**
     * A swipe-menu tap closes the menu, records the asset and shows a confirm dialog whose confirm
     * button calls back into confirm above.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, position: Int) {
        adapter.currentList?.get(position)?.apply {
            menuBridge?.closeMenu()

            mCertificationAsset = this
            val confirmDeleteDialog = AlertDialogFragment().apply {
                setArguments(Bundle().apply {
                    putString("body", "确定要删除吗？")
                    putString("cancelText", "取消")
                    putString("confirmText", "立即删除")
                })
                setConfirmButtonClickListener(this@CertificationListFragment)
            }
            confirmDeleteDialog.show(childFragmentManager, "AlertDialogFragment")
        }
    }

    /**
     * A template counts as cached only if its folder holds both a hidden marker named "." plus the
     * MD5 and the matching HTML file. Example: templateId "t1", md5 "abc", type 1 looks in
     * template/t1/detail for ".abc" and "detail.html"; a changed MD5 fails the check and forces a
     * download.
     */
    private fun checkTemplate(templateId: String, templateMd5: String, templateType: Int) : Boolean {
        val templateBaseDir = getAppCacheDir("template/$templateId/${if(templateType == 0) "create" else "detail"}")
        if(templateBaseDir.exists() && templateBaseDir.isDirectory){
           val md5FileExists = templateBaseDir.listFiles().firstOrNull {
                it.isHidden && TextUtils.equals(it.name, ".$templateMd5")
            }?.exists() ?: false
            val htmlFileExists = templateBaseDir.listFiles().firstOrNull {
                TextUtils.equals(it.name, if(templateType == 0) "create.html" else "detail.html")
            }?.exists() ?: false
            return (md5FileExists && htmlFileExists)
        }else{
            return false
        }
    }

    /**
     * Assets with no templateId are ignored.
     */
    private fun openCertificationPage(certification: CertificationAsset, templateMD5: String, templateType: Int){
        certification.header.templateId?.apply {
            if(checkTemplate(this, templateMD5, templateType)){
                goToCertificationActivity(certification.header.assetId, this, templateType)
            }else{
                downloadAndOpenTemplate(certification.header.assetId, this, templateType)
            }
        }
    }

    /**
     * Navigation goes through the grandparent fragment's NavController; if there is no
     * grandparent, nothing happens. Type 1 opens the detail screen and any other type opens the
     * edit screen, each given only the certification and template IDs.
     */
    private fun goToCertificationActivity(certificationId: String, templateId: String, templateType: Int){
        this.parentFragment?.parentFragment?.let {
            val bundle = Bundle().apply {
                putString("certificationId", certificationId)
                putString("templateId", templateId)
            }

            if(templateType == 1){
                NavHostFragment.findNavController(it).navigate(R.id.action_homeFragment_to_certificationDetailActivity, bundle)
            }else {
                NavHostFragment.findNavController(it).navigate(R.id.action_homeFragment_to_certificationEditActivity, bundle)
            }
        }
    }

    /**
     * Fetches the template record, then downloads the create or detail zip depending on
     * templateType; a missing record part or an empty zipUrl shows a toast instead.
     */
    private fun downloadAndOpenTemplate(certificationId: String, templateId: String, templateType: Int){
        viewModel.getCertificationTemplateDetail(templateId).observe(
            viewLifecycleOwner,
            Observer {
                when(it?.status){
                    Status.LOADING -> {showLoadingView()}
                    Status.ERROR -> {
                        hideLoadingView()
                        activity?.run {
                            toast(this, "无法获取证书模板")
                        }
                    }
                    Status.SUCCESS -> {
                        hideLoadingView()
                        if(templateType == 0){
                            if(it?.data?.create != null && !TextUtils.isEmpty(it.data?.create?.zipUrl)){
                                downloadTemplateFiles(certificationId, templateId, it.data.create!!.zipUrl, it.data.create!!.zipMd5, templateType)
                            }else{
                                activity?.run {
                                    toast(this, "无法获取编辑模板")
                                }
                            }
                        } else {
                            if(it?.data?.detail != null && !TextUtils.isEmpty(it.data?.detail?.zipUrl)){
                                downloadTemplateFiles(certificationId, templateId, it.data.detail!!.zipUrl, it.data.detail!!.zipMd5, templateType)
                            }else{
                                activity?.run {
                                    toast(this, "无法获取预览模板")
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * On grant, setting the selected template ID is what triggers the mSelectedTemplate observer;
     * on denial the denied permission's name is toasted.
     */
    private fun checkStoragePermission(){
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, this, permissions, object: PermissionsResultAction{
            override fun onGranted() {
                mCertificationAsset?.apply {
                    this.header?.templateId?.apply {
                        mViewModel.setSelectedTemplateId(this)
                    }
                }
            }

            override fun onDenied(permission: String) {
                activity?.run {
                    toast(this, permission)
                }
            }
        })
    }

    /**
     * The dirName built here is the same path checkTemplate inspects, so a finished download is
     * found the next time the asset is opened.
     */
    private fun downloadTemplateFiles(certificationId: String, templateId: String, zipUrl: String, zipMd5: String, templateType: Int){
        val inputData = Data.Builder()
            .putString("fileUrl",zipUrl)
            .putString("fileMD5", zipMd5)
            .putString("dirName","template/$templateId${if(templateType == 0) "/create" else "/detail"}")
            .build()

        val downloadAndUnZipWorkRequest = OneTimeWorkRequest.Builder(DownloadAndUnZipFileWorker::class.java)
            .setInputData(inputData)
            .build()

        // The observer is attached before the work is enqueued, so no state change is missed.
        // RUNNING shows the loading view and any finished state hides it, but only SUCCEEDED
        // navigates; failed or cancelled work just hides the loading view.
        val workInfoByIdLiveData = WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(downloadAndUnZipWorkRequest.id)
        workInfoByIdLiveData.observe(this, Observer<WorkInfo>{
            if (it != null && it.state.isFinished) {
                hideLoadingView()
                if(it.state == WorkInfo.State.SUCCEEDED){
                    goToCertificationActivity(certificationId, templateId, templateType)
                }
            } else {
                if(it?.state == WorkInfo.State.RUNNING)
                    showLoadingView()
            }
        })

        // A single unique name with REPLACE means a new download cancels any earlier one, so only
        // the latest tapped template can navigate.
        WorkManager.getInstance(requireContext())
            .beginUniqueWork("DownloadAndUnZipFileWorker", ExistingWorkPolicy.REPLACE, downloadAndUnZipWorkRequest)
            .enqueue()
    }

    /**
     * Returns the text of the selected tag's first child TextView, or an empty string when nothing
     * is selected; index 0 is the fixed first label added by TemplateObserver, so picking it
     * returns that label.
     */
    private fun getTemplateFilterType() : String{
        requireView().findViewById<TagFlowLayout>(R.id.flowLayout_template_type).apply {
            val selectedIndexSet: Set<Int>? = selectedList
            if (selectedIndexSet != null && selectedIndexSet.isNotEmpty()) {
                val selectedIndex = selectedIndexSet.elementAt(0)
                return (getChildAt(selectedIndex) as TagView).getChildAt(0).let {
                    (it as TextView).text.toString()
                }
            }
        }
        return ""
    }

    /**
     * The time-range filter is the integer stored in the checked radio button's tag; with none
     * checked, 0 (any time).
     */
    private fun getTimeRangeFilterType() : Int{
        // When no button is checked the group reports View.NO_ID, the lookup yields null and the 0
        // default applies.
        val rb = requireView().findViewById<XRadioGroup>(R.id.rg_certification_filter_time).findViewById<RadioButton>(
            requireView().findViewById<XRadioGroup>(R.id.rg_certification_filter_time).checkedRadioButtonId)
        return rb?.tag?.toString()?.toInt() ?: 0
    }

    /**
     * On SUCCESS this puts a fixed label at index 0 ahead of the received names, installs a fresh
     * TemplateNameAdapter and preselects index 0, so every new name list resets the drawer's
     * template choice.
     */
    inner class TemplateObserver(val type: Int) : Observer<Resource<List<String>>>{
        override fun onChanged(resource: Resource<List<String>>?) {
            if(resource?.status == Status.SUCCESS)
                resource.data?.let { data ->
                    var list = mutableListOf<String>().apply {
                        add(0, "全部类型")
                        addAll(data)
                    };
                    (TemplateNameAdapter(list)).also { adapter ->
                        requireView().findViewById<TagFlowLayout>(R.id.flowLayout_template_type).apply {
                            this@apply.adapter = adapter
                        }
                        adapter.setSelectedList(setOf(0))
                    }
                }
        }
    }
}
