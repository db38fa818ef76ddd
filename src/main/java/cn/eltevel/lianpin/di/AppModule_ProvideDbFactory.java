/*
 * Supplies the LianPinDb by calling AppModule.provideDb, which takes no dependencies. A null
 * result is rejected with a NullPointerException. Only the module reference is stored, so each
 * get() calls provideDb again.
 */
package cn.eltevel.lianpin.di;

import cn.eltevel.lianpin.data.db.LianPinDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDbFactory implements Factory<LianPinDb> {
  private final AppModule module;

  public AppModule_ProvideDbFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LianPinDb get() {
    return provideInstance(module);
  }

  public static LianPinDb provideInstance(AppModule module) {
    return proxyProvideDb(module);
  }

  public static AppModule_ProvideDbFactory create(AppModule module) {
    return new AppModule_ProvideDbFactory(module);
  }

  public static LianPinDb proxyProvideDb(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDb(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
