/*
 * Supplies CertificationAssetDao objects by taking a LianPinDb from dbProvider and giving it to
 * AppModule.provideCertificationAssetDao. get() runs provideInstance, which fetches the database
 * and then calls proxyProvideCertificationAssetDao. That method turns a null module result into a
 * NullPointerException with the given message.
 */
package cn.eltevel.lianpin.di;

import cn.eltevel.lianpin.data.db.CertificationAssetDao;
import cn.eltevel.lianpin.data.db.LianPinDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCertificationAssetDaoFactory implements Factory<CertificationAssetDao> {
  private final AppModule module;

  private final Provider<LianPinDb> dbProvider;

  public AppModule_ProvideCertificationAssetDaoFactory(
      AppModule module, Provider<LianPinDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CertificationAssetDao get() {
    return provideInstance(module, dbProvider);
  }

  public static CertificationAssetDao provideInstance(
      AppModule module, Provider<LianPinDb> dbProvider) {
    // The database is fetched again on every call, since this class stores no result.
    return proxyProvideCertificationAssetDao(module, dbProvider.get());
  }

  public static AppModule_ProvideCertificationAssetDaoFactory create(
      AppModule module, Provider<LianPinDb> dbProvider) {
    return new AppModule_ProvideCertificationAssetDaoFactory(module, dbProvider);
  }

  /**
   * The static form takes the database directly, so no Provider is needed.
   */
  public static CertificationAssetDao proxyProvideCertificationAssetDao(
      AppModule instance, LianPinDb db) {
    return Preconditions.checkNotNull(
        instance.provideCertificationAssetDao(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
