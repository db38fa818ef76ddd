package cn.eltevel.lianpin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

/**
 * Dagger factory for the request interceptor; every get calls providesRequestInterceptor again, so
 * a single shared interceptor depends on scoping outside this class.
 */
public final class AppModule_ProvidesRequestInterceptorFactory implements Factory<Interceptor> {
  private final AppModule module;

  public AppModule_ProvidesRequestInterceptorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Nothing is cached here: each call returns a new interceptor from the module.
    return provideInstance(module);
  }

  public static Interceptor provideInstance(AppModule module) {
    return proxyProvidesRequestInterceptor(module);
  }

  public static AppModule_ProvidesRequestInterceptorFactory create(AppModule module) {
    return new AppModule_ProvidesRequestInterceptorFactory(module);
  }

  /**
   * If providesRequestInterceptor returns null, checkNotNull throws a NullPointerException with
   * this message.
   */
  public static Interceptor proxyProvidesRequestInterceptor(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providesRequestInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
