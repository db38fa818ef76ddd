package cn.eltevel.lianpin.feature.publicity

import android.os.Bundle

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.widget.CompatToolbar

/**
 * The drawer's publicity wall (公示墙). No server route lists published certifications yet, so
 * it shows that nothing is published.
 */
class PublicityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publicity)
        findViewById<CompatToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }
}
