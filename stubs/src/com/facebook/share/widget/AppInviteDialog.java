// Stand-in for the Facebook SDK app invite dialog (Facebook's servers are not here): the invite is
// handed to Android's share sheet (ACTION_SEND, text/plain, with the app link as text), so the user can
// send it to friends through any installed app. The system chooser is always there, so it can always be
// shown.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {

    private AppInviteDialog() {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
        activity.startActivity(Intent.createChooser(send, null));
    }
}
