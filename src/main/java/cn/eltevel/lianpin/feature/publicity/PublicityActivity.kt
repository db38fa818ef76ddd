package cn.eltevel.lianpin.feature.publicity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.io.File

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.CertificationAssetListAdapter
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.vo.CertificationFilterParams
import cn.eltevel.lianpin.feature.certification.CertificationDetailActivity
import cn.eltevel.lianpin.feature.home.CertificationListViewModel
import cn.eltevel.lianpin.feature.home.HomeViewModel
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.widget.CompatToolbar
import cn.eltevel.lianpin.widget.SpaceItemDecoration
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker

import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * The drawer's publicity wall (公示墙): the signed-in account's certificates published on chain and
 * not revoked since, newest first, from the database (no server route lists them). A tap opens the
 * detail screen as the home lists do, once its template is downloaded.
 */
class PublicityActivity : BaseActivity(), OnItemClickListener {

    private val adapter = CertificationAssetListAdapter()
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var viewModel: CertificationListViewModel
    private var mCertificationAsset: CertificationAsset? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publicity)
        findViewById<CompatToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<SwipeRecyclerView>(R.id.rcv_certification_list).apply {
            layoutManager = LinearLayoutManager(this@PublicityActivity)
            addItemDecoration(SpaceItemDecoration(0, 0, 0, resources.getDimension(R.dimen._12sdp).toInt()))
            setOnItemClickListener(this@PublicityActivity)
            adapter = this@PublicityActivity.adapter
        }

        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        viewModel = ViewModelProviders.of(this).get(CertificationListViewModel::class.java)
        // Nothing is listed until the account's public key is known; a later key replaces the
        // query.
        homeViewModel.mAccount.observe(this, Observer {
            it?.data?.publickey?.let { pubkey ->
                adapter.setCurrentPubKey(pubkey)
                // Type 3 selects the publicity wall query, with no template or time filter.
                viewModel.setCertificationFilterParams(CertificationFilterParams(3, pubkey, "", 0))
            }
        })
        viewModel.mLocalCertificationAssets.observe(this, Observer { assets ->
            adapter.submitList(assets)
            // The empty view shows for a null page as well as an empty one.
            findViewById<View>(R.id.tv_publicity_empty).visibility = if (assets.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
        // A published certificate is signed: it opens in the detail template, from the cache when
        // its marker file holds the MD5 of the stored template, else downloaded first.
        viewModel.mSelectedTemplate.observe(this, Observer {
            // The asset is read when the template answer arrives, so a second tap before then
            // opens the later asset.
            val asset = mCertificationAsset
            val templateId = asset?.header?.templateId
            // LOADING and ERROR answers open nothing; neither does an asset without a template id.
            if (it?.status != Status.SUCCESS || templateId == null) return@Observer
            val dir = getAppCacheDir("template/$templateId/detail")
            // A new template MD5 names another marker file, so a changed template is downloaded
            // again.
            if (File(dir, ".${it.data?.detailMD5}").exists() && File(dir, "detail.html").exists()) open(asset)
            else downloadAndOpenTemplate(asset, templateId)
        })
    }

    override fun onItemClick(itemView: View?, position: Int) {
        // PagedList gives null for a row not yet loaded; nothing is opened then.
        mCertificationAsset = adapter.currentList?.get(position)
        mCertificationAsset?.header?.templateId?.let { viewModel.setSelectedTemplateId(it) }
    }

    private fun downloadAndOpenTemplate(asset: CertificationAsset, templateId: String) {
        homeViewModel.getCertificationTemplateDetail(templateId).observe(this, Observer {
            when (it?.status) {
                Status.LOADING -> showLoadingView()
                Status.ERROR -> {
                    hideLoadingView()
                    toast(this, "无法获取证书模板")
                }
                Status.SUCCESS -> {
                    hideLoadingView()
                    val detail = it.data?.detail
                    // Without a zip URL there is nothing to download.
                    if (detail == null || TextUtils.isEmpty(detail.zipUrl)) return@Observer toast(this, "无法获取预览模板")
                    val request = OneTimeWorkRequest.Builder(DownloadAndUnZipFileWorker::class.java).setInputData(Data.Builder()
                        .putString("fileUrl", detail.zipUrl).putString("fileMD5", detail.zipMd5)
                        .putString("dirName", "template/$templateId/detail").build()).build()
                    // Only SUCCEEDED opens the asset; a failed or replaced download opens nothing.
                    WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.id).observe(this, Observer { work ->
                        if (work?.state == WorkInfo.State.SUCCEEDED) open(asset)
                    })
                    // One unique name serves all templates, so REPLACE cancels any download still
                    // running, for this template or another.
                    WorkManager.getInstance(this)
                        .beginUniqueWork("DownloadAndUnZipFileWorker", ExistingWorkPolicy.REPLACE, request).enqueue()
                }
            }
        })
    }

    private fun open(asset: CertificationAsset) = startActivity(Intent(this, CertificationDetailActivity::class.java)
        .putExtra("certificationId", asset.header.assetId).putExtra("templateId", asset.header.templateId))
}
