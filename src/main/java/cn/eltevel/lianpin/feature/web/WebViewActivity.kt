package cn.eltevel.lianpin.feature.web

import cn.eltevel.lianpin.BaseActivity

/** Placeholder so that the certificate detail screen compiles; the home area's version replaces it. */
class WebViewActivity : BaseActivity()
