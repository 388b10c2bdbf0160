/*
 * Retrofit callback for status-update responses that keeps a reference to the main activity; both
 * its response and failure handlers are empty, so any call it is attached to has its result
 * ignored.
 */
package com.welromex.content.ui;

import com.welromex.content.retrofit.RetrofitAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StatusCallback implements Callback<RetrofitAPI.Response> {

    final Main2Activity mainActivity;

    StatusCallback(final Main2Activity activity) {
        mainActivity = activity;
    }

    @Override
    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
    }

    @Override
    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
    }
}
