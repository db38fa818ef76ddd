package cn.eltevel.lianpin

import android.app.Application
import androidx.multidex.MultiDex
import androidx.work.Configuration

import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.util.KeyStoreManager

import com.facebook.stetho.Stetho

class App: Application(), Configuration.Provider {


    var loggedAccount: Account? = null

    override fun onCreate() {
        super.onCreate()
        instance = this

        MultiDex.install(this)
        SmartAsyncPolicyHolder.INSTANCE.init(this)
        Stetho.initializeWithDefaults(this)

        KeyStoreManager.getInstance().init(this)
    }

    /** WorkManager starts on first use with this (no manifest provider runs under Robolectric). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()


    companion object {
        /**
         * Set in onCreate, so reading it before Application.onCreate has run throws an
         * uninitialized-property error.
         */
        lateinit var instance: App
            private set
    }

}
