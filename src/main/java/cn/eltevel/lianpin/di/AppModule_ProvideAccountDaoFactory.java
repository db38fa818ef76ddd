/*
 * Supplies AccountDao objects by asking AppModule to build one from the LianPinDb that dbProvider
 * yields. get() hands off to provideInstance, which fetches the database first and then calls
 * proxyProvideAccountDao. There a null from the module becomes a NullPointerException with the
 * given message.
 */
package cn.eltevel.lianpin.di;

import cn.eltevel.lianpin.data.db.AccountDao;
import cn.eltevel.lianpin.data.db.LianPinDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountDaoFactory implements Factory<AccountDao> {
  private final AppModule module;

  private final Provider<LianPinDb> dbProvider;

  public AppModule_ProvideAccountDaoFactory(AppModule module, Provider<LianPinDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public AccountDao get() {
    return provideInstance(module, dbProvider);
  }

  public static AccountDao provideInstance(AppModule module, Provider<LianPinDb> dbProvider) {
    // dbProvider.get() runs on every call, and this class caches nothing.
    return proxyProvideAccountDao(module, dbProvider.get());
  }

  /**
   * Same result as the constructor.
   */
  public static AppModule_ProvideAccountDaoFactory create(
      AppModule module, Provider<LianPinDb> dbProvider) {
    return new AppModule_ProvideAccountDaoFactory(module, dbProvider);
  }

  public static AccountDao proxyProvideAccountDao(AppModule instance, LianPinDb db) {
    return Preconditions.checkNotNull(
        instance.provideAccountDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
