package cn.eltevel.lianpin.data;

import dagger.internal.Factory;

/**
 * Dagger factory for AppExecutors; every get builds a new instance, so sharing one depends on the
 * scoping in the component.
 */
public final class AppExecutors_Factory implements Factory<AppExecutors> {
  /**
   * The factory holds no state, so one instance serves every create call.
   */
  private static final AppExecutors_Factory INSTANCE = new AppExecutors_Factory();

  @Override
  public AppExecutors get() {
    return provideInstance();
  }

  public static AppExecutors provideInstance() {
    return new AppExecutors();
  }

  public static AppExecutors_Factory create() {
    return INSTANCE;
  }

  public static AppExecutors newAppExecutors() {
    return new AppExecutors();
  }
}
