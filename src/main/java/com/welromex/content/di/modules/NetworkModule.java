/*
 * Dagger module that derives network setup from the bound Application: its application Context, an
 * application id read through APIs, and the RetrofitAPI.RESTful service. All three are @Singleton,
 * and the last two depend on the Context binding.
 */
package com.welromex.content.di.modules;

import android.app.Application;
import android.content.Context;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.retrofit.RetrofitAPI;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class NetworkModule {

    @Provides
    @Singleton
    Context provideContext(Application application) {
        return application.getApplicationContext();
    }

    @Provides
    @Singleton
    String provideAppId(Context context) {
        return APIs.getApplicationId(context);
    }

    @Provides
    @Singleton
    RetrofitAPI.RESTful provideApiService(Context context) {
        return RetrofitAPI.getInstance(context);
    }

}
