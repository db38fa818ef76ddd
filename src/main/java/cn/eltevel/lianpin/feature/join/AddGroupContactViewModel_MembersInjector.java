/*
 * Sets the three repository fields of an AddGroupContactViewModel as a Dagger MembersInjector. The
 * constructor keeps the providers for the injector's whole life. Each injectMembers call takes one
 * value from every provider and writes it into the instance through the matching static method.
 * Those static methods are public so that other injectors, such as JoinGroupViewModel's, can reuse
 * them.
 */
package cn.eltevel.lianpin.feature.join;

import cn.eltevel.lianpin.data.repository.AccountRepository;
import cn.eltevel.lianpin.data.repository.GroupRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddGroupContactViewModel_MembersInjector implements MembersInjector<AddGroupContactViewModel> {
  /**
   * get() is called anew on every injectMembers call, so whether view models share one repository
   * depends on how the provider is bound.
   */
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<TemplateRepository> templateRepositoryProvider;

  public AddGroupContactViewModel_MembersInjector(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  public static MembersInjector<AddGroupContactViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new AddGroupContactViewModel_MembersInjector(accountRepositoryProvider, groupRepositoryProvider, templateRepositoryProvider);
  }

  @Override
  public void injectMembers(AddGroupContactViewModel instance) {
    // Providers are called in the order account, group, template, and each field write is
    // independent of the others.
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectTemplateRepository(instance, templateRepositoryProvider.get());
  }

  public static void injectAccountRepository(AddGroupContactViewModel instance,
      AccountRepository accountRepository) {
    // This is a plain field write, so the field must be visible from this package, and the value
    // is stored without any check.
    instance.accountRepository = accountRepository;
  }

  public static void injectGroupRepository(AddGroupContactViewModel instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectTemplateRepository(AddGroupContactViewModel instance,
      TemplateRepository templateRepository) {
    instance.templateRepository = templateRepository;
  }
}
