// Stand-in for the Google Play services common API: status codes shared by all APIs.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int ERROR = 13;
}
