/*
 * Shows one contact's details from an activity-scoped ContactViewModel and opens the detail page
 * of any certification the user taps. onViewCreated wires the back button, title and an empty
 * certification list, and onActivityCreated then gets the ViewModel and observes the contact
 * resource, whose LOADING, SUCCESS and ERROR states drive the loading view and fill the fields, QR
 * code, list and images. A tap first checks the local template cache under
 * "template/<templateId>/detail". If that check fails, the page fetches the remote template
 * detail, downloads and unzips it through a unique WorkManager job into that same directory, and
 * opens CertificationDetailActivity when the job succeeds.
 */
package cn.eltevel.lianpin.feature.contact

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.navigation.fragment.NavHostFragment
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.ContactCertificationListAdapter
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.feature.certification.CertificationDetailActivity
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.QRCodeEncoder
import cn.eltevel.lianpin.widget.CircleTransform
import cn.eltevel.lianpin.widget.SpaceItemDecoration
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.contact_detail_fragment.*

/**
 * Detail page of a single contact (单个联系人详情)
 *
 */
class ContactDetailFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener {

    // newInstance sets no arguments, and without a "contactId" argument loadGroupContactDetail
    // observes nothing, so the page stays empty.
    companion object {
        fun newInstance() = ContactDetailFragment()
    }

