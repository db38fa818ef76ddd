/*
 * Sets the templateRepository field of an existing ChooseCertificationTypeViewModel, pulling the
 * value from a provider stored when the injector is built by the constructor or by create.
 */
package cn.eltevel.lianpin.feature.certification;

import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseCertificationTypeViewModel_MembersInjector implements MembersInjector<ChooseCertificationTypeViewModel> {
  private final Provider<TemplateRepository> templateRepositoryProvider;

  public ChooseCertificationTypeViewModel_MembersInjector(
      Provider<TemplateRepository> templateRepositoryProvider) {
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  public static MembersInjector<ChooseCertificationTypeViewModel> create(
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new ChooseCertificationTypeViewModel_MembersInjector(templateRepositoryProvider);
  }

  @Override
  public void injectMembers(ChooseCertificationTypeViewModel instance) {
    injectTemplateRepository(instance, templateRepositoryProvider.get());
  }

  public static void injectTemplateRepository(ChooseCertificationTypeViewModel instance,
      TemplateRepository templateRepository) {
    // Writes the field directly with no null check, so it needs a non-private field and stores
    // whatever reference it receives, null included.
    instance.templateRepository = templateRepository;
  }
}
