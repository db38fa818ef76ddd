/*
 * Shows a share code in a bottom sheet, both as text that copies itself to the clipboard when
 * tapped and as a QR code of a URL that embeds the code. newInstance stores the code in the
 * fragment arguments, and onCreate applies the dialog theme. onCreateDialog inflates the layout,
 * binds the views and reads the code back from the arguments. It then renders the QR bitmap on a
 * disk IO executor, posts it back to the image view, and forces the sheet to expanded once it is
 * shown.
 */
package cn.eltevel.lianpin.feature.certification

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.copyTextToClipboard
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.dip2px
import cn.eltevel.lianpin.toast
import com.king.zxing.util.CodeUtils

class ShareCertificationCodeDialog : BottomSheetDialogFragment() {

    private lateinit var contentView: View
    private lateinit var shareCodeView: TextView
    private lateinit var shareCodeImageView: ImageView

    /**
     * Builds a new fragment instead of setting up this one. The code is stored under the
     * "shareCode" key, which onCreateDialog reads back, so both places must use the same key.
     */
    fun newInstance(shareCode: String): ShareCertificationCodeDialog {
        val dialog = ShareCertificationCodeDialog()
        val bundle = Bundle().apply {
            putString("shareCode", shareCode)
        }
        dialog.arguments = bundle
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style is set in onCreate so it is already in place when onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.ShareCertificationDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Inflated without a parent because the view is given to the dialog by setContentView at
        // the end of this method.
        contentView = View.inflate(context, R.layout.share_ceryification_code_dialog, null)
        shareCodeView = contentView.findViewById(R.id.tv_share_code)
        shareCodeImageView = contentView.findViewById(R.id.iv_share_code)

        // 关闭对话框
        contentView.findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }

        // 展示数字接收码和二维码
        arguments?.getString("shareCode")?.let { shareCode ->
            shareCodeView.text = shareCode
            // A tap copies the code with the label "LianPin" and then shows a toast. If the
            // fragment has no context or activity, that step is skipped without any message.
            shareCodeView.setOnClickListener {
                context?.let { copyTextToClipboard(it,"LianPin", shareCode) }
                activity?.let { toast(it, "接收码已复制到粘贴板") }
            }

            // QR generation runs off the main thread; only the post back to the image view touches
            // the UI.
            // The size is measured here, while the dialog still has its context.
            val width = context?.dip2px(180f)
            AppExecutors().diskIO().execute {

                val qrCodeUrl = "certwallet://share?action=copy&pickCode=$shareCode"
                val qrCode = CodeUtils.createQRCode(qrCodeUrl, width!!)
                // post queues the bitmap assignment on the view's UI thread, because the executor
                // thread must not touch the view.
                shareCodeImageView.post {
                    shareCodeImageView.setImageBitmap(qrCode)
                }
            }
        }

        // Runs after the dialog is shown, when the design_bottom_sheet frame exists. Setting it to
        // expanded displays the whole sheet instead of only the collapsed peek height.
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val shareSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
            shareSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        dialog.setContentView(contentView)
        return dialog
    }
}
