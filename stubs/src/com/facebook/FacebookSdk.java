// Stand-in for the Facebook SDK (Facebook's servers are not here): initialising only records the
// application context; the share stand-ins work through Android itself.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
