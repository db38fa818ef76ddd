package cn.eltevel.lianpin.feature.account

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/** The account screens' view model: sign in, sign up and the wallet's account. */
class AccountViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }

}
