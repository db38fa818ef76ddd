/*
 * Builds CertificationAssetRepository instances for Dagger from three providers. get() forwards
 * the stored providers to provideInstance, which resolves all three immediately and passes plain
 * objects to the constructor. So, unlike factories that wrap providers in DoubleCheck lazies,
 * every dependency exists before the repository does. Each get() call produces a new repository.
 */
package cn.eltevel.lianpin.data.repository;

import cn.eltevel.lianpin.data.AppExecutors;
import cn.eltevel.lianpin.data.api.ApiService;
import cn.eltevel.lianpin.data.db.CertificationAssetDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CertificationAssetRepository_Factory implements Factory<CertificationAssetRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<CertificationAssetDao> certificationAssetDaoProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public CertificationAssetRepository_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<CertificationAssetDao> certificationAssetDaoProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.certificationAssetDaoProvider = certificationAssetDaoProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public CertificationAssetRepository get() {
    return provideInstance(
        apiServiceProvider, certificationAssetDaoProvider, appExecutorsProvider);
  }

  public static CertificationAssetRepository provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<CertificationAssetDao> certificationAssetDaoProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    // Arguments are evaluated left to right: the API service first, then the DAO, then the
    // executors. If any of them fails, no repository is built.
    return new CertificationAssetRepository(
        apiServiceProvider.get(),
        certificationAssetDaoProvider.get(),
        appExecutorsProvider.get());
  }

  /**
   * Only stores the providers; none is called until get().
   */
  public static CertificationAssetRepository_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<CertificationAssetDao> certificationAssetDaoProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new CertificationAssetRepository_Factory(
        apiServiceProvider, certificationAssetDaoProvider, appExecutorsProvider);
  }

  /**
   * Builds a repository from objects the caller already has, bypassing the providers.
   */
  public static CertificationAssetRepository newCertificationAssetRepository(
      ApiService apiService,
      CertificationAssetDao certificationAssetDao,
      AppExecutors appExecutors) {
    return new CertificationAssetRepository(apiService, certificationAssetDao, appExecutors);
  }
}
