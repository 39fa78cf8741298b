// Stand-in for Facebook AccountKit (a sign-in service, retired and not served): the phone login
// runs in ui.AccountKitActivity; there is no session to start or end here.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    public static void initialize(Context context) {
    }

    public static void logOut() {
    }
}
