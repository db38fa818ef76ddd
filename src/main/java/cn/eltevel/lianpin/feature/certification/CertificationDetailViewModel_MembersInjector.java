/*
 * Sets the template, account and certification asset repository fields of an existing
 * CertificationDetailViewModel. The three providers are captured once, through the constructor or
 * the static create factory. Each injectMembers call pulls one value from each provider and passes
 * it to the matching static setter. The static setters also work alone, assigning a single field
 * without any provider.
 */
package cn.eltevel.lianpin.feature.certification;

import cn.eltevel.lianpin.data.repository.AccountRepository;
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertificationDetailViewModel_MembersInjector implements MembersInjector<CertificationDetailViewModel> {
  /**
   * Each provider field is final and set only in the constructor, so one injector always draws
   * from the same three sources.
   */
  private final Provider<TemplateRepository> templateRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<CertificationAssetRepository> certificationAssetRepositoryProvider;

  public CertificationDetailViewModel_MembersInjector(
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider) {
    this.templateRepositoryProvider = templateRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.certificationAssetRepositoryProvider = certificationAssetRepositoryProvider;
  }

  public static MembersInjector<CertificationDetailViewModel> create(
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider) {
    return new CertificationDetailViewModel_MembersInjector(templateRepositoryProvider, accountRepositoryProvider, certificationAssetRepositoryProvider);
  }

  @Override
  public void injectMembers(CertificationDetailViewModel instance) {
    // Each setter touches only its own field, so this order (template, account, asset) matters
    // only if a provider's get() has side effects or throws; in that case the fields assigned
    // before it stay set.
    injectTemplateRepository(instance, templateRepositoryProvider.get());
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
  }

  public static void injectTemplateRepository(CertificationDetailViewModel instance,
      TemplateRepository templateRepository) {
    instance.templateRepository = templateRepository;
  }

  public static void injectAccountRepository(CertificationDetailViewModel instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectCertificationAssetRepository(CertificationDetailViewModel instance,
      CertificationAssetRepository certificationAssetRepository) {
    instance.certificationAssetRepository = certificationAssetRepository;
  }
}
