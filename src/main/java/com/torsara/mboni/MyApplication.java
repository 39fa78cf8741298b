/*
 * Sets up process-wide services once when the app starts: leak detection, crash reporting, the
 * Facebook SDK and Account Kit, Fresco image loading, the default Realm database with its
 * migration, the Realm-backed login manager and remote-config defaults. It also keeps two mode
 * flags in memory that screens read and write through accessors; MainActivityV2 checks
 * inSelectCodeMode when it is created. The flags are plain fields, so they reset to false whenever
 * the process restarts.
 */
package com.torsara.mboni;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.MyMigration;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    private boolean inSelectCodeMode = false; //when true, it's the select code mode
    private boolean inDynamiLink_SelectCodeMode_And_FirstLaunch = false; // when true, it's a dynamic link and its the first launch

    @Override
    public void onCreate() {
        super.onCreate();
        // In the LeakCanary analyzer process onCreate returns before any setup, so none of the
        // libraries, Realm or remote config are initialized there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);

        //init library
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AccountKit.initialize(getApplicationContext());
        Fresco.initialize(getApplicationContext());

        //init realm
        Realm.init(this);
        // A schema change requires raising REALM_SCHEMA_VERSION and adding the matching step to
        // MyMigration. Otherwise opening db.realm fails on existing installs.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("db.realm")
                .schemaVersion(MyMigration.REALM_SCHEMA_VERSION)
                .migration(new MyMigration())
                .build();
        // Set before MyRealmLoginManager.initialize runs, so the default configuration is in place
        // for anything that opens the default Realm from then on.
        Realm.setDefaultConfiguration(config);

        MyRealmLoginManager.initialize();

        //init remote config
        configRemoteConfig();
    }

    public boolean isInSelectCodeMode() {
        return inSelectCodeMode;
    }

    public void setInSelectCodeMode(boolean inSelectCodeMode) {
        this.inSelectCodeMode = inSelectCodeMode;
    }

    public boolean isInDynamiLink_SelectCodeMode_And_FirstLaunch() {
        return inDynamiLink_SelectCodeMode_And_FirstLaunch;
    }

    public void setInDynamiLink_SelectCodeMode_And_FirstLaunch(boolean inDynamiLink_SelectCodeMode_And_FirstLaunch) {
        this.inDynamiLink_SelectCodeMode_And_FirstLaunch = inDynamiLink_SelectCodeMode_And_FirstLaunch;
    }

    /**
     * Registers defaults for the three force-update keys, so reads return them until fetched
     * values are activated.
     */
    private void configRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        HashMap<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put("force_update_required", false);
        remoteConfigDefaults.put("force_update_current_version", "1.1.3");
        remoteConfigDefaults.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.torsara.mboni");

        firebaseRemoteConfig.setDefaults(remoteConfigDefaults);
        // Cached values younger than 60 seconds are reused instead of fetching again.
        firebaseRemoteConfig.fetch(60) // cache expiration in seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Fetched values take effect only here and only on success. A failed fetch
                        // leaves the defaults or the values activated earlier, and reads made
                        // before this callback still see the earlier ones.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched.");
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }
}
