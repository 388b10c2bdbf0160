/*
 * Factory that obtains an AppDataProvider by calling AppModule.provideAppData, for components that
 * reach the module's binding through a Provider.
 */
package com.welromex.content.di.modules;

import com.welromex.content.di.provider.AppDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppDataFactory implements Factory<AppDataProvider> {
  private final AppModule module;

  public AppModule_ProvideAppDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppDataProvider get() {
    // Each get() calls the module again, so any caching comes only from a wrapper such as
    // DoubleCheck; a null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAppData(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideAppDataFactory create(AppModule module) {
    return new AppModule_ProvideAppDataFactory(module);
  }

  /** Proxies {@link AppModule#provideAppData()}. */
  public static AppDataProvider proxyProvideAppData(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAppData(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
