package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog (not available here; see README): it starts an
 * activity with ACTION_APP_INVITE, the app link URL as data and as EXTRA_APPLINK_URL.
 */
public class AppInviteDialog {
    public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";
    public static final String EXTRA_APPLINK_URL = "applink_url";

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        String url = content.getApplinkUrl();
        Intent intent = new Intent(ACTION_APP_INVITE);
        // Kept inside the app, like the login.
        intent.setPackage(activity.getPackageName());
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        intent.putExtra(EXTRA_APPLINK_URL, url);
        activity.startActivity(intent);
    }
}
