// Stand-in for the Google Play services common API: names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
