// Stand-in for the Google Play services common API: the outcome of a failed GoogleApiClient connection
// (the stand-in client always connects, so it never makes one).
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", message=" + errorMessage + "}";
    }
}
