// Stand-in for Google Play services' ConnectionResult (the services app of a device is absent here):
// the outcome of reaching Play services.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
