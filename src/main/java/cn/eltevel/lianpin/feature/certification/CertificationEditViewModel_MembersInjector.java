/*
 * Sets the account, certification asset and template repository fields of an existing
 * CertificationEditViewModel. Providers are stored once by the constructor or the static create
 * factory. injectMembers then draws one value from each and passes it to a static setter that
 * writes exactly one field. Callers holding ready-made repositories can skip the providers and
 * call the setters directly.
 */
package cn.eltevel.lianpin.feature.certification;

import cn.eltevel.lianpin.data.repository.AccountRepository;
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertificationEditViewModel_MembersInjector implements MembersInjector<CertificationEditViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<CertificationAssetRepository> certificationAssetRepositoryProvider;

  private final Provider<TemplateRepository> templateRepositoryProvider;

  public CertificationEditViewModel_MembersInjector(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.certificationAssetRepositoryProvider = certificationAssetRepositoryProvider;
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  public static MembersInjector<CertificationEditViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new CertificationEditViewModel_MembersInjector(accountRepositoryProvider, certificationAssetRepositoryProvider, templateRepositoryProvider);
  }

  @Override
  public void injectMembers(CertificationEditViewModel instance) {
    // If a provider's get() throws, fields set by earlier lines keep their new values and later
    // ones stay as they were, so an exception leaves the view model partly injected.
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    injectTemplateRepository(instance, templateRepositoryProvider.get());
  }

  public static void injectAccountRepository(CertificationEditViewModel instance,
      AccountRepository accountRepository) {
    // A direct field write from another class; it compiles only while the view model's field is
    // not private, and it performs no null check, so a null repository is stored as is.
    instance.accountRepository = accountRepository;
  }

  public static void injectCertificationAssetRepository(CertificationEditViewModel instance,
      CertificationAssetRepository certificationAssetRepository) {
    instance.certificationAssetRepository = certificationAssetRepository;
  }

  public static void injectTemplateRepository(CertificationEditViewModel instance,
      TemplateRepository templateRepository) {
    instance.templateRepository = templateRepository;
  }
}
