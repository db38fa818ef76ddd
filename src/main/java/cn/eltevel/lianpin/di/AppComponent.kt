package cn.eltevel.lianpin.di

import cn.eltevel.lianpin.feature.account.AccountViewModel
import cn.eltevel.lianpin.feature.certification.CertificationDetailViewModel
import cn.eltevel.lianpin.feature.certification.CertificationEditViewModel
import cn.eltevel.lianpin.feature.certification.ChooseCertificationTypeViewModel
import cn.eltevel.lianpin.feature.certification.SendCertificationViewModel
import cn.eltevel.lianpin.feature.contact.ContactViewModel
import cn.eltevel.lianpin.feature.home.CertificationListViewModel
import cn.eltevel.lianpin.feature.home.HomeViewModel
import cn.eltevel.lianpin.feature.join.AddGroupContactViewModel
import cn.eltevel.lianpin.feature.join.ChooseCertificationsViewModel
import cn.eltevel.lianpin.feature.join.JoinGroupViewModel
import cn.eltevel.lianpin.feature.search.SearchViewModel
import cn.eltevel.lianpin.feature.setting.SettingViewModel
import dagger.Component
import javax.inject.Singleton

/**
 * Injects the view models' repositories; implemented by DaggerAppComponent.
 */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(accountViewModel: AccountViewModel)
    fun inject(settingViewModel: SettingViewModel)
    fun inject(certificationEditViewModel: CertificationEditViewModel)
    fun inject(certificationDetailViewModel: CertificationDetailViewModel)
    fun inject(homeViewModel: HomeViewModel)
    fun inject(certificationListViewModel: CertificationListViewModel)
    fun inject(searchViewModel: SearchViewModel)
    fun inject(sendCertificationViewModel: SendCertificationViewModel)
    fun inject(chooseCertificationTypeViewModel: ChooseCertificationTypeViewModel)
    fun inject(addGroupContactViewModel: AddGroupContactViewModel)
    fun inject(contactViewModel: ContactViewModel)
    fun inject(joinGroupViewModel: JoinGroupViewModel)
    fun inject(chooseCertificationsViewModel: ChooseCertificationsViewModel)

    /**
     * The builder has no module setter: AppModule has a no-argument constructor, so Dagger creates
     * the module itself.
     */
    @Component.Builder
    interface Builder {
        fun build(): AppComponent
    }
}
