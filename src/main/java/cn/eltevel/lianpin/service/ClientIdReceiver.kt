package cn.eltevel.lianpin.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer

import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.util.PreferenceHelper

import dagger.Lazy

/**
 * Takes the push client id that PushIntentService broadcasts locally ("onReceiveClientId") and
 * registers it with the server for the signed-in account; with no account signed in it does
 * nothing.
 */
class ClientIdReceiver : BroadcastReceiver() {

    /**
     * Read from the preferences on every access, so the current sign-in is used.
     */
    private val accountId: String by PreferenceHelper("accountId", "")

    override fun onReceive(context: Context, intent: Intent) {
        val clientId = intent.getStringExtra("clientId")
        if (clientId.isNullOrEmpty() || accountId.isEmpty()) return
        // A manifest receiver gets no injection, so the repository is built by hand; the Lazy
        // wrappers create the API and the database only when they are used.
        val module = AppModule()
        val repository = AccountRepository(Lazy { module.provideApiService(module.providesRequestInterceptor()) },
            Lazy { module.provideDb().accountDao() }, Lazy { module.provideDb().accountExtDao() }, AppExecutors())
        // A null result means there is nothing to wait for.
        val result = repository.registerClientId(accountId, clientId) ?: return
        // the request runs while the result is observed; the observer goes once there is an answer
        result.observeForever(object : Observer<Resource<Any>> {
            override fun onChanged(resource: Resource<Any>?) {
                if (resource != null && resource.status != Status.LOADING) result.removeObserver(this)
            }
        })
    }
}
