package cn.eltevel.lianpin.feature.certification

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

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.CertificationTemplateSectionTypeAdapter
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.vo.TemplateSectionEntity
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.choose_certification_type_activity.*

/**
 * Lists the template types with their templates. Choosing one downloads its create template (the
 * worker skips a template already unpacked), stores the Template and opens the edit page, which
 * makes the new draft.
 */
class ChooseCertificationTypeActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
    private lateinit var viewModel: ChooseCertificationTypeViewModel
    private lateinit var adapter: CertificationTemplateSectionTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_certification_type_activity)
        btn_back.setOnClickListener { finish() }
        adapter = CertificationTemplateSectionTypeAdapter(emptyList())
        adapter.onItemClickListener = this
        rcv_certification_template_type.layoutManager = LinearLayoutManager(this)
        rcv_certification_template_type.adapter = adapter
        viewModel = ViewModelProviders.of(this).get(ChooseCertificationTypeViewModel::class.java)
        viewModel.getCertificationTemplateList().observe(this, Observer { result ->
            when (result?.status) {
                // Flattened into one list: a header row with the type's name, then a row per
                // template. For example, types with 2 and 1 templates give 5 rows.
                Status.SUCCESS -> adapter.setNewData(result.data.orEmpty().flatMap { type ->
                    listOf(TemplateSectionEntity(true, type.name)) + type.list.map { TemplateSectionEntity(it) }
                })
                Status.ERROR -> toast(result.message)
                else -> {
                }
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Header rows and rows without a template are ignored.
        val templateSubType = this.adapter.getItem(position)?.takeUnless { it.isHeader }?.t ?: return
        val create = templateSubType.create
        if (create == null || TextUtils.isEmpty(create.zipUrl)) {
            toast("无法获取编辑模板")
            return
        }
        // The zip is unpacked under template/<id>/create, where the edit page loads create.html.
        val zipFileWork = OneTimeWorkRequest.Builder(DownloadAndUnZipFileWorker::class.java)
            .setInputData(
                Data.Builder()
                    .putString("fileUrl", create.zipUrl)
                    .putString("fileMD5", create.zipMd5)
                    .putString("dirName", "template/${templateSubType.id}/create")
                    .build()
            ).build()
        // Observed by the request's id before it is enqueued. Loading shows only while the
        // download runs and hides on any finished state. Only SUCCEEDED opens the editor.
        WorkManager.getInstance().getWorkInfoByIdLiveData(zipFileWork.id)
            .observe(this, Observer { status ->
                if (status != null && status.state.isFinished) {
                    hideLoadingView()
                    if (status.state == WorkInfo.State.SUCCEEDED) {
                        goToCertificationEditActivity(templateSubType)
                    }
                } else if (status?.state == WorkInfo.State.RUNNING) {
                    showLoadingView()
                }
            })
        // Unique name with REPLACE: a second tap cancels a pending download. The observer of the
        // cancelled request sees a finished state, so it only hides the loading view.
        WorkManager.getInstance()
            .beginUniqueWork("DownloadAndUnZipFileWorker", ExistingWorkPolicy.REPLACE, zipFileWork)
            .enqueue()
    }

    private fun goToCertificationEditActivity(templateSubType: TemplateSubType) {
        // Stores the hashes of the create and detail zips together with the id and name.
        viewModel.updateTemplate(
            Template(templateSubType.id, templateSubType.name, templateSubType.create?.zipMd5, templateSubType.detail?.zipMd5)
        )
        val intent = Intent(this, CertificationEditActivity::class.java)
        intent.putExtra("templateId", templateSubType.id)
        intent.putExtra("templateName", templateSubType.name)
        startActivity(intent)
        // Finished so that going back from the editor skips this list.
        finish()
    }
}
