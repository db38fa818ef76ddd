package cn.eltevel.lianpin.feature.web

import android.os.Bundle
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.widget.CompatToolbar

/**
 * Shows the page of the extra "sourceUrl"; text that is no web address is shown as it is. The
 * extra "type" names the page: 1 a scanned code, 3 an on-chain result.
 */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        findViewById<CompatToolbar>(R.id.toolbar).apply {
            // Any other type keeps the title from the layout.
            when (intent.getIntExtra("type", 0)) {
                1 -> findViewById<TextView>(R.id.tv_title).setText(R.string.web_title_scan)
                3 -> findViewById<TextView>(R.id.tv_title).setText(R.string.web_title_on_chain)
            }
            setNavigationOnClickListener { finish() }
        }
        val source = intent.getStringExtra("sourceUrl") ?: ""
        findViewById<WebView>(R.id.web_view).apply {
            // With a WebViewClient set, followed links load inside this WebView and are not handed
            // to another app.
            webViewClient = WebViewClient()
            // Only http and https addresses are loaded. Anything else, including a missing extra
            // (""), is shown as plain text with no base URL.
            if (URLUtil.isNetworkUrl(source)) loadUrl(source)
            else loadDataWithBaseURL(null, source, "text/plain", "utf-8", null)
        }
    }
}
