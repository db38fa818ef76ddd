/*
 * Lets the user photograph both sides of an ID card, recognises each photo with the OCR SDK,
 * uploads the image through a WorkManager job and gathers the recognised fields and uploaded URLs
 * into one IDCard that is handed to the result screen. Control runs from the two photo buttons
 * through onActivityResult to recIDCard, then to uploadIDCardImage, whose work observer fills
 * idCard once the upload succeeds. The idCard field is the only state these steps share: it is
 * created at the end of onViewCreated and cleared in onDestroyView. The confirm button navigates
 * only when both sides carry an uploaded URL.
 */
package cn.eltevel.lianpin.feature.contact

import android.app.Activity
import androidx.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import androidx.navigation.fragment.NavHostFragment
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.IDCard
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.FileUtil
import cn.eltevel.lianpin.worker.OSSUploadWorker

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.bumptech.glide.Glide

import java.io.File

class ScanIDCardFragment : BaseFragment() {

    /**
     * Holds the data gathered for both sides. It is null before onViewCreated and after
     * onDestroyView, and then the safe calls below skip their updates.
     */
    private var idCard: IDCard? = null

    companion object {
        fun newInstance() = ScanIDCardFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.scan_id_card_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The OCR service recognises nothing until the app has its access token.
        OCR.getInstance(context).initAccessToken(object : OnResultListener<AccessToken> {
            // A successful token is not kept here. Only failures are reported, as a toast.
            override fun onResult(result: AccessToken?) {}

            override fun onError(error: OCRError) {
                activity?.let { toast(it, error.message) }
            }
        }, context)

        this.view!!.findViewById<ImageButton>(R.id.btn_back)
            .setOnClickListener {
                NavHostFragment.findNavController(this).popBackStack()
            }

        // Both photo buttons launch the SDK camera with the same request code. The contentType
        // extra is what tells the sides apart, because onActivityResult reads it back from the
        // result intent.
        this.view!!.findViewById<ImageView>(R.id.iv_id_card_back).setOnClickListener {
            val intent = Intent(context, CameraActivity::class.java)
            val outputFile = FileUtil.getSaveFile(context)
            intent.putExtra("outputFilePath", outputFile.absolutePath)
            intent.putExtra("nativeEnable", true)
            intent.putExtra("nativeEnableManual", true)
            intent.putExtra("contentType", "IDCardBack")
            startActivityForResult(intent, 20001)
        }

        this.view!!.findViewById<ImageView>(R.id.iv_id_card_front).setOnClickListener {
            val intent = Intent(context, CameraActivity::class.java)
            val outputFile = FileUtil.getSaveFile(context)
            intent.putExtra("outputFilePath", outputFile.absolutePath)
            intent.putExtra("nativeEnable", true)
            intent.putExtra("nativeEnableManual", true)
            intent.putExtra("contentType", "IDCardFront")
            startActivityForResult(intent, 20001)
        }

        // Both URLs are set only after a successful upload, so a side that was recognised but not
        // yet uploaded still blocks navigation. The front is checked before the back.
        this.view!!.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            Log.d("aa", "----$idCard")
            if (TextUtils.isEmpty(idCard?.frontUrl)) {
                activity?.let {
                    toast(it, "\u8bf7\u626b\u63cf\u8eab\u4efd\u8bc1\u59d3\u540d\u9762")
                }

                return@setOnClickListener
            }

            if (TextUtils.isEmpty(idCard?.backUrl)) {
                activity?.let {
                    toast(it, "\u8bf7\u626b\u63cf\u8eab\u4efd\u8bc1\u6709\u6548\u671f\u9762")
                }

                return@setOnClickListener
            }

            val bundle = Bundle()
            bundle.putParcelable("IDCard", idCard)
            NavHostFragment.findNavController(this).navigate(R.id.action_scanIdCardFragment_to_idCardRecognizeResultFragment, bundle)
        }

