package cn.eltevel.lianpin.di

import androidx.room.Room
import cn.eltevel.lianpin.App
import cn.eltevel.lianpin.BuildConfig
import cn.eltevel.lianpin.data.LiveDataCallAdapterFactory
import cn.eltevel.lianpin.data.api.ApiService
import cn.eltevel.lianpin.data.db.AccountDao
import cn.eltevel.lianpin.data.db.AccountExtDao
import cn.eltevel.lianpin.data.db.CertificationAssetDao
import cn.eltevel.lianpin.data.db.LianPinDb
import cn.eltevel.lianpin.data.db.TemplateDao
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.util.PreferenceHelper
import dagger.Module
import dagger.Provides
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class AppModule {

    /** Tells the server who calls: header `accountId` with the signed-in account's id, when there is one. */
    @Singleton
    @Provides
    fun providesRequestInterceptor(): Interceptor = Interceptor { chain ->
        val accountId by PreferenceHelper("accountId", "")
        // The preference is read on every request, so signing in or out applies to the next call
        // without rebuilding the client.
        val request = chain.request()
        chain.proceed(if (accountId.isEmpty()) request else request.newBuilder().header("accountId", accountId).build())
    }

    /**
     * Every component builds its own Retrofit client and ApiService; across components, only the
     * database is shared.
     */
    @Singleton
    @Provides
    fun provideApiService(interceptor: Interceptor): ApiService = Retrofit.Builder()
            .baseUrl(serverUrl(BuildConfig.API_SERVER))
            .client(OkHttpClient.Builder().addInterceptor(interceptor).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
            .create(ApiService::class.java)

    /**
     * One database for the whole application, although each view model builds its own component:
     * Room tells only the LiveData of its own instance about writes.
     */
    @Singleton
    @Provides
    fun provideDb(): LianPinDb = synchronized(AppModule::class.java) {
        // The cache is keyed to the App instance: a database built for an earlier App object is
        // not reused, and a new one is built for the current one.
        val app = App.instance
        db?.takeIf { dbOwner === app } ?: Room.databaseBuilder(app, LianPinDb::class.java, "lianpin.db").build()
                .also { db = it; dbOwner = app }
    }

    @Singleton
    @Provides
    fun provideAccountDao(db: LianPinDb): AccountDao = db.accountDao()

    @Singleton
    @Provides
    fun provideAccountExtDao(db: LianPinDb): AccountExtDao = db.accountExtDao()

    @Singleton
    @Provides
    fun provideCertificationAssetDao(db: LianPinDb): CertificationAssetDao = db.certificationAssetDao()

    @Singleton
    @Provides
    fun provideTemplateDao(db: LianPinDb): TemplateDao = db.templateDao()

    private companion object {
        private var db: LianPinDb? = null
        private var dbOwner: App? = null
    }
}
