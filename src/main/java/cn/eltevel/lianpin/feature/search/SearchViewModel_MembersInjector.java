/*
 * Sets the certification and template repository fields of a SearchViewModel as a Dagger
 * MembersInjector. The constructor keeps one provider per field. Each injectMembers call reads
 * both providers once and passes the results to the public static setters, which write the fields
 * directly.
 */
package cn.eltevel.lianpin.feature.search;

import cn.eltevel.lianpin.data.repository.CertificationAssetRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchViewModel_MembersInjector implements MembersInjector<SearchViewModel> {
  /**
   * Provides a CertificationAssetRepository for the field named certificationRepository.
   */
  private final Provider<CertificationAssetRepository> certificationRepositoryProvider;

  private final Provider<TemplateRepository> templateRepositoryProvider;

  public SearchViewModel_MembersInjector(
      Provider<CertificationAssetRepository> certificationRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    this.certificationRepositoryProvider = certificationRepositoryProvider;
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  public static MembersInjector<SearchViewModel> create(
      Provider<CertificationAssetRepository> certificationRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new SearchViewModel_MembersInjector(certificationRepositoryProvider, templateRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchViewModel instance) {
    // The certification repository is fetched and stored before the template repository, and
    // neither write depends on the other.
    injectCertificationRepository(instance, certificationRepositoryProvider.get());
    injectTemplateRepository(instance, templateRepositoryProvider.get());
  }

  public static void injectCertificationRepository(SearchViewModel instance,
      CertificationAssetRepository certificationRepository) {
    // The assignment is direct, so the field must be visible from this package.
    instance.certificationRepository = certificationRepository;
  }

  public static void injectTemplateRepository(SearchViewModel instance,
      TemplateRepository templateRepository) {
    instance.templateRepository = templateRepository;
  }
}
