/*
 * Concrete CoreComponent that wires an AppDataProvider and an activity injector into
 * NailSpaApplication. builder() returns a Builder that must receive an Application before build().
 * The constructor then runs initialize, which sets up the single cached AppDataProvider provider
 * that inject later reads. Each inject call fills the application's fields through
 * NailSpaApplication_MembersInjector.
 */
package com.welromex.content.di.components;

import android.app.Activity;
import android.app.Application;

import com.google.common.collect.ImmutableMap;
import com.welromex.content.di.modules.AppModule;
import com.welromex.content.di.modules.AppModule_ProvideAppDataFactory;
import com.welromex.content.di.provider.AppDataProvider;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.NailSpaApplication_MembersInjector;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCoreComponent implements CoreComponent {
  private Provider<AppDataProvider> provideAppDataProvider;

  private DaggerCoreComponent(Builder builder) {

    initialize(builder);
  }

  public static CoreComponent.Builder builder() {
    return new Builder();
  }

  private DispatchingAndroidInjector<Activity>
      getDispatchingAndroidInjectorOfActivity() {
    // Built from an empty map, so this dispatcher holds no per-activity injector factories; a new
    // one is made on every inject.
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        ImmutableMap.of());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first AppDataProvider created, so every inject on this component gets
    // the same instance, which matches the @Singleton scope.
    this.provideAppDataProvider =
        DoubleCheck.provider(AppModule_ProvideAppDataFactory.create(builder.appModule));
  }

  @Override
  public void inject(NailSpaApplication nailSpaApplication) {
    injectNailSpaApplication(nailSpaApplication);
  }

  private NailSpaApplication injectNailSpaApplication(NailSpaApplication instance) {
    NailSpaApplication_MembersInjector.injectAppData(instance, provideAppDataProvider.get());
    NailSpaApplication_MembersInjector.injectActivityDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  private static final class Builder implements CoreComponent.Builder {
    private AppModule appModule;

    private Application application;

    @Override
    public CoreComponent build() {
      // A missing module gets a default, but a missing Application is an error: calling build()
      // without application() throws IllegalStateException.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerCoreComponent(this);
    }

    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }
}
