/*
 * Lets the account replace its electronic seal image, following the same pick, upload and save
 * path as the avatar screen, with files placed under a "seal" directory. The change button runs
 * pickPhoto, which needs camera and external storage permissions before the picker opens. A picked
 * image returns through onActivityResult with code 1000, then goes through uploadImage, and after
 * a successful upload reaches changeAccountSeal. The seal image is loaded and saved only for
 * accounts of type 0. The account comes from the activity-scoped view model's mAccount stream and
 * is cached in mAccountExtraInfo, which stays null until a SUCCESS arrives.
 */
package cn.eltevel.lianpin.feature.setting

import android.Manifest
import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.AccountExtraInfo
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.permission.PermissionsManager
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.permission.PermissionsResultAction
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.FileUtil
import cn.eltevel.lianpin.worker.OSSUploadWorker

import com.bumptech.glide.Glide
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

class ChangeElectronicSealFragment : BaseFragment() {

    /**
     * Same activity-scoped instance that the activity's other fragments share; it supplies both
     * the account stream and the save call.
     */
    private lateinit var viewModel : SettingViewModel
    /**
     * Cached account from the last SUCCESS emission; changeAccountSeal sets its electronSeal in
     * place.
     */
    private var mAccountExtraInfo : AccountExtraInfo? = null

    companion object {
        fun newInstance() = ChangeElectronicSealFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.change_electronic_seal_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view!! is safe to dereference here since onCreateView has already returned the layout;
        // back pops this screen from navigation.
        this.view!!.findViewById<ImageButton>(R.id.ib_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NavHostFragment.findNavController(this@ChangeElectronicSealFragment).popBackStack()
            }
        })

        this.view!!.findViewById<TextView>(R.id.btn_change).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pickPhoto()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(SettingViewModel::class.java)

        // Follows the view lifecycle; LOADING and ERROR emissions change nothing, so the previous
        // image and cached account remain.
        viewModel.mAccount.observe(viewLifecycleOwner, object: Observer<Resource<AccountExtraInfo>> {
            override fun onChanged(resource: Resource<AccountExtraInfo>?) {
                if(resource?.status == Status.SUCCESS) {
                    mAccountExtraInfo = resource.data

                    mAccountExtraInfo?.account?.let {
                        // Only type 0 gets an image loaded; for other types the view keeps
                        // whatever the layout sets. An empty electronSeal loads the default seal
                        // drawable, which is also the error fallback.
                        if(it.type == 0) {
                            Glide.with(this@ChangeElectronicSealFragment.context)
                                    .load(if(TextUtils.isEmpty(it.electronSeal)) R.drawable.ic_electronic_seal_default else it.electronSeal)
                                    .crossFade()
                                    .error(R.drawable.ic_electronic_seal_default)
                                    .into(view!!.findViewById<ImageView>(R.id.iv_account_electronicSeal))
                        }
                    }

                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Matches forResult(1000) in pickPhoto; non-OK results such as a cancelled picker are
            // ignored.
            if(requestCode == 1000) {
                //获取选中图片的路径
                val imagePath = Matisse.obtainPathResult(data)[0] as String

                if(!TextUtils.isEmpty(imagePath)) {
                    uploadImage(imagePath)
                }

            }
        }
    }

    private fun uploadImage(imagePath : String) {

        showLoadingView()

        // The MD5 of the file content serves as the upload key, so an identical image gives an
        // identical key.
        val fileKey = FileUtil.getFileMD5(File(imagePath))

        // The worker input holds the local path, the hash key and the directory name "seal".
        val uploadWorkRequest = OneTimeWorkRequest.Builder(OSSUploadWorker::class.java)
                .setInputData(
                        //创建一个数据键值对供 Worker 使用。
                        Data.Builder()
                                .putString("filePath",imagePath)
                                .putString("fileKey", fileKey)
                                .putString("fileDirectory","seal")
                                .build()
                )
                .build()

        // Only SUCCEEDED and FAILED act; earlier states leave the loading view up.
        WorkManager.getInstance().getWorkInfoByIdLiveData(uploadWorkRequest.id)
                .observe(this, object : Observer<WorkInfo> {
                    override fun onChanged(workInfo: WorkInfo?) {

                        if (workInfo?.state == WorkInfo.State.SUCCEEDED) {
                            // Built from the same key and directory plus the extension:
                            // "stamp.png" with key K ends "seal/K.png" before serverUrl is
                            // applied.
                            changeAccountSeal(serverUrl("https://files.example/seal/$fileKey.${imagePath.substringAfterLast(".")}"))
                        } else if (workInfo?.state == WorkInfo.State.FAILED) {
                            hideLoadingView()
                            activity?.let { it.toast("image file upload error!") }
                        }
                    }

                })

        WorkManager.getInstance().enqueue(uploadWorkRequest)
    }

    private fun changeAccountSeal(electronSealUrl : String) {
        // With no loaded account nothing is saved. For non-user accounts the seal field is still
        // set locally, but no request runs; either way the loading view is taken down.
        mAccountExtraInfo?.let { info ->
            val oldSeal = info.account.electronSeal
            info.account.electronSeal = electronSealUrl
            if ( info.account.type == 0 ) {

                // Only type 0 reaches a save call; LOADING shows the loading view, and SUCCESS or
                // ERROR hide it.
                viewModel.changeUserAccountInfo(info)?.observe(viewLifecycleOwner, object : Observer<Resource<Boolean>> {
                    override fun onChanged(resource: Resource<Boolean>?) {
                        if(resource?.status == Status.ERROR) {
                            hideLoadingView()
                            // Putting the old value back keeps the cached account matching the
                            // server after a failed save.
                            info.account.electronSeal = oldSeal
                            activity?.let { it.imageToast(resource.message, R.drawable.ic_action_alert) }
                        }

                        if(resource?.status == Status.LOADING) {
                            showLoadingView()
                        }

                        if(resource?.status == Status.SUCCESS) {
                            hideLoadingView()
                        }
                    }
                })

            } else hideLoadingView()
        } ?: hideLoadingView()
    }

    private fun pickPhoto() {
        // Camera plus external storage read and write are requested together; the picker opens
        // only from onGranted.
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, this, permissions, object : PermissionsResultAction {
            override fun onGranted() {
                // Single image, capture allowed, portrait only; the result returns under request
                // code 1000.
                Matisse.from(this@ChangeElectronicSealFragment)
                        //只选择图片
                        .choose(MimeType.ofImage())
                        //不显示选中序号
                        .countable(false)
                        //设置图片拍摄
                        .capture(true)
                        //拍照文件保存策略：公共目录及 FileProvider authority
                        .captureStrategy(CaptureStrategy(true, "cn.eltevel.lianpin.provider"))
                        .originalEnable(true)
                        //原图最大尺寸
                        .maxOriginalSize(10)
                        //可以选择的最大数量；如果为1，则为单选模式
                        .maxSelectable(1)
                        //加载图片的预期尺寸
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen._96sdp))
                        //方向：竖屏
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        //缩略图比例
                        .thumbnailScale(0.85f)
                        .forResult(1000)
            }

            override fun onDenied(permission: String) {
                // The refused permission's name is shown as the toast text.
                activity?.let { it.toast(permission) }
            }
        })
    }

}
