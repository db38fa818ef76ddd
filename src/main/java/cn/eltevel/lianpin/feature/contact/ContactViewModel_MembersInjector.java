/*
 * Sets the account, group and template repository fields of an existing ContactViewModel from
 * three stored providers. It declares no setters of its own: injectMembers delegates to the static
 * setters of AddGroupContactViewModel_MembersInjector. The fields written, and any change to how
 * they are assigned, therefore come from that class.
 */
package cn.eltevel.lianpin.feature.contact;

import cn.eltevel.lianpin.data.repository.AccountRepository;
import cn.eltevel.lianpin.data.repository.GroupRepository;
import cn.eltevel.lianpin.data.repository.TemplateRepository;
import cn.eltevel.lianpin.feature.join.AddGroupContactViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactViewModel_MembersInjector implements MembersInjector<ContactViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<TemplateRepository> templateRepositoryProvider;

  public ContactViewModel_MembersInjector(Provider<AccountRepository> accountRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  public static MembersInjector<ContactViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new ContactViewModel_MembersInjector(accountRepositoryProvider, groupRepositoryProvider, templateRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactViewModel instance) {
    // These calls compile only because ContactViewModel is accepted as the instance parameter of
    // the other injector's setters, so it must be a subtype of that parameter type; changing that
    // type hierarchy breaks this method.
    AddGroupContactViewModel_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    AddGroupContactViewModel_MembersInjector.injectTemplateRepository(instance, templateRepositoryProvider.get());
  }
}
