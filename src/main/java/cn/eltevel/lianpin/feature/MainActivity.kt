package cn.eltevel.lianpin.feature

import android.os.Bundle

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R

/**
 * The launcher: hosts the home navigation graph (R.xml.nav_home), which starts at HomeFragment.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