    // Set in onActivityCreated from the activity's scope, so it is shared with other fragments of
    // the same activity; it must not be read before that call.
    private lateinit var mViewModel: ContactViewModel
    // Starts empty and is filled by setNewData when the contact arrives; onItemClick reads the
    // tapped item from this field.
    private lateinit var adapter: ContactCertificationListAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.contact_detail_fragment, container, false)
    }

    // The synthetic view properties resolve against the layout inflated in onCreateView, so all
    // view setup happens here.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        btn_back.setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack()
        }
        // to set contact title
        arguments?.run {
            // The title is set only when a "groupName" argument is present; otherwise it keeps
            // whatever the layout gives it.
            getString("groupName")?.run {
                tv_title.text = this
            }
        }

        adapter = ContactCertificationListAdapter(R.layout.item_certification_list, emptyList())
        adapter.onItemClickListener = this
        rcv_certification_list.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The dimension is truncated to whole pixels, and only the last of the four
        // SpaceItemDecoration values is non-zero.
        val verticalSpacingPx = resources.getDimension(R.dimen._12sdp).toInt()
        rcv_certification_list.addItemDecoration(SpaceItemDecoration(0, 0, 0, verticalSpacingPx))
        rcv_certification_list.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is not attached; the shared scope lets other screens
        // of this activity reuse the same ViewModel.
        mViewModel =
            ViewModelProviders.of(activity!!).get(ContactViewModel::class.java)
        // Must run after mViewModel is assigned, because the load goes through it.
        loadGroupContactDetail()
    }

    private fun loadGroupContactDetail() {
        arguments?.run {
            getString("contactId")?.let { contactId ->
                mViewModel.getGroupContactDetail(contactId).observe(this@ContactDetailFragment.viewLifecycleOwner,
                    Observer {
                        it?.run {
                            // LOADING shows the loading view, and both SUCCESS and ERROR hide it
                            // again.
                            when (status) {
                                Status.SUCCESS -> {
                                    hideLoadingView()
                                    data?.run {
                                        tv_contact_name.text = name
                                        // Each info row is made visible only when its value is
                                        // non-null; a null leaves the row as the layout defines
                                        // it, while an empty string still shows the row.
                                        sex?.let {
                                            infoTextLayout_gender.visibility = VISIBLE
                                            infoTextLayout_gender.textValue = it
                                        }
                                        nation?.let {
                                            infoTextLayout_ethnic.visibility = VISIBLE
                                            infoTextLayout_ethnic.textValue = it
                                        }
                                        birth?.let {
                                            infoTextLayout_birthday.visibility = VISIBLE
                                            infoTextLayout_birthday.textValue = it
                                        }
                                        address?.let {
                                            infoTextLayout_address.visibility = VISIBLE
                                            infoTextLayout_address.textValue = it
                                        }


                                        idNum?.let {
                                            infoTextLayout_idNumber.visibility = VISIBLE
                                            infoTextLayout_idNumber.textValue = it
                                        }
                                        phone?.let {
                                            infoTextLayout_phone.visibility = VISIBLE
                                            infoTextLayout_phone.textValue = it
                                        }
                                        email?.let {
                                            infoTextLayout_email.visibility = VISIBLE
                                            infoTextLayout_email.textValue = it
                                        }
                                        ethAddress?.let {
                                            ll_contact_ethAddress.visibility = VISIBLE
                                            // The regex adds a space after every four characters,
                                            // e.g. "abcd1234ef" becomes "abcd 1234 ef"; the "0x"
                                            // prefix exists only in this label, and the QR code
                                            // encodes the raw value.
                                            tv_contact_ethAddress.text = "数字身份码\n0x  " + it.replace("(.{4})".toRegex(), "$1 ")
                                            // set qr-code; the resources and the view are taken here, while
                                            // the fragment still has them
                                            val res = resources
                                            val qrCodeView = iv_contact_ethAddress_qrCode
                                            // Decoding the icon and encoding the QR code run on
                                            // the disk IO executor, off the main thread; post
                                            // hands the bitmap back to the view's UI thread. The
                                            // size is the _80sdp dimension in pixels, and the
                                            // chain icon is passed to the encoder.
                                            AppExecutors().diskIO().execute {
                                                val chainIcon = BitmapFactory.decodeResource(res, R.drawable.ic_chain)
                                                val qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(
                                                    it,
                                                    res.getDimensionPixelSize(R.dimen._80sdp),
                                                    Color.BLACK,
                                                    Color.WHITE,
                                                    chainIcon
                                                )
                                                qrCodeView.post {
                                                    qrCodeView.setImageBitmap(qrCodeBitmap)
                                                }
                                            }
                                        }

                                        // Each certificate's asset field holds a JSON string
                                        // parsed into a CertificationAsset; a null certificates
                                        // list leaves the adapter unchanged, and a malformed
                                        // string makes Gson throw.
                                        val type = object : TypeToken<CertificationAsset>() {}.type
                                        this.certificates?.map {
                                            Gson().fromJson<CertificationAsset>(
                                                it.asset,
                                                type
                                            ) as CertificationAsset
                                        }?.also {
                                            adapter.setNewData(it)
                                        }

                                        idcardFront?.let {
                                            Glide.with(this@ContactDetailFragment.context).load(it)
                                                .crossFade()
                                                .into(iv_id_card_front)
                                        }

                                        idcardBack?.let {
                                            Glide.with(this@ContactDetailFragment.context).load(it)
                                                .crossFade()
                                                .into(iv_id_card_back)
                                        }

                                        // Only a true value sets the green badge, at the end
                                        // position of the name; false changes nothing, so a badge
                                        // set earlier stays.
                                        if (authenticated) {
                                            tv_contact_name.setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                R.drawable.ic_account_authenticated_green,
                                                0
                                            )
                                        }

                                        // A null or empty headImage loads the default avatar
                                        // resource, and a failed load falls back to the same
                                        // image; either way the result is cropped to a circle.
                                        Glide.with(this@ContactDetailFragment.context).load(
                                            if (TextUtils.isEmpty(headImage)) R.drawable.ic_default_user_avatar else headImage
                                        ).crossFade().transform(CircleTransform(context))
                                            .error(R.drawable.ic_default_user_avatar)
                                            .into(iv_contact_avatar)
                                    }
                                }
                                Status.ERROR -> {
                                    hideLoadingView()
                                    // The error message is toasted only while an activity is
                                    // attached.
                                    activity?.run { toast(this, message) }
                                }
                                Status.LOADING -> {
                                    showLoadingView()
                                }
                            }
                        }
                    })
            }
        }
    }

    // The position is looked up in the adapter field rather than the adapter parameter, and a null
    // item is skipped.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = this.adapter.getItem(position)

        item?.run {
            openCertificationDetailPage(this)
        }
    }

    private fun openCertificationDetailPage(certification: CertificationAsset) {
        // A certification without a templateId cannot be opened, so a tap on it does nothing.
        certification.header.templateId?.let { templateId ->
            // Do we have the template version in local?
            mViewModel.getLocalCertificationTemplate(templateId).observe(this, Observer {
                it?.run {
                    // Only SUCCESS is handled here. The local template is used only when a record
                    // exists and checkTemplate confirms the cached files match its detailMD5;
                    // otherwise the template is fetched remotely.
                    if (status == Status.SUCCESS) {
                        val template = data
                        if (template != null && checkTemplate(
                                templateId,
                                template.detailMD5
                            )
                        ) {
                            goToCertificationDetailActivity(certification.header.assetId, templateId)
                        } else {
                            downloadAndOpenTemplate(certification.header.assetId, templateId)
                        }
                    }
                }
            })
        }
    }

    // Fetches the template detail remotely, then downloads its files
    private fun downloadAndOpenTemplate(certificationId: String, templateId: String) {
        // Status drives the loading view the same way as the contact load.
        mViewModel.getRemoteCertificationTemplateDetail(templateId).observe(this, Observer {
            it?.run {
                when (status) {
                    Status.LOADING -> {
                        showLoadingView()
                    }
                    Status.ERROR -> {
                        hideLoadingView()
                        activity?.run { toast(this, message) }
                    }
                    Status.SUCCESS -> {
                        hideLoadingView()
                        // If data or its detail is null, the flow ends after the loading view is
                        // hidden, and nothing is downloaded.
                        data?.detail?.run {
                            downloadTemplateFiles(
                                certificationId,
                                templateId,
                                zipUrl,
                                zipMd5
                            )
                        }
                    }
                }
            }
        })
    }

    private fun downloadTemplateFiles(
        certificationId: String,
        templateId: String,
        zipUrl: String,
        zipMD5: String
    ) {
        // dirName is the same relative path that checkTemplate later inspects for the cached
        // template.
        val input = Data.Builder()
            .putString("fileUrl", zipUrl)
            .putString("fileMD5", zipMD5)
            .putString(
                "dirName",
                "template/$templateId/detail"
            )
            .build()
        val request = OneTimeWorkRequest.Builder(DownloadAndUnZipFileWorker::class.java)
            .setInputData(input).build()
        // The observer is keyed to this request's id and registered before the work is enqueued.
        // RUNNING shows the loading view and any finished state hides it, but only SUCCEEDED opens
        // the detail page; FAILED or CANCELLED just ends the wait.
        WorkManager.getInstance().getWorkInfoByIdLiveData(request.id)
            .observe(this@ContactDetailFragment, Observer {
                if (it != null && it.state.isFinished) {
                    hideLoadingView()
                    if (it.state == WorkInfo.State.SUCCEEDED) {
                        goToCertificationDetailActivity(certificationId, templateId)
                    }
                } else if (it != null && it.state == WorkInfo.State.RUNNING) {
                    showLoadingView()
                }
            })
        // With one unique name and REPLACE, a new download cancels a pending or running one.
        // Tapping a second certificate mid-download therefore makes the first request finish as
        // CANCELLED, so its page is not opened.
        WorkManager.getInstance()
            .beginUniqueWork(
                "DownloadAndUnZipFileWorker",
                ExistingWorkPolicy.REPLACE, request
            ).enqueue()
    }

    private fun goToCertificationDetailActivity(certificationId: String, templateId: String) {
        // The extras keys "certificationId" and "templateId" are what this page passes to
        // CertificationDetailActivity.
        Intent(context, CertificationDetailActivity::class.java).also {
            it.putExtras(Bundle().apply {
                putString("certificationId", certificationId)
                putString("templateId", templateId)
            })
            startActivity(it)
        }
    }

    // Returns true only when the MD5 is non-empty, the cache directory exists, and it holds both a
    // hidden file named "." plus the MD5 and a "detail.html"; e.g. an MD5 of "abc" needs ".abc". A
    // name starting with a dot counts as hidden on Android's file system.
    private fun checkTemplate(templateId: String, templateMd5: String?): Boolean {
        val dir = getAppCacheDir("template/$templateId/detail")
        return if (templateMd5 != null && !TextUtils.isEmpty(
                templateMd5
            ) && dir.exists() && dir.isDirectory
        ) {
            val templateMd5File =
                dir.listFiles().find { it.isHidden && TextUtils.equals(it.name, ".$templateMd5") }
            // exists() checks the file again after it was found by listing the directory; a
            // missing file yields false.
            val templateMd5FileExists = templateMd5File?.exists() ?: false
            val templateFile = dir.listFiles().find { TextUtils.equals(it.name, "detail.html") }
            val templateFileExists = templateFile?.exists() ?: false
            templateMd5FileExists && templateFileExists
        } else {
            false
        }
    }
}
