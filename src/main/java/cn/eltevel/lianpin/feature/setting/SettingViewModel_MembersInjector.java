/*
 * Sets the single AccountRepository field of a SettingViewModel as a Dagger MembersInjector: the
 * constructor keeps the provider, and each injectMembers call reads it once and passes the value
 * to the public static setter.
 */
package cn.eltevel.lianpin.feature.setting;

import cn.eltevel.lianpin.data.repository.AccountRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingViewModel_MembersInjector implements MembersInjector<SettingViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  public SettingViewModel_MembersInjector(
      Provider<AccountRepository> accountRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  public static MembersInjector<SettingViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider) {
    return new SettingViewModel_MembersInjector(accountRepositoryProvider);
  }

  @Override
  public void injectMembers(SettingViewModel instance) {
    injectAccountRepository(instance, accountRepositoryProvider.get());
  }

  public static void injectAccountRepository(SettingViewModel instance,
      AccountRepository accountRepository) {
    // This is a direct field write, so calling injectMembers again replaces the repository with a
    // fresh get() result.
    instance.accountRepository = accountRepository;
  }
}
