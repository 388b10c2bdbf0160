/*
 * Dagger module supplying a single AppDataProvider, scoped @Singleton so that one instance is
 * shared per component.
 */
package com.welromex.content.di.modules;

import com.welromex.content.di.provider.AppDataProvider;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    @Provides
    @Singleton
    AppDataProvider provideAppData() {
        return new AppDataProvider();
    }
}
