/*
 * Builds AccountRepository instances for Dagger from four providers. get() hands the stored
 * providers to provideInstance. That method wraps the API service and both DAO providers in
 * DoubleCheck lazies, so each is resolved on the repository's first use and then cached in that
 * Lazy, while AppExecutors is resolved at once. Nothing here caches the repository, so every get()
 * call yields a new one with its own lazies.
 */
package cn.eltevel.lianpin.data.repository;

import cn.eltevel.lianpin.data.AppExecutors;
import cn.eltevel.lianpin.data.api.ApiService;
import cn.eltevel.lianpin.data.db.AccountDao;
import cn.eltevel.lianpin.data.db.AccountExtDao;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountRepository_Factory implements Factory<AccountRepository> {
  /**
   * Kept unresolved: the factory never calls get() on this provider itself, only through the Lazy
   * built in provideInstance.
   */
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AccountDao> accountDaoProvider;

  private final Provider<AccountExtDao> accountExtDaoProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public AccountRepository_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<AccountExtDao> accountExtDaoProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.accountExtDaoProvider = accountExtDaoProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public AccountRepository get() {
    return provideInstance(
        apiServiceProvider, accountDaoProvider, accountExtDaoProvider, appExecutorsProvider);
  }

  public static AccountRepository provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<AccountExtDao> accountExtDaoProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    // DoubleCheck.lazy gives a Lazy that calls the provider at most once and reuses the value.
    // AppExecutors, by contrast, is fetched now, so it is constructed when the repository is
    // created.
    return new AccountRepository(
        DoubleCheck.lazy(apiServiceProvider),
        DoubleCheck.lazy(accountDaoProvider),
        DoubleCheck.lazy(accountExtDaoProvider),
        appExecutorsProvider.get());
  }

  public static AccountRepository_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<AccountExtDao> accountExtDaoProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new AccountRepository_Factory(
        apiServiceProvider, accountDaoProvider, accountExtDaoProvider, appExecutorsProvider);
  }

  /**
   * Passes the caller's Lazy objects through unchanged, for callers that already hold them.
   */
  public static AccountRepository newAccountRepository(
      Lazy<ApiService> apiService,
      Lazy<AccountDao> accountDao,
      Lazy<AccountExtDao> accountExtDao,
      AppExecutors appExecutors) {
    return new AccountRepository(apiService, accountDao, accountExtDao, appExecutors);
  }
}
