// Stand-in for the Google Play services common API: anything that carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
