// Stand-in for Firebase Remote Config (not served): the "remote" values come from the properties
// file that the system property mboni.remoteconfig names; without it a fetch fails.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();
    private Map<String, Object> fetched;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    // The file is local, so every fetch reads it again whatever the cache expiration.
    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = null;
        String path = System.getProperty("mboni.remoteconfig");
        if (path == null) {
            active.clear(); // no remote source, so no remote values
            return new Task<>(false);
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            props.load(in);
        } catch (IOException e) {
            return new Task<>(false);
        }
        fetched = new HashMap<>();
        for (String key : props.stringPropertyNames()) {
            fetched.put(key, props.getProperty(key));
        }
        return new Task<>(true);
    }

    public boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(String.valueOf(value(key)));
    }

    public String getString(String key) {
        Object v = value(key);
        return v == null ? "" : String.valueOf(v);
    }

    private Object value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
