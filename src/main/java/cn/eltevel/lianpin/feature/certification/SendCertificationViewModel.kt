/*
 * Holds the current account id and exposes the top contacts for it through switchMap. Each new id
 * swaps in a fresh repository query and drops the previous one. The repository is injected in init
 * from a newly built Dagger component.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

class SendCertificationViewModel : ViewModel() {
    @Inject
    lateinit var accountRepository: AccountRepository
    private val mAccountId = MutableLiveData<String>()
    val mTopContacts : LiveData<Resource<List<Account>>>
    init {
        DaggerAppComponent.builder().build().inject(this)
        mTopContacts = Transformations.switchMap(mAccountId, object : Function<String, LiveData<Resource<List<Account>>>>{
            override fun apply(input: String?): LiveData<Resource<List<Account>>> {
                // This runs only when mAccountId changes. A null id, which setAccountId accepts,
                // throws here.
                return accountRepository.getTopContacts(input!!)
            }
        })
    }

    fun setAccountId(accountId : String?) {
        // setValue must be called on the main thread; a new value makes the switchMap above start
        // a new query.
        mAccountId.value = accountId
    }
}
