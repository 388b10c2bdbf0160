package com.welromex.content.Utilities;

import android.app.Activity;
import android.content.Intent;

import com.welromex.content.ui.login.LogInActivity;

/**
 * The way to the login screen.
 */
public class NavigationUtils {

    /**
     * Opens the login screen on top of the caller.
     */
    public static void moveToLogin(Activity activity) {
        moveToLogin(activity, false, -1);
    }

    /**
     * isRequestLogon: the app may not be used without logging in, so the login screen replaces
     * the caller and goes on to the main screen itself. requestCode 0 or more starts it for a
     * result (the login's email comes back to the caller); -1 starts it plainly.
     */
    public static void moveToLogin(Activity activity, boolean isRequestLogon, int requestCode) {
        Intent intent = new Intent(activity, LogInActivity.class);
        intent.putExtra(LogInActivity.TAG_REQUEST_LOGON, isRequestLogon);
        if (isRequestLogon) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
