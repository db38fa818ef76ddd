/*
 * Fills the accountRepository field of an already constructed AccountViewModel from a stored
 * provider, implementing Dagger's MembersInjector so the field is set after construction rather
 * than passed to a constructor.
 */
package cn.eltevel.lianpin.feature.account;

import cn.eltevel.lianpin.data.repository.AccountRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountViewModel_MembersInjector implements MembersInjector<AccountViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  public AccountViewModel_MembersInjector(Provider<AccountRepository> accountRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  public static MembersInjector<AccountViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider) {
    return new AccountViewModel_MembersInjector(accountRepositoryProvider);
  }

  @Override
  public void injectMembers(AccountViewModel instance) {
    // Calls get() on every injection; whether view models share one repository depends on how the
    // provider was bound.
    injectAccountRepository(instance, accountRepositoryProvider.get());
  }

  public static void injectAccountRepository(AccountViewModel instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }
}
