/*
 * Root singleton Dagger component for the application. It combines the Android support injection
 * module with the app and network modules, and it injects the NailSpaApplication instance. Its
 * builder requires the Application to be bound through application() before build(), which makes
 * Application available to providers such as NetworkModule.provideContext.
 */
package com.welromex.content.di.components;

import android.app.Application;

import com.welromex.content.di.builder.ActivityBuilder;
import com.welromex.content.di.modules.AppModule;
import com.welromex.content.di.modules.NetworkModule;
import com.welromex.nailsandspa.NailSpaApplication;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        ActivityBuilder.class,
        ActivityBuilder.class,
        AppModule.class,
        NetworkModule.class
})
public interface CoreComponent extends AndroidInjector<NailSpaApplication> {

    @Override
    void inject(NailSpaApplication nailSpaApplication);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        CoreComponent build();
    }
}
