package cn.eltevel.lianpin.feature.certification

import cn.eltevel.lianpin.BaseActivity

/** Placeholder so that the certificate detail screen compiles; the create/edit area's version replaces it. */
class CertificationEditActivity : BaseActivity()
