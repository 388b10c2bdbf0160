/*
 * Factory for the String application-id binding. Each get() takes a Context from its Provider and
 * calls NetworkModule.provideAppId with it, while the static proxy takes the Context directly.
 */
package com.welromex.content.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAppIdFactory implements Factory<String> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideAppIdFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // A null id passed back by the module from APIs.getApplicationId becomes a
    // NullPointerException with this message rather than being returned.
    return Preconditions.checkNotNull(
        module.provideAppId(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideAppIdFactory create(NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideAppIdFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#provideAppId(Context)}. */
  public static String proxyProvideAppId(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideAppId(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
