/*
 * Shows a blurred full-screen search dialog that lists certification assets matching the typed
 * text and opens the tapped one's create or detail page, fetching its template first when the
 * cached copy is missing. Each edit sends the query to SearchViewModel, whose paged list feeds the
 * adapter. A tap stores the asset, asks for storage permission, and on grant hands its template id
 * to searchViewModel. The mSelectedTemplate observer then chooses create mode (0) for unsigned
 * assets and detail mode (1) otherwise. It either checks cached files by MD5 or downloads the zip
 * through one unique WorkManager job whose progress drives the shared loading dialog.
 */
package cn.eltevel.lianpin.feature.search

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.SmartAsyncPolicyHolder
import cn.eltevel.lianpin.adapter.CertificationAssetListAdapter
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.feature.LoadingFragment
import cn.eltevel.lianpin.feature.home.HomeViewModel
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.hideSoftKeyboard
import cn.eltevel.lianpin.permission.PermissionsManager
import cn.eltevel.lianpin.permission.PermissionsResultAction
import cn.eltevel.lianpin.showSoftKeyboard
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.widget.SpaceItemDecoration
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker

import com.ms_square.etsyblur.BlurConfig
import com.ms_square.etsyblur.BlurDialogFragment
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * The fragment is its own text watcher and list click listener, so search input and item taps
 * arrive as methods of this class.
 */
class SearchFragment : BlurDialogFragment(), TextWatcher, OnItemClickListener {

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var adapter: CertificationAssetListAdapter

    private lateinit var certificationListRcv: SwipeRecyclerView

    private lateinit var contentView: View

    private var isSoftKeyboardShow = false

    /**
     * Holds the last tapped asset; the permission callback and the selected-template observer both
     * read it later, so onItemClick must set it before checkStoragePermission runs.
     */
    private var mCertificationAsset: CertificationAsset? = null

    private var loadingFragment: LoadingFragment? = null

    /**
     * This is an instance method, so callers need a SearchFragment to create another; the key goes
     * into arguments and is read back in onViewCreated to configure the adapter.
     */
    fun newInstance(currentPubKey: String): SearchFragment {
        val fragment = SearchFragment()

        val bundle = Bundle()
        bundle.putString("currentPubKey", currentPubKey)
        fragment.arguments = bundle

        fragment.setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.SearchDialogStyle
        )

