/*
 * Builds GroupRepository instances for Dagger. provideInstance wraps only the API service provider
 * in a DoubleCheck lazy, so that dependency is resolved on first use and then reused. AppExecutors
 * and CertificationAssetDao are resolved as the repository is created. Each get() call yields a
 * new repository.
 */
package cn.eltevel.lianpin.data.repository;

import cn.eltevel.lianpin.data.AppExecutors;
import cn.eltevel.lianpin.data.api.ApiService;
import cn.eltevel.lianpin.data.db.CertificationAssetDao;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupRepository_Factory implements Factory<GroupRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<CertificationAssetDao> certificationAssetDaoProvider;

  /**
   * The order API service, executors, DAO is repeated in every method here and in the
   * GroupRepository constructor. It differs from the other repository factories, which take the
   * DAO before the executors.
   */
  public GroupRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<AppExecutors> appExecutorsProvider,
      Provider<CertificationAssetDao> certificationAssetDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appExecutorsProvider = appExecutorsProvider;
    this.certificationAssetDaoProvider = certificationAssetDaoProvider;
  }

  @Override
  public GroupRepository get() {
    return provideInstance(apiServiceProvider, appExecutorsProvider, certificationAssetDaoProvider);
  }

  public static GroupRepository provideInstance(Provider<ApiService> apiServiceProvider,
      Provider<AppExecutors> appExecutorsProvider,
      Provider<CertificationAssetDao> certificationAssetDaoProvider) {
    return new GroupRepository(DoubleCheck.lazy(apiServiceProvider), appExecutorsProvider.get(), certificationAssetDaoProvider.get());
  }

  public static GroupRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<AppExecutors> appExecutorsProvider,
      Provider<CertificationAssetDao> certificationAssetDaoProvider) {
    return new GroupRepository_Factory(apiServiceProvider, appExecutorsProvider, certificationAssetDaoProvider);
  }

  /**
   * Takes a ready Lazy for the API service and passes it on as is.
   */
  public static GroupRepository newGroupRepository(Lazy<ApiService> apiService,
      AppExecutors appExecutors, CertificationAssetDao certificationAssetDao) {
    return new GroupRepository(apiService, appExecutors, certificationAssetDao);
  }
}
