/*
 * Sets the template and certification asset repository fields of an existing
 * CertificationListViewModel. Both providers are kept in final fields from the constructor or the
 * static create factory. injectMembers asks each for a value and passes it to the static setter
 * for that field. Those setters can also be called alone with repositories already in hand.
 */
package cn.eltevel.lianpin.feature.home;

import cn.eltevel.lianpin.data.repository.CertificationAssetRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertificationListViewModel_MembersInjector implements MembersInjector<CertificationListViewModel> {
  private final Provider<TemplateRepository> templateRepositoryProvider;

  private final Provider<CertificationAssetRepository> certificationAssetRepositoryProvider;

  public CertificationListViewModel_MembersInjector(
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider) {
    this.templateRepositoryProvider = templateRepositoryProvider;
    this.certificationAssetRepositoryProvider = certificationAssetRepositoryProvider;
  }

  public static MembersInjector<CertificationListViewModel> create(
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider) {
    return new CertificationListViewModel_MembersInjector(templateRepositoryProvider, certificationAssetRepositoryProvider);
  }

  @Override
  public void injectMembers(CertificationListViewModel instance) {
    // Template is fetched and set before the asset repository; if the asset provider's get()
    // throws, the template field is already assigned and stays so.
    injectTemplateRepository(instance, templateRepositoryProvider.get());
    injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
  }

  public static void injectTemplateRepository(CertificationListViewModel instance,
      TemplateRepository templateRepository) {
    // No null check is made, so a null from the provider is stored.
    instance.templateRepository = templateRepository;
  }

  public static void injectCertificationAssetRepository(CertificationListViewModel instance,
      CertificationAssetRepository certificationAssetRepository) {
    instance.certificationAssetRepository = certificationAssetRepository;
  }
}