        return fragment
    }

    override fun onStart() {
        super.onStart()
        // Only on API 23 and above, the dialog is laid out behind the status bar, which is tinted
        // with the same translucent black as the blur overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            dialog?.window?.apply {
                statusBarColor = Color.parseColor("#A8000000")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        contentView = View.inflate(context, R.layout.search_dialog, null)

        certificationListRcv = contentView.findViewById(R.id.rcv_certification_list)

        val searchEditText = contentView.findViewById<EditText>(R.id.et_search)

        searchEditText.addTextChangedListener(this)

        // Returning true consumes every editor action, but only Done hides the keyboard.
        searchEditText.setOnEditorActionListener{
            view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                context?.let { hideSoftKeyboard(it, view) }
            }
            true
        }

        // Keyboard visibility is inferred from how much of the root view is covered: with a root
        // height of 1920 and a visible bottom of 1100, the difference of 820 exceeds 640 (a
        // third), so the keyboard counts as shown.
        searchEditText.viewTreeObserver.addOnGlobalLayoutListener(
            object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val r = Rect()
                    activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)

                    val screenHeight =  activity?.window?.decorView?.rootView?.height
                    screenHeight?.let {
                        val heightDifference = it - r.bottom
                        isSoftKeyboardShow = heightDifference > (it / 3)
                    }
                }

            }
        )

        // The keyboard request waits 500 ms instead of running while the view is still being
        // created.
        searchEditText.postDelayed({
            context?.let { context -> showSoftKeyboard(context, searchEditText) }
        }, 500)

        // Cancel first closes the keyboard if the layout heuristic says it is open; only a press
        // with the keyboard hidden dismisses the dialog.
        contentView.findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            if (isSoftKeyboardShow) {
                context?.let {
                    hideSoftKeyboard(it, searchEditText)
                }

            } else {
                dismiss()
            }
        }

        return contentView
    }

    override fun blurConfig(): BlurConfig {
        return BlurConfig.Builder()
            .overlayColor(Color.parseColor("#A8000000"))
            .asyncPolicy(SmartAsyncPolicyHolder.INSTANCE.smartAsyncPolicy())
            .build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here, before onActivityCreated subscribes submitList to it, so the paged-list
        // observer never sees an uninitialised adapter.
        adapter = CertificationAssetListAdapter()

        arguments?.getString("currentPubKey")?.let {
            adapter.setCurrentPubKey(it)
        }

        certificationListRcv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val spaceHeight = resources.getDimension(R.dimen._12sdp).toInt()
        certificationListRcv.addItemDecoration(SpaceItemDecoration(0, 0, 0, spaceHeight))
        certificationListRcv.setOnItemClickListener(this)
        certificationListRcv.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // HomeViewModel is shared with the host activity, while SearchViewModel belongs to this
        // dialog alone; activity!! throws if the fragment is detached.
        homeViewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)

        searchViewModel.mLocalCertifications.observe(
            viewLifecycleOwner,
            Observer<PagedList<CertificationAsset>> {
                adapter.submitList(it)
            }
        )

        // Non-success results are ignored, and nothing happens unless a tapped asset is stored.
        searchViewModel.mSelectedTemplate.observe(
            viewLifecycleOwner,
            Observer<Resource<Template>> { res ->
                if (res != null && res.status == Status.SUCCESS) {
                    mCertificationAsset?.let { asset ->
                        val data = res.data
                        // An asset with null or empty signatures is opened in create mode (0); any
                        // signature means detail mode (1).
                        if (asset.signatures.isNullOrEmpty()) { // create a new certification
                            // With template data present but a null MD5 nothing opens; only when
                            // data is null is the template downloaded directly.
                            if (data != null) {
                                data.createMD5?.let { md5 ->
                                    openCertificationPage(asset, md5, 0)
                                }

                            } else {
                                asset.header.templateId?.let { templateId ->
                                    downloadAndOpenTemplate(asset.header.assetId, templateId, 0)
                                }
                            }

                        } else {
                            if (data != null) {
                                data.detailMD5?.let { md5 ->
                                    openCertificationPage(asset, md5, 1)
                                }

                            } else {
                                asset.header.templateId?.let { templateId ->
                                    downloadAndOpenTemplate(asset.header.assetId, templateId, 1)
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    override fun afterTextChanged(s: Editable?) {
        searchViewModel.setQueryStr(s.toString())
    }

    override fun onItemClick(itemView: View?, position: Int) {
        // A null list or an unloaded paging placeholder at that position makes the tap a no-op.
        adapter.currentList?.get(position)?.let { item ->
            mCertificationAsset = item
            checkStoragePermission()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // templateType: 0 for the create template, 1 for the detail template
    private fun openCertificationPage(certification: CertificationAsset, templateMD5: String, templateType: Int) {
        // Assets without a template id are silently skipped.
        certification.header.templateId?.let { templateId ->
            if (checkTemplate(templateId, templateMD5, templateType)) {
                goToCertificationActivity(certification.header.assetId, templateId, templateType)

            } else {
                downloadAndOpenTemplate(certification.header.assetId, templateId, templateType)
            }

        }
    }

    private fun checkTemplate(templateId: String, templateMd5: String, templateType: Int) : Boolean {

        // The folder is template/<templateId>/create or /detail, the same path
        // downloadTemplateFiles passes as dirName; if getAppCacheDir gives null the cache counts
        // as invalid.
        getAppCacheDir("template/$templateId/${if (templateType == 0) "create" else "detail"}")?.let { templateDir ->

            if (!templateDir.exists() || !templateDir.isDirectory) {
                return false
            }

            // A hidden marker file named with a dot and the expected MD5 proves the cached files
            // match the current template version.
            val md5File = templateDir.listFiles().firstOrNull {
                it.isHidden && TextUtils.equals(it.name, ".$templateMd5")
            }

            val md5IsExists = md5File != null && md5File.exists()

            // The entry page must also exist, create.html for mode 0 and detail.html otherwise;
            // both checks must pass.
            val htmlFile = templateDir.listFiles().firstOrNull {
                TextUtils.equals(it.name, if (templateType == 0) "create.html" else "detail.html")
            }

            val htmlIsExist = htmlFile != null && htmlFile.exists()

            return md5IsExists && htmlIsExist
        }

        return false
    }

    private fun goToCertificationActivity(certificationId: String, templateId: String, templateType: Int) {
        // Navigation goes through the grandparent fragment's nav controller; if there is no
        // grandparent the call does nothing.
        parentFragment?.parentFragment?.let { grandParentFragment ->
            val args = Bundle()
            args.putString("certificationId", certificationId)
            args.putString("templateId", templateId)
            NavHostFragment.findNavController(grandParentFragment).navigate(
                if (templateType == 1)
                    R.id.action_homeFragment_to_certificationDetailActivity
                else
                    R.id.action_homeFragment_to_certificationEditActivity,
                args
            )
        }
    }

    private fun downloadAndOpenTemplate(certificationId: String, templateId: String, templateType: Int) {
        // Each call observes a new LiveData from HomeViewModel; LOADING shows the loading dialog
        // and ERROR hides it with a toast.
        homeViewModel.getCertificationTemplateDetail(templateId).observe(
            viewLifecycleOwner,
            Observer<Resource<TemplateSubType>> { res ->
                res?.let {
                    when(it.status) {
                        Status.LOADING -> {
                            showLoadingView()
                        }
                        Status.ERROR -> {
                            hideLoadingView()
                            activity?.toast("无法获取证书模板")
                        }
                        Status.SUCCESS -> {
                            hideLoadingView()
                            // Mode 0 uses the create template and mode 1 the detail template; a
                            // missing template or empty zip URL falls through to the toast.
                            if (templateType == 0) {
                                it.data?.create?.let { createTemplate ->
                                    if (!TextUtils.isEmpty(createTemplate.zipUrl)) {
                                        downloadTemplateFiles(certificationId, templateId, createTemplate.zipUrl, createTemplate.zipMd5, templateType)
                                        // Leaving the observer here skips the failure toast below
                                        // once the download has started.
                                        return@Observer
                                    }
                                }

                                activity?.toast("无法获取编辑模板")
                            } else {
                                it.data?.detail?.let { detailTemplate ->
                                    if (!TextUtils.isEmpty(detailTemplate.zipUrl)) {
                                        downloadTemplateFiles(certificationId, templateId, detailTemplate.zipUrl, detailTemplate.zipMd5, templateType)
                                        return@Observer
                                    }
                                }

                                activity?.toast("无法获取预览模板")
                            }
                        }
                    }
                }
            }
        )
    }

    private fun checkStoragePermission() {
        // Only after the permission is granted is the tapped asset's template id handed to
        // searchViewModel; the next step runs in the mSelectedTemplate observer.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, this,
            arrayOf(WRITE_EXTERNAL_STORAGE),
            object : PermissionsResultAction {
                override fun onGranted() {
                    mCertificationAsset?.header?.templateId?.let {
                        searchViewModel.setSelectedTemplateId(it)
                    }
                }

                override fun onDenied(permission: String) {
                    // On denial the toast shows the permission name itself.
                    activity?.toast(permission)
                }

            })
    }

    private fun downloadTemplateFiles(
        certificationId: String,
        templateId: String,
        zipUrl: String,
        zipMD5: String,
        templateType: Int
    ) {
        // The worker receives the zip URL, its MD5 and the target folder, which matches the path
        // checkTemplate later inspects.
        val data = Data.Builder()
            .putString("fileUrl", zipUrl)
            .putString("fileMD5", zipMD5)
            .putString("dirName", "template/$templateId/" + if (templateType == 0) "create" else "detail")
            .build()
        val downloadFileWork = OneTimeWorkRequest.Builder(DownloadAndUnZipFileWorker::class.java)
            .setInputData(data)
            .build()

        // The observer is registered before enqueueing and is tied to the fragment's lifecycle
        // rather than the view's. Any finished state (succeeded, failed or cancelled) hides the
        // loading dialog, but only SUCCEEDED navigates; RUNNING shows it.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(downloadFileWork.id)
            .observe(
                this,
                Observer { workInfo: WorkInfo? ->
                    if (workInfo != null && workInfo.state.isFinished) {
                        hideLoadingView()
                        if (workInfo.state == WorkInfo.State.SUCCEEDED) {

                            goToCertificationActivity(certificationId, templateId, templateType)
                        }

                    } else if (workInfo?.state == WorkInfo.State.RUNNING) {
                        showLoadingView()
                    }
                }
            )

        // All downloads share one unique name with REPLACE, so a new tap cancels any unfinished
        // earlier download and starts this one.
        WorkManager.getInstance(requireContext())
            .beginUniqueWork(
                "DownloadAndUnZipFileWorker",
                ExistingWorkPolicy.REPLACE, downloadFileWork
            )
            .enqueue();
    }

    /**
     * A single LoadingFragment is reused and made non-cancelable; the isAdded check stops a second
     * show while it is already displayed.
     */
    fun showLoadingView() {
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment()
        }

        loadingFragment?.isCancelable = false
        if (loadingFragment?.isAdded!!.not()) {
            loadingFragment?.show(childFragmentManager, "LoadingFragment")
        }
    }

    /**
     * Does nothing if the loading dialog was never created.
     */
    fun hideLoadingView() {
        loadingFragment?.dismiss()
    }
}
