// Stand-in for Google App Invites' AppInviteApi (retired, not served): the invitation is the deep
// link that started the calling activity, if any.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppInviteApi {
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        Intent invitation = link == null ? null : new Intent(Intent.ACTION_VIEW, link);
        if (autoLaunchDeepLink && invitation != null) {
            activity.startActivity(invitation);
        }
        return new PendingResult<>(new AppInviteInvitationResult(new Status(invitation != null), invitation));
    }
}
