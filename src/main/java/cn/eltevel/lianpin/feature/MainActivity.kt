package cn.eltevel.lianpin.feature
class MainActivity : cn.eltevel.lianpin.BaseActivity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val accountId: String by cn.eltevel.lianpin.util.PreferenceHelper("accountId", "")
        if (accountId.isEmpty()) { startActivity(android.content.Intent(this, cn.eltevel.lianpin.feature.account.AccountActivity::class.java)); finish(); return }
    }
}
