package cn.eltevel.lianpin.feature.setting

import android.os.Bundle
import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R

/**
 * The account settings: hosts the settings graph (start: AccountSettingFragment), whose screens
 * share this activity's SettingViewModel.
 */
class AccountSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragments take SettingViewModel from this activity, so their shared state lasts as
        // long as it does.
        setContentView(R.layout.activity_account_setting)
    }
}
