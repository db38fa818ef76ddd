/*
 * Lets the account replace its avatar or logo image with a photo picked or taken on the device,
 * uploads it in the background, then saves the new address on the account. The change button runs
 * pickPhoto, which checks camera permission and opens the picker. The picker result returns
 * through onActivityResult with request code 1000, goes to uploadImage, and on a successful upload
 * reaches changeAccountAvatar. The account being shown and edited arrives from the activity-scoped
 * view model's mAccount stream and is cached in mAccountExtraInfo. The loading view goes up when
 * the upload starts and comes down on upload failure, on a save error or success, or when no
 * account is cached.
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

class ChangeAvatarFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this is the same instance that other fragments of that activity
     * get, and its mAccount carries their shared account state.
     */
    private lateinit var viewModel : SettingViewModel

    /**
     * Last account delivered with SUCCESS status; it stays null until then, and
     * changeAccountAvatar edits its account object in place.
     */
    private var mAccountExtraInfo : AccountExtraInfo? = null

    companion object {
        fun newInstance() = ChangeAvatarFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.change_avatar_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view!! holds here because onViewCreated runs after onCreateView has returned the
        // inflated layout; back pops this destination off the navigation stack.
        this.view!!.findViewById<ImageButton>(R.id.ib_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NavHostFragment.findNavController(this@ChangeAvatarFragment).popBackStack()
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
        // The view model is assigned here; changeAccountAvatar only reads it after a picker result
        // and a finished upload, by which time this has run.
        viewModel = ViewModelProviders.of(activity!!).get(SettingViewModel::class.java)

        // Tied to the view's lifecycle so delivery stops when the view is destroyed; LOADING and
        // ERROR emissions are ignored, which keeps the previous image and cached account.
        viewModel.mAccount.observe(viewLifecycleOwner, object: Observer<Resource<AccountExtraInfo>> {
            override fun onChanged(resource: Resource<AccountExtraInfo>?) {
                if(resource?.status == Status.SUCCESS) {
                    mAccountExtraInfo = resource.data

                    mAccountExtraInfo?.account?.let {
                        // Type 0 gets the avatar title and person placeholder, every other type
                        // the logo title and organization placeholder; an empty avatar string
                        // loads the placeholder drawable instead of an address, and a failed load
                        // falls back to the same drawable.
                        if(it.type == 0) {
                            view!!.findViewById<TextView>(R.id.tv_title).text = "头像"
                            Glide.with(this@ChangeAvatarFragment.context)
                                    .load(if(TextUtils.isEmpty(it.avatar)) R.drawable.ic_user_avatar_placeholder else it.avatar)
                                    .crossFade()
                                    .error(R.drawable.ic_user_avatar_placeholder)
                                    .into(view!!.findViewById<ImageView>(R.id.iv_account_avatar))
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_title).text = "LOGO"
                            Glide.with(this@ChangeAvatarFragment.context)
                                    .load(if(TextUtils.isEmpty(it.avatar)) R.drawable.ic_organize_logo_placeholder else it.avatar)
                                    .crossFade()
                                    .error(R.drawable.ic_organize_logo_placeholder)
                                    .into(view!!.findViewById<ImageView>(R.id.iv_account_avatar))
                        }
                    }

                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 1000 matches the code passed to forResult in pickPhoto; a cancelled picker returns a
            // non-OK result and is ignored.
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

        // The upload key is the MD5 of the file's content, so picking the same picture again gives
        // the same key and stored name.
        val fileKey = FileUtil.getFileMD5(File(imagePath))

        // The input data carries the local path, the hash key and the target directory name
        // "avatar" for OSSUploadWorker.
        val uploadWorkRequest = OneTimeWorkRequest.Builder(OSSUploadWorker::class.java)
                .setInputData(
                        //创建一个数据键值对供 Worker 使用。
                        Data.Builder()
                                .putString("filePath",imagePath)
                                .putString("fileKey", fileKey)
                                .putString("fileDirectory","avatar")
                                .build()
                )
                .build()

        // Only the terminal SUCCEEDED and FAILED states act here; ENQUEUED and RUNNING pass
        // through with the loading view still shown.
        WorkManager.getInstance().getWorkInfoByIdLiveData(uploadWorkRequest.id)
                .observe(this, object : Observer<WorkInfo> {
                    override fun onChanged(workInfo: WorkInfo?) {

                        if (workInfo?.state == WorkInfo.State.SUCCEEDED) {
                            // The address reuses the key and directory given to the worker plus
                            // the file extension: for a path ending "photo.jpg" with key K it ends
                            // "avatar/K.jpg" before serverUrl is applied. A path with no dot
                            // yields the whole path as the extension. The loading view stays up
                            // for the save.
                            changeAccountAvatar(serverUrl("https://files.example/avatar/$fileKey.${imagePath.substringAfterLast(".")}"))
                        } else if (workInfo?.state == WorkInfo.State.FAILED) {
                            hideLoadingView()
                            activity?.let { it.toast("avatar file upload error!") }
                        }
                    }

                })

        // Enqueued after the observer is registered, so the observer is already attached when the
        // work starts.
        WorkManager.getInstance().enqueue(uploadWorkRequest)
    }

    private fun changeAccountAvatar(avatarUrl : String) {
        // If the account has not loaded yet, nothing is saved and the loading view is taken down.
        mAccountExtraInfo?.let { info ->
            val oldAvatar = info.account.avatar
            info.account.avatar = avatarUrl
            // The avatar field is changed on the shared account object before the save, and put
            // back if the server call then fails.
            if ( info.account.type == 0 ) {

                // Type 0 saves through changeUserAccountInfo and other types through
                // changeOrganizeAccountInfo; both observers treat statuses alike: LOADING shows
                // the loading view, while SUCCESS and ERROR hide it.
                viewModel.changeUserAccountInfo(info)?.observe(viewLifecycleOwner, object : Observer<Resource<Boolean>> {
                    override fun onChanged(resource: Resource<Boolean>?) {
                        if(resource?.status == Status.ERROR) {
                            hideLoadingView()
                            info.account.avatar = oldAvatar
                            // The error message comes from the failed Resource and is shown with
                            // an alert icon.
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

            } else {
                viewModel.changeOrganizeAccountInfo(info)?.observe(viewLifecycleOwner, object : Observer<Resource<Boolean>> {
                    override fun onChanged(resource: Resource<Boolean>?) {
                        if(resource?.status == Status.ERROR) {
                            hideLoadingView()
                            info.account.avatar = oldAvatar
                            activity?.let { it.imageToast(resource.message,R.drawable.ic_action_alert) }
                        }

                        if(resource?.status == Status.LOADING) {
                            showLoadingView()
                        }

                        if(resource?.status == Status.SUCCESS) {
                            hideLoadingView()
                        }
                    }
                })

            }
        } ?: hideLoadingView()
    }

    private fun pickPhoto() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // Only camera permission is requested, since the picker also offers photo capture; the
        // denied branch toasts the name of the refused permission.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, this, permissions, object : PermissionsResultAction {
            override fun onGranted() {
                // Opens a single-choice image picker with capture enabled, locked to portrait; its
                // result comes back through onActivityResult under request code 1000.
                Matisse.from(this@ChangeAvatarFragment)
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
                activity?.let { it.toast(permission) }
            }
        })
    }

}
