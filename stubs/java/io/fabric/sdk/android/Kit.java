// Stand-in for Fabric's Kit (Fabric/Crashlytics is not served): a crash-reporting module to start.
package io.fabric.sdk.android;

public abstract class Kit {
}
