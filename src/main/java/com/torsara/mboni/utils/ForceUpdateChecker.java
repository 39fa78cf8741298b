/*
 * Decides from Firebase Remote Config whether the installed app must be updated and, if so, hands
 * the store URL to a listener. Callers chain with, onUpdateNeeded and then check. check only reads
 * values the remote config already holds; nothing here fetches them.
 */
package com.torsara.mboni.utils;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Asks the remote config whether this version must be updated:
 * ForceUpdateChecker.with(context).onUpdateNeeded(listener).check().
 */
public class ForceUpdateChecker {

    /**
     * Remote config keys: a flag, the version name that counts as current, and the store URL
     * passed to the listener.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    private final Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    /**
     * Calls the listener when an update is required and the installed version is not the current
     * one.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            // Any difference triggers the listener, not only an older version: with "1.3" as the
            // current version, both "1.2" and "1.4" installed call it, while "1.3" does not.
            // Without a listener, nothing happens.
            if (!Utils.getAppVersionName(context).equals(currentVersion) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }
    }
}
