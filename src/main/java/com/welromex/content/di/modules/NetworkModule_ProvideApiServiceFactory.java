/*
 * Factory for the RetrofitAPI.RESTful binding. Each get() pulls a Context from the given Provider
 * and passes it to NetworkModule.provideApiService, while the static proxy does the same with a
 * Context passed in directly.
 */
package com.welromex.content.di.modules;

import android.content.Context;

import com.welromex.content.retrofit.RetrofitAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideApiServiceFactory
    implements Factory<RetrofitAPI.RESTful> {
  private final NetworkModule module;

  /**
   * Read on each get() and never at construction, so the Context binding is resolved lazily.
   */
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideApiServiceFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RetrofitAPI.RESTful get() {
    // The Context is fetched fresh on every get(); a null service from the module throws
    // NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.provideApiService(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideApiServiceFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideApiServiceFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#provideApiService(Context)}. */
  public static RetrofitAPI.RESTful proxyProvideApiService(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideApiService(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
