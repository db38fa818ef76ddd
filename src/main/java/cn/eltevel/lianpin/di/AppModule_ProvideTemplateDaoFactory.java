/*
 * Supplies TemplateDao objects by taking a LianPinDb from dbProvider and passing it to
 * AppModule.provideTemplateDao. get() goes through provideInstance to proxyProvideTemplateDao,
 * where Preconditions.checkNotNull replaces a null result with a NullPointerException carrying the
 * given message.
 */
package cn.eltevel.lianpin.di;

import cn.eltevel.lianpin.data.db.LianPinDb;
import cn.eltevel.lianpin.data.db.TemplateDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTemplateDaoFactory implements Factory<TemplateDao> {
  private final AppModule module;

  private final Provider<LianPinDb> dbProvider;

  public AppModule_ProvideTemplateDaoFactory(AppModule module, Provider<LianPinDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public TemplateDao get() {
    return provideInstance(module, dbProvider);
  }

  public static TemplateDao provideInstance(AppModule module, Provider<LianPinDb> dbProvider) {
    // dbProvider.get() runs on each call, and nothing is cached in this class.
    return proxyProvideTemplateDao(module, dbProvider.get());
  }

  public static AppModule_ProvideTemplateDaoFactory create(
      AppModule module, Provider<LianPinDb> dbProvider) {
    return new AppModule_ProvideTemplateDaoFactory(module, dbProvider);
  }

  /**
   * The static form accepts a LianPinDb directly instead of a Provider.
   */
  public static TemplateDao proxyProvideTemplateDao(AppModule instance, LianPinDb db) {
    return Preconditions.checkNotNull(
        instance.provideTemplateDao(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
