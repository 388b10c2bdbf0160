package com.welromex.content.Utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.welromex.nailsandspa.NailSpaApplication;

/**
 * Hands a link, an email or a text message on to the apps of the phone that deal with them.
 */
public class ConnectUtils {

    /**
     * Opens the address in the browser; "http://" is added when the address has no scheme.
     */
    public static void openUrlWithBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.formatWebAddress(url)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startOrTell(context, intent);
    }

    /**
     * Opens a Facebook page (its address, or the page name or id) in the Facebook app when it is
     * installed, otherwise in the browser.
     */
    public static void connectToFacebook(Activity activity, String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        String pageUrl = page.contains("facebook.com") ? Utils.formatWebAddress(page) : "https://www.facebook.com/" + page;
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + pageUrl));
        appIntent.setPackage("com.facebook.katana");
        if (appIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(appIntent);
        } else {
            openUrlWithBrowser(activity, pageUrl);
        }
    }

    /**
     * Writes an email to the address in a mail app, with the subject filled in.
     */
    public static void sendEmailUseApp(Activity activity, String email, String subject) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.trim(), null));
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        startOrTell(activity, Intent.createChooser(intent, NailSpaApplication.getInstance().getStringTranslatedParse("Send email")));
    }

    /**
     * Writes a text message to the number in the messaging app, with the body filled in.
     */
    public static void sendSms(Activity activity, String phone, String body) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone.trim()));
        intent.putExtra("sms_body", body == null ? "" : body);
        startOrTell(activity, intent);
    }

    private static void startOrTell(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, NailSpaApplication.getInstance().getStringTranslatedParse("No application can open this"), Toast.LENGTH_SHORT).show();
        }
    }
}
