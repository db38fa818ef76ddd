/*
 * Sets up process-wide state when the app starts. MultiDex is installed in attachBaseContext,
 * before onCreate. onCreate then publishes the instance and initializes the async policy holder,
 * Stetho and the key store. It also registers a local receiver for "onReceiveClientId" broadcasts
 * and starts WorkManager, which builds itself from the default configuration this class provides.
 */
package cn.eltevel.lianpin

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.WorkManager

import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.service.ClientIdReceiver
import cn.eltevel.lianpin.util.KeyStoreManager

import com.facebook.stetho.Stetho

class App: Application(), Configuration.Provider {


    /**
     * Starts null and is not set anywhere in this class.
     */
    var loggedAccount: Account? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs here rather than in onCreate, so the secondary dex files are loaded before any of
        // their classes is touched.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the init calls, so they and any later code can already reach
        // App.instance.
        instance = this

        SmartAsyncPolicyHolder.INSTANCE.init(this)
        Stetho.initializeWithDefaults(this)

        KeyStoreManager.getInstance().init(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(ClientIdReceiver(), IntentFilter("onReceiveClientId"))
        // Started here (no manifest provider runs under Robolectric) for the WorkManager.getInstance() calls.
        WorkManager.getInstance(this)
    }


    /** WorkManager's setup where no manifest provider has run (WorkManager.getInstance(context)). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        // Reading it before onCreate has run throws UninitializedPropertyAccessException.
        lateinit var instance: App
            private set
    }

}
