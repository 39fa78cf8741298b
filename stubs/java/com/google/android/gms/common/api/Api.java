// Stand-in for Google Play services' Api (not served here): names a service to add to a client.
package com.google.android.gms.common.api;

public final class Api {
}