        // Each new view starts from an empty card, discarding anything gathered for a previous
        // view.
        idCard = IDCard()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for the shared request code, with RESULT_OK and non-null data, are handled.
        // A missing or unknown contentType does nothing.
        if (requestCode == 20001 && resultCode == Activity.RESULT_OK && data != null) {
            val contentType = data.getStringExtra("contentType")

            // The image path is obtained again from FileUtil.getSaveFile rather than read from the
            // result intent, so recognition reads whatever file this call names.
            val outputFile = FileUtil.getSaveFile(context?.applicationContext)
            val filePath = outputFile.absolutePath

            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront" == contentType) {
                    recIDCard("front", filePath)
                } else if ("IDCardBack" == contentType) {
                    recIDCard("back", filePath)
                }
            }
        }
    }

    /**
     * 身份证识别接口
     *
     * @param idCardSide 身份证正反面 "front" / "back"
     * @param filePath   图片路径
     */
    private fun recIDCard(idCardSide: String, filePath: String) {
        // Builds the recognition request for one side. The listener only starts the upload, so
        // nothing from the OCR is kept unless that upload later succeeds.
        val param = IDCardParams()
        param.setImageFile(File(filePath))

        // 设置身份证正反面
        param.setIdCardSide(idCardSide)

        // 设置方向检测
        param.setDetectDirection(true)

        // 设置图像压缩质量0-100
        param.setImageQuality(20)

        OCR.getInstance(context).recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult?) {
                // A null result is dropped without any message.
                if (result != null) {
                    uploadIDCardImage(filePath, result, idCardSide)
                }
            }

            override fun onError(error: OCRError) {
                activity?.let {
                    toast(it, error.message)
                }
            }
        })
    }

    /**
     * Uploads the photo with its MD5 as the file key in the idCard directory. When the work
     * succeeds, it derives the image URL from that same key and copies the OCR fields for the
     * given side into idCard.
     */
    private fun uploadIDCardImage(imagePath: String, result: IDCardResult, idCardSide: String) {

        showLoadingView()
        val md5 = FileUtil.getFileMD5(File(imagePath))

        val imageData = Data.Builder()
            .putString("filePath", imagePath)
            .putString("fileKey", md5)
            .putString("fileDirectory", "idCard")
            .build()

        val uploadWorkRequest = OneTimeWorkRequest.Builder(OSSUploadWorker::class.java)
            .setInputData(imageData)
            .build()

        // The observer is bound to the fragment's lifecycle and reacts only to the SUCCEEDED and
        // FAILED states. In any other state the loading view stays up.
        WorkManager.getInstance().getWorkInfoByIdLiveData(uploadWorkRequest.id).observe(this, Observer { workInfo ->
            if (workInfo?.state == WorkInfo.State.SUCCEEDED) {
                hideLoadingView()

                // For imagePath /a/b.jpg with MD5 abc, the URL is the serverUrl prefix followed by
                // abc.jpg. A path with no dot would put the whole path after the dot.
                val url = serverUrl("https://upload-storage.example/idCard/") + md5 + "." + imagePath.substringAfterLast(".")
                // Any side other than front is treated as the back.
                if (TextUtils.equals(idCardSide, "front")) {
                    Glide.with(context).load(url).crossFade().into(view!!.findViewById<ImageView>(R.id.iv_id_card_front))

                    idCard?.frontUrl = url
                    idCard?.name = result.name?.toString()
                    idCard?.gender = result.gender?.toString()
                    idCard?.ethnic = result.ethnic?.toString()
                    idCard?.birthday = result.birthday?.toString()
                    idCard?.address = result.address?.toString()
                    idCard?.idNumber = result.idNumber?.toString()
                } else {
                    Glide.with(context).load(url).crossFade().into(view!!.findViewById<ImageView>(R.id.iv_id_card_back))

                    idCard?.backUrl = url
                    // The two dates are read through their words property, while the other fields
                    // use the result objects' own toString.
                    idCard?.signDate = result.signDate?.words?.toString()
                    idCard?.expiryDate = result.expiryDate?.words?.toString()
                    idCard?.issueAuthority = result.issueAuthority?.toString()
                }
            } else if (workInfo?.state == WorkInfo.State.FAILED) {
                hideLoadingView()
                activity?.let {
                    toast(it, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25!")
                }
            }
        })

        // The request is enqueued after the observer is attached, so that observer receives this
        // request's state changes.
        WorkManager.getInstance().enqueue(uploadWorkRequest)
    }

    /**
     * Once the card is dropped here, a later upload success no longer records any URL or field.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        idCard = null
    }
}
