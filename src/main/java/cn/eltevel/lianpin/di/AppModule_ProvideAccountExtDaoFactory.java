/*
 * Supplies AccountExtDao objects by fetching a LianPinDb from dbProvider and passing it to
 * AppModule.provideAccountExtDao. get() goes through provideInstance to proxyProvideAccountExtDao.
 * There Preconditions.checkNotNull turns a null result into a NullPointerException with the given
 * message.
 */
package cn.eltevel.lianpin.di;

import cn.eltevel.lianpin.data.db.AccountExtDao;
import cn.eltevel.lianpin.data.db.LianPinDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountExtDaoFactory implements Factory<AccountExtDao> {
  private final AppModule module;

  private final Provider<LianPinDb> dbProvider;

  public AppModule_ProvideAccountExtDaoFactory(AppModule module, Provider<LianPinDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public AccountExtDao get() {
    return provideInstance(module, dbProvider);
  }

  public static AccountExtDao provideInstance(AppModule module, Provider<LianPinDb> dbProvider) {
    // The database is requested again on each call, since nothing here is cached.
    return proxyProvideAccountExtDao(module, dbProvider.get());
  }

  public static AppModule_ProvideAccountExtDaoFactory create(
      AppModule module, Provider<LianPinDb> dbProvider) {
    return new AppModule_ProvideAccountExtDaoFactory(module, dbProvider);
  }

  /**
   * The static form lets callers supply a LianPinDb directly instead of a Provider.
   */
  public static AccountExtDao proxyProvideAccountExtDao(AppModule instance, LianPinDb db) {
    return Preconditions.checkNotNull(
        instance.provideAccountExtDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
