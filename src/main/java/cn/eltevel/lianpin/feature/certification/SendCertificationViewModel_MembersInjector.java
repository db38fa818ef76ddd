/*
 * Sets the accountRepository field of an existing SendCertificationViewModel using a provider
 * captured at construction; injectMembers fetches one repository per call and hands it to the
 * static setter.
 */
package cn.eltevel.lianpin.feature.certification;

import cn.eltevel.lianpin.data.repository.AccountRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendCertificationViewModel_MembersInjector implements MembersInjector<SendCertificationViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  public SendCertificationViewModel_MembersInjector(
      Provider<AccountRepository> accountRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  public static MembersInjector<SendCertificationViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider) {
    return new SendCertificationViewModel_MembersInjector(accountRepositoryProvider);
  }

  @Override
  public void injectMembers(SendCertificationViewModel instance) {
    injectAccountRepository(instance, accountRepositoryProvider.get());
  }

  public static void injectAccountRepository(SendCertificationViewModel instance,
      AccountRepository accountRepository) {
    // Plain assignment with no null check; any earlier value in the field is overwritten each time
    // injection runs.
    instance.accountRepository = accountRepository;
  }
}
