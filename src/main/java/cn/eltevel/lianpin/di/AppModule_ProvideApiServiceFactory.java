/*
 * Supplies ApiService objects by fetching an okhttp Interceptor from interceptorProvider and
 * passing it to AppModule.provideApiService. get() goes through provideInstance to
 * proxyProvideApiService. A null from the module is rejected there with a NullPointerException
 * carrying the given message.
 */
package cn.eltevel.lianpin.di;

import cn.eltevel.lianpin.data.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class AppModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final AppModule module;

  private final Provider<Interceptor> interceptorProvider;

  public AppModule_ProvideApiServiceFactory(
      AppModule module, Provider<Interceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public ApiService get() {
    return provideInstance(module, interceptorProvider);
  }

  public static ApiService provideInstance(
      AppModule module, Provider<Interceptor> interceptorProvider) {
    // interceptorProvider.get() runs on every call, and this class keeps no instance between
    // calls.
    return proxyProvideApiService(module, interceptorProvider.get());
  }

  public static AppModule_ProvideApiServiceFactory create(
      AppModule module, Provider<Interceptor> interceptorProvider) {
    return new AppModule_ProvideApiServiceFactory(module, interceptorProvider);
  }

  /**
   * The static form takes a ready Interceptor, so no Provider is needed.
   */
  public static ApiService proxyProvideApiService(AppModule instance, Interceptor interceptor) {
    return Preconditions.checkNotNull(
        instance.provideApiService(interceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
