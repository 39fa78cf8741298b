// Stand-in for Google App Invites' AppInviteReferral (retired, not served): reads the deep link of
// an invitation intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    public static String getDeepLink(Intent intent) {
        return intent == null ? null : intent.getDataString();
    }
}
