/*
 * Sets the two repository fields of a ChooseCertificationsViewModel as a Dagger MembersInjector.
 * The constructor stores one provider per field. injectMembers pulls a value from each provider
 * and hands it to the matching public static method, which assigns the field directly.
 */
package cn.eltevel.lianpin.feature.join;

import cn.eltevel.lianpin.data.repository.CertificationAssetRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseCertificationsViewModel_MembersInjector implements MembersInjector<ChooseCertificationsViewModel> {
  private final Provider<CertificationAssetRepository> certificationAssetRepositoryProvider;

  private final Provider<TemplateRepository> templateRepositoryProvider;

  public ChooseCertificationsViewModel_MembersInjector(
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    this.certificationAssetRepositoryProvider = certificationAssetRepositoryProvider;
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  public static MembersInjector<ChooseCertificationsViewModel> create(
      Provider<CertificationAssetRepository> certificationAssetRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    // Only wraps the constructor and returns the injector typed as its interface, so callers need
    // not name this class.
    return new ChooseCertificationsViewModel_MembersInjector(certificationAssetRepositoryProvider, templateRepositoryProvider);
  }

  @Override
  public void injectMembers(ChooseCertificationsViewModel instance) {
    // Each call makes a fresh get(), so injecting two view models gives them shared or separate
    // repositories according to each provider's binding.
    injectCertificationAssetRepository(instance, certificationAssetRepositoryProvider.get());
    injectTemplateRepository(instance, templateRepositoryProvider.get());
  }

  public static void injectCertificationAssetRepository(ChooseCertificationsViewModel instance,
      CertificationAssetRepository certificationAssetRepository) {
    // The assignment is direct, so the field cannot be private, and a later call overwrites the
    // earlier value.
    instance.certificationAssetRepository = certificationAssetRepository;
  }

  public static void injectTemplateRepository(ChooseCertificationsViewModel instance,
      TemplateRepository templateRepository) {
    instance.templateRepository = templateRepository;
  }
}
