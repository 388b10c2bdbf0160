package com.welromex.content.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered by Main2Activity while a shipper is tracked ("gps_tracker" on). When the network or the
 * location providers change, the shipper's state is sent to the server (updateStatusShipper):
 * online while GPS is on, offline when it is off. A change made while there is no network is sent
 * when the network comes back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final User user = NailSpaApplication.getInstance().getUser_2();
        if (user == null || !Utils.getSharedPreferences(context).getBoolean("gps_tracker", false)) {
            return;
        }
        if (!Utils.isNetworkAvailable(context)) {
            // Nothing can be sent without a network; the server sees the shipper silent.
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final int status = isGPSEnabled ? 1 : 0;
        if (user.is_online == status) {
            return;
        }
        user.is_online = status;
        RetrofitAPI.getInstance(context).updateStatusShipper(user.getId(), status).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (!response.isSuccessful() && user.is_online == status) {
                    user.is_online = 1 - status;
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                t.printStackTrace();
                if (user.is_online == status) {
                    user.is_online = 1 - status;
                }
            }
        });
    }
}
