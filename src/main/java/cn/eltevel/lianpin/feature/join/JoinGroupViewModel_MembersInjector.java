/*
 * Injects the account, group and template repositories into a JoinGroupViewModel. It has no inject
 * methods of its own. injectMembers hands the instance to
 * AddGroupContactViewModel_MembersInjector's static methods, which type-checks only because
 * JoinGroupViewModel is assignable to AddGroupContactViewModel, so the fields being set are the
 * ones declared there.
 */
package cn.eltevel.lianpin.feature.join;

import cn.eltevel.lianpin.data.repository.AccountRepository;
import cn.eltevel.lianpin.data.repository.GroupRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JoinGroupViewModel_MembersInjector implements MembersInjector<JoinGroupViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<TemplateRepository> templateRepositoryProvider;

  /**
   * Holds the three providers, and none of them is called until injectMembers runs.
   */
  public JoinGroupViewModel_MembersInjector(Provider<AccountRepository> accountRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  public static MembersInjector<JoinGroupViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new JoinGroupViewModel_MembersInjector(accountRepositoryProvider, groupRepositoryProvider, templateRepositoryProvider);
  }

  @Override
  public void injectMembers(JoinGroupViewModel instance) {
    // This injector keeps no copy of the setting logic, so changing the fields or inject methods
    // of AddGroupContactViewModel_MembersInjector changes what it fills.
    AddGroupContactViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
  }
}
