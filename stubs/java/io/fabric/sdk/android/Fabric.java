// Stand-in for Fabric (not served): crash reports have nowhere to go here, so starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
