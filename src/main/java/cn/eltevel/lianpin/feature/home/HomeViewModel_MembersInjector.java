/*
 * Sets four repository fields, account, certification asset, template and group, on an existing
 * HomeViewModel. Four providers are stored in final fields by the constructor or the static create
 * factory. Each injectMembers call draws one value from each provider and passes it to a matching
 * static setter. The setters write one field apiece and can be called alone, for example to place
 * a single repository into a view model without building the injector.
 */
package cn.eltevel.lianpin.feature.home;

import cn.eltevel.lianpin.data.repository.AccountRepository;
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository;
import cn.eltevel.lianpin.data.repository.GroupRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeViewModel_MembersInjector implements MembersInjector<HomeViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<CertificationAssetRepository> certificationAssetRepositoryProvider;

  private final Provider<TemplateRepository> templateRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public HomeViewModel_MembersInjector(Provider<AccountRepository> accountRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.certificationAssetRepositoryProvider = certificationAssetRepositoryProvider;
    this.templateRepositoryProvider = templateRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<HomeViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    // Arguments are forwarded positionally, so adding a fifth dependency means extending the
    // constructor, this factory and injectMembers together.
    return new HomeViewModel_MembersInjector(accountRepositoryProvider, certificationAssetRepositoryProvider, templateRepositoryProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(HomeViewModel instance) {
    // Fields are assigned top to bottom; if, say, the template provider's get() throws, account
    // and certification asset are already set while template and group keep their prior values.
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    injectTemplateRepository(instance, templateRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  public static void injectAccountRepository(HomeViewModel instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectCertificationAssetRepository(HomeViewModel instance,
      CertificationAssetRepository certificationAssetRepository) {
    instance.certificationAssetRepository = certificationAssetRepository;
  }

  public static void injectTemplateRepository(HomeViewModel instance,
      TemplateRepository templateRepository) {
    instance.templateRepository = templateRepository;
  }

  public static void injectGroupRepository(HomeViewModel instance,
      GroupRepository groupRepository) {
    // Direct field write with no null check; running injection twice simply overwrites the earlier
    // reference.
    instance.groupRepository = groupRepository;
  }
}
