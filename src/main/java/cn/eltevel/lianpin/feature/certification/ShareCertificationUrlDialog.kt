/*
 * Offers a share URL in a bottom sheet, as a QR code of the URL and as a paged grid of apps that
 * accept a plain-text ACTION_SEND intent. newInstance puts the URL and an optional title into the
 * arguments. onCreateDialog inflates the layout, builds the app pages through initViewPager,
 * renders the QR code on a background executor and expands the sheet when it is shown. Tapping an
 * app either calls shareUrlToWX, when the chosen activity is the WeChat share activity, or
 * launches the same send intent aimed at that app. In both cases the dialog is then dismissed.
 */
package cn.eltevel.lianpin.feature.certification

import android.app.Dialog
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.ShareAppListAdapter
import cn.eltevel.lianpin.adapter.ShareAppsPageAdapter
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.dip2px
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.widget.SpaceItemDecoration
import com.king.zxing.util.CodeUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ShareCertificationUrlDialog : BottomSheetDialogFragment() {

    private lateinit var contentView: View
    private lateinit var shareCodeImageView: ImageView

    /**
     * The title may be null. Only shareUrlToWX reads it, to label the shared webpage.
     */
    fun newInstance(shareUrl: String, title: String?): ShareCertificationUrlDialog {
        val dialog = ShareCertificationUrlDialog()
        val bundle = Bundle().apply {
            putString("shareUrl", shareUrl)
            putString("title", title)
        }
        dialog.arguments = bundle
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.ShareCertificationDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        contentView = View.inflate(context, R.layout.share_ceryification_url_dialog, null)
        shareCodeImageView = contentView.findViewById(R.id.iv_share_code)

        // Must run after contentView is inflated, because initViewPager looks up the ViewPager
        // inside it.
        initViewPager()

        // 关闭对话框
        contentView.findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }

        // 展示分享链接二维码
        arguments?.getString("shareUrl")?.let { shareUrl ->

            // Same 180dp square as the code dialog, measured while the dialog still has its context.
            val width = context?.dip2px(180f)
            AppExecutors().diskIO().execute {

                // The URL is encoded as it is, unlike the code dialog, which wraps its code in a
                // URL first.
                val qrCode = CodeUtils.createQRCode(shareUrl, width!!)
                shareCodeImageView.post {
                    shareCodeImageView.setImageBitmap(qrCode)
                }
            }
        }

        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val shareSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
            shareSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        dialog.setContentView(contentView)
        return dialog
    }

    /**
     * Lists the activities that resolve a text/plain SEND intent and splits them into pages of
     * eight. Each page is a RecyclerView with a four-column grid. No adapter is set when there is
     * no package manager, no context or no matching app.
     */
    private fun initViewPager() {
        val viewPager = contentView.findViewById<ViewPager>(R.id.headViewPage)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        // This one intent object is captured by every page's click handler and given an explicit
        // component only when tapped, so it always carries the URL when launched.
        intent.putExtra(Intent.EXTRA_TEXT, arguments?.getString("shareUrl"))
        val pm = context?.packageManager
        pm?.let{ packageManager ->
            val appList = packageManager.queryIntentActivities(intent, 0)
            appList?.let {
                if (appList.isNotEmpty()) {
                    context?.let { context ->
                        val pageList = ArrayList<RecyclerView>()

                        // 每页 8 个应用
                        val pageCount = appList.size / 8 + if (appList.size % 8 == 0) 0 else 1
                        // The page count rounds up: 17 apps give 17 / 8 = 2 full pages, plus 1 for
                        // the remainder of 1, so 3 pages.
                        for (i in 0 until pageCount) {

                            val start = i * 8
                            var end = start + 8
                            // Clamps the last page to the list size. For 17 apps, page 2 has start
                            // 16 and end 24, which is clamped to 17, so it holds one app.
                            if (end > appList.size) {
                                end = appList.size
                            }

                            val rv = RecyclerView(context)
                            rv.layoutManager = GridLayoutManager(context, 4)
                            rv.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen._3sdp), 0, 0, resources.getDimensionPixelSize(R.dimen._8sdp)))
                            // subList is a view of appList covering the range from start up to,
                            // but not including, end.
                            val adapter = ShareAppListAdapter(R.layout.item_app_info, appList.subList(start, end))
                            rv.adapter = adapter

                            adapter.setOnItemClickListener { _, _, position ->
                                val appInfo: ResolveInfo? = adapter.getItem(position)
                                appInfo?.let {
                                    // Matches only on the activity class name. That activity is
                                    // sent through the SDK so the title and a thumbnail go along
                                    // with the URL, instead of the plain-text intent.
                                    if (TextUtils.equals("com.tencent.mm.ui.tools.ShareImgUI", appInfo.activityInfo.name)) {
                                        shareUrlToWX(arguments?.getString("title"), arguments?.getString("shareUrl"))
                                        dismiss()
                                    } else {
                                        // setClassName changes the shared intent, so each tap
                                        // replaces the component set by any earlier tap.
                                        intent.setClassName(appInfo.activityInfo.packageName, appInfo.activityInfo.name)
                                        startActivity(intent)
                                        dismiss()
                                    }
                                }
                            }
                            pageList.add(rv)
                        }

                        viewPager.adapter = ShareAppsPageAdapter(pageList)
                    }
                }
            }
        }
    }

    /**
     * Creates the SDK API from the current context. If the client is installed, it sends a webpage
     * message to a chat session, using the URL as both the link and the description and the
     * launcher icon as the thumbnail. Otherwise it shows an alert toast.
     */
    internal fun shareUrlToWX(title: String?, url: String?) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        if (api.isWXAppInstalled) {
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url

            val msg = WXMediaMessage(webpage)
            msg.title = title
            msg.description = url
            msg.setThumbImage(BitmapFactory.decodeResource(context?.resources, R.drawable.ic_share_launcher))

            val req = SendMessageToWX.Req()
            // The transaction string is the current time in milliseconds, so requests sent at
            // different milliseconds get different values.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            // WXSceneSession sends the message to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession

            api.sendReq(req)
        } else {
            // The toast needs the activity. If the fragment is detached, no message is shown.
            activity?.let {
                toast(
                    it,
                    "未检测到微信客户端，请安装后重试。",
                    R.drawable.ic_action_alert
                )
            }
        }
    }
}
