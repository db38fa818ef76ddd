/*
 * Builds TemplateRepository instances for Dagger. provideInstance wraps the API service and
 * TemplateDao providers in DoubleCheck lazies, each resolved once on first use and cached in its
 * Lazy, and resolves AppExecutors immediately. Each get() call builds a new repository with fresh
 * lazies, so two repositories share a lazily resolved value only if the providers themselves
 * return the same object.
 */
package cn.eltevel.lianpin.data.repository;

import cn.eltevel.lianpin.data.AppExecutors;
import cn.eltevel.lianpin.data.api.ApiService;
import cn.eltevel.lianpin.data.db.TemplateDao;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TemplateRepository_Factory implements Factory<TemplateRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<TemplateDao> templateDaoProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public TemplateRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<TemplateDao> templateDaoProvider, Provider<AppExecutors> appExecutorsProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.templateDaoProvider = templateDaoProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public TemplateRepository get() {
    return provideInstance(apiServiceProvider, templateDaoProvider, appExecutorsProvider);
  }

  public static TemplateRepository provideInstance(Provider<ApiService> apiServiceProvider,
      Provider<TemplateDao> templateDaoProvider, Provider<AppExecutors> appExecutorsProvider) {
    // Only the executors provider is called here; the two lazies defer their providers until the
    // repository calls get() on them.
    return new TemplateRepository(DoubleCheck.lazy(apiServiceProvider), DoubleCheck.lazy(templateDaoProvider), appExecutorsProvider.get());
  }

  public static TemplateRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<TemplateDao> templateDaoProvider, Provider<AppExecutors> appExecutorsProvider) {
    return new TemplateRepository_Factory(apiServiceProvider, templateDaoProvider, appExecutorsProvider);
  }

  /**
   * Uses the caller's lazies and executors directly.
   */
  public static TemplateRepository newTemplateRepository(Lazy<ApiService> apiService,
      Lazy<TemplateDao> templateDao, AppExecutors appExecutors) {
    return new TemplateRepository(apiService, templateDao, appExecutors);
  }
}
