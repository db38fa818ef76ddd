/*
 * Builds the app's shared objects (a request interceptor, an API service, a database, four DAOs,
 * an executor holder and four repositories) and hands the repositories to view models on request.
 * initialize() chains the providers so each factory receives the providers of the objects it
 * depends on. Every provider is wrapped in DoubleCheck, so it builds its object on the first get()
 * and returns that same object afterwards. Each public inject overload forwards to a private
 * helper that pulls the needed repositories and stores them in the view model through its
 * members-injector. Callers obtain the component through create() or builder().build() before
 * calling inject.
 */
package cn.eltevel.lianpin.di;

import cn.eltevel.lianpin.data.AppExecutors;
import cn.eltevel.lianpin.data.AppExecutors_Factory;
import cn.eltevel.lianpin.data.api.ApiService;
import cn.eltevel.lianpin.data.db.AccountDao;
import cn.eltevel.lianpin.data.db.AccountExtDao;
import cn.eltevel.lianpin.data.db.CertificationAssetDao;
import cn.eltevel.lianpin.data.db.LianPinDb;
import cn.eltevel.lianpin.data.db.TemplateDao;
import cn.eltevel.lianpin.data.repository.AccountRepository;
import cn.eltevel.lianpin.data.repository.AccountRepository_Factory;
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository;
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository_Factory;
import cn.eltevel.lianpin.data.repository.GroupRepository;
import cn.eltevel.lianpin.data.repository.GroupRepository_Factory;
import cn.eltevel.lianpin.data.repository.TemplateRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository_Factory;
import cn.eltevel.lianpin.feature.account.AccountViewModel;
import cn.eltevel.lianpin.feature.account.AccountViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.certification.CertificationDetailViewModel;
import cn.eltevel.lianpin.feature.certification.CertificationDetailViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.certification.CertificationEditViewModel;
import cn.eltevel.lianpin.feature.certification.CertificationEditViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.certification.ChooseCertificationTypeViewModel;
import cn.eltevel.lianpin.feature.certification.ChooseCertificationTypeViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.certification.SendCertificationViewModel;
import cn.eltevel.lianpin.feature.certification.SendCertificationViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.contact.ContactViewModel;
import cn.eltevel.lianpin.feature.home.CertificationListViewModel;
import cn.eltevel.lianpin.feature.home.CertificationListViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.home.HomeViewModel;
import cn.eltevel.lianpin.feature.home.HomeViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.join.AddGroupContactViewModel;
import cn.eltevel.lianpin.feature.join.AddGroupContactViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.join.ChooseCertificationsViewModel;
import cn.eltevel.lianpin.feature.join.ChooseCertificationsViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.join.JoinGroupViewModel;
import cn.eltevel.lianpin.feature.search.SearchViewModel;
import cn.eltevel.lianpin.feature.search.SearchViewModel_MembersInjector;
import cn.eltevel.lianpin.feature.setting.SettingViewModel;
import cn.eltevel.lianpin.feature.setting.SettingViewModel_MembersInjector;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * Holds one memoized provider per shared dependency as instance state, so two separately built
 * components each end up with their own database, API service and repositories.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Fed only into the ApiService factory, so every request made through the one service instance
   * passes the same interceptor.
   */
  private Provider<Interceptor> providesRequestInterceptorProvider;

  private Provider<ApiService> provideApiServiceProvider;

  /**
   * Passed to all four DAO factories, so every DAO is obtained from the same LianPinDb instance.
   */
  private Provider<LianPinDb> provideDbProvider;

  private Provider<AccountDao> provideAccountDaoProvider;

  private Provider<AccountExtDao> provideAccountExtDaoProvider;

  /**
   * Shared by all four repository factories, so they run their work on one common AppExecutors
   * instance.
   */
  private Provider<AppExecutors> appExecutorsProvider;

  private Provider<AccountRepository> accountRepositoryProvider;

  private Provider<CertificationAssetDao> provideCertificationAssetDaoProvider;

  private Provider<CertificationAssetRepository> certificationAssetRepositoryProvider;

  private Provider<TemplateDao> provideTemplateDaoProvider;

  private Provider<TemplateRepository> templateRepositoryProvider;

  private Provider<GroupRepository> groupRepositoryProvider;

  /**
   * Private, so only Builder.build() reaches it, and build() makes sure appModule is non-null
   * before initialize() reads it.
   */
  private DaggerAppComponent(Builder builder) {
    this.initialize(builder);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), which falls back to a new AppModule because the builder offers no
   * way to supply one.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  private void initialize(final Builder builder) {
    this.providesRequestInterceptorProvider = DoubleCheck.provider(AppModule_ProvidesRequestInterceptorFactory.create(builder.appModule));
    this.provideApiServiceProvider = DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create(builder.appModule, providesRequestInterceptorProvider));
    this.provideDbProvider = DoubleCheck.provider(AppModule_ProvideDbFactory.create(builder.appModule));
    this.provideAccountDaoProvider = DoubleCheck.provider(AppModule_ProvideAccountDaoFactory.create(builder.appModule, provideDbProvider));
    this.provideAccountExtDaoProvider = DoubleCheck.provider(AppModule_ProvideAccountExtDaoFactory.create(builder.appModule, provideDbProvider));
    this.appExecutorsProvider = DoubleCheck.provider(AppExecutors_Factory.create());
    // Worked trace: the first accountRepositoryProvider.get() builds the ApiService, which first
    // gets the interceptor. It then builds the database once, derives AccountDao and AccountExtDao
    // from it, creates AppExecutors, and finally builds the repository. Later get() calls return
    // that same repository.
    this.accountRepositoryProvider = DoubleCheck.provider(AccountRepository_Factory.create(provideApiServiceProvider, provideAccountDaoProvider, provideAccountExtDaoProvider, appExecutorsProvider));
    this.provideCertificationAssetDaoProvider = DoubleCheck.provider(AppModule_ProvideCertificationAssetDaoFactory.create(builder.appModule, provideDbProvider));
    // Receives the same ApiService and AppExecutors instances that the account repository was
    // given, because the same memoized providers are passed in.
    this.certificationAssetRepositoryProvider = DoubleCheck.provider(CertificationAssetRepository_Factory.create(provideApiServiceProvider, provideCertificationAssetDaoProvider, appExecutorsProvider));
    this.provideTemplateDaoProvider = DoubleCheck.provider(AppModule_ProvideTemplateDaoFactory.create(builder.appModule, provideDbProvider));
    this.templateRepositoryProvider = DoubleCheck.provider(TemplateRepository_Factory.create(provideApiServiceProvider, provideTemplateDaoProvider, appExecutorsProvider));
    // Takes the CertificationAssetDao provider rather than a DAO of its own, so it works on the
    // same DAO instance as CertificationAssetRepository. Its argument order differs from the other
    // repository factories: executors come before the DAO.
    this.groupRepositoryProvider = DoubleCheck.provider(GroupRepository_Factory.create(provideApiServiceProvider, appExecutorsProvider, provideCertificationAssetDaoProvider));
  }

  /**
   * Each overload is chosen by the argument's static type and discards the helper's return value.
   * Calling inject again on the same view model simply reassigns the same cached repositories.
   */
  @Override
  public void inject(AccountViewModel accountViewModel) {
    injectAccountViewModel(accountViewModel);
  }

  @Override
  public void inject(SettingViewModel settingViewModel) {
    injectSettingViewModel(settingViewModel);
  }

  @Override
  public void inject(CertificationEditViewModel certificationEditViewModel) {
    injectCertificationEditViewModel(certificationEditViewModel);
  }

  @Override
  public void inject(CertificationDetailViewModel certificationDetailViewModel) {
    injectCertificationDetailViewModel(certificationDetailViewModel);
  }

  @Override
  public void inject(HomeViewModel homeViewModel) {
    injectHomeViewModel(homeViewModel);
  }

  @Override
  public void inject(CertificationListViewModel certificationListViewModel) {
    injectCertificationListViewModel(certificationListViewModel);
  }

  @Override
  public void inject(SearchViewModel searchViewModel) {
    injectSearchViewModel(searchViewModel);
  }

  @Override
  public void inject(SendCertificationViewModel sendCertificationViewModel) {
    injectSendCertificationViewModel(sendCertificationViewModel);
  }

  @Override
  public void inject(ChooseCertificationTypeViewModel chooseCertificationTypeViewModel) {
    injectChooseCertificationTypeViewModel(chooseCertificationTypeViewModel);
  }

  @Override
  public void inject(AddGroupContactViewModel addGroupContactViewModel) {
    injectAddGroupContactViewModel(addGroupContactViewModel);
  }

  @Override
  public void inject(ContactViewModel contactViewModel) {
    injectContactViewModel(contactViewModel);
  }

  @Override
  public void inject(JoinGroupViewModel joinGroupViewModel) {
    injectJoinGroupViewModel(joinGroupViewModel);
  }

  @Override
  public void inject(ChooseCertificationsViewModel chooseCertificationsViewModel) {
    injectChooseCertificationsViewModel(chooseCertificationsViewModel);
  }

  /**
   * Every helper follows this pattern: get() on a memoized provider returns the component-wide
   * repository, so all view models injected by this component share one instance of each
   * repository.
   */
  private AccountViewModel injectAccountViewModel(AccountViewModel instance) {
    AccountViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    return instance;
  }

  private SettingViewModel injectSettingViewModel(SettingViewModel instance) {
    SettingViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    return instance;
  }

  /**
   * Injects account, asset and template repositories in that order. If this is the first
   * injection, the account get() also builds the API service and database that the next two
   * repositories then reuse.
   */
  private CertificationEditViewModel injectCertificationEditViewModel(CertificationEditViewModel instance) {
    CertificationEditViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    CertificationEditViewModel_MembersInjector.injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    CertificationEditViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    return instance;
  }

  private CertificationDetailViewModel injectCertificationDetailViewModel(CertificationDetailViewModel instance) {
    CertificationDetailViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    CertificationDetailViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    CertificationDetailViewModel_MembersInjector.injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    return instance;
  }

  /**
   * Home is the only view model here that takes all four repositories, so injecting it first
   * builds the whole graph.
   */
  private HomeViewModel injectHomeViewModel(HomeViewModel instance) {
    HomeViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    HomeViewModel_MembersInjector.injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    HomeViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    HomeViewModel_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    return instance;
  }

  private CertificationListViewModel injectCertificationListViewModel(CertificationListViewModel instance) {
    CertificationListViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    CertificationListViewModel_MembersInjector.injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    return instance;
  }

  private SearchViewModel injectSearchViewModel(SearchViewModel instance) {
    // The injector method is named for a "certification" repository but receives the
    // CertificationAssetRepository instance.
    SearchViewModel_MembersInjector.injectCertificationRepository(instance, certificationAssetRepositoryProvider.get());
    SearchViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    return instance;
  }

  private SendCertificationViewModel injectSendCertificationViewModel(SendCertificationViewModel instance) {
    SendCertificationViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    return instance;
  }

  private ChooseCertificationTypeViewModel injectChooseCertificationTypeViewModel(ChooseCertificationTypeViewModel instance) {
    ChooseCertificationTypeViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    return instance;
  }

  private AddGroupContactViewModel injectAddGroupContactViewModel(AddGroupContactViewModel instance) {
    AddGroupContactViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    return instance;
  }

  /**
   * Uses AddGroupContactViewModel's injector methods. This is accepted because the instance is
   * passed where an AddGroupContactViewModel is expected, so it receives the same three
   * repositories through the same setters.
   */
  private ContactViewModel injectContactViewModel(ContactViewModel instance) {
    AddGroupContactViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    return instance;
  }

  /**
   * Like the contact helper above, it goes through AddGroupContactViewModel's injector, so it gets
   * the account, group and template repositories in the same order.
   */
  private JoinGroupViewModel injectJoinGroupViewModel(JoinGroupViewModel instance) {
    AddGroupContactViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    return instance;
  }

  /**
   * Needs no account or group repository, so injecting it alone builds only the API service,
   * database, asset and template DAOs, executors and those two repositories.
   */
  private ChooseCertificationsViewModel injectChooseCertificationsViewModel(ChooseCertificationsViewModel instance) {
    ChooseCertificationsViewModel_MembersInjector.injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    ChooseCertificationsViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
    return instance;
  }

  /**
   * Collects the module before the component is built; it has no setter, so the module is left
   * to the default created in build().
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until build(), since this builder exposes no setter for it.
     */
    private AppModule appModule;

    @Override
    public AppComponent build() {
      // Ensures initialize() always receives a usable module; each build() on a fresh builder
      // therefore gets its own new AppModule.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Hands over the builder itself, and initialize() reads appModule from it to create the
      // module-backed factories.
      return new DaggerAppComponent(this);
    }
  }
}
