package com.torsara.mboni;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.stubserver.StubServer;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh server stand-in (mboni.server points the app at it) and an empty
 * database, then drives the app as Android would under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServerAndEmptyDatabase() throws Exception {
        server = StubServer.start(0);
        System.setProperty("mboni.server", server.baseUrl());
        Realm realm = Realm.getDefaultInstance();
        Realm.deleteRealm(realm.getConfiguration());
        realm.close();
        MyRealmLoginManager.initialize();
        MyRealmLoginManager.getInstance().setLoggedIn(false);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mboni.server");
        System.clearProperty("mboni.remoteconfig");
    }

    /** Runs the main looper until the condition holds (answers from the server come back there). */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) fail("timed out");
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The launcher activity that the manifest names, started as Android starts it. */
    protected static Activity launchApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo;
        return launch(main.setClassName(info.packageName, info.name));
    }

    /** Starts the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a user of the server stand-in in, as LoginActivity does after connectuser. */
    protected User logIn(String phone) throws Exception {
        User user = WebServiceUtils.getWebserviceManager(Webservice.class, 1, Webservice.BASE_URL_AUTH)
                .connectUser(phone).execute().body().getMbonyUser();
        assertNotNull(user);
        MyRealmLoginManager.getInstance().setLoggedIn(true);
        MyRealmLoginManager.getInstance().setAndSaveCurrentUserToStorage(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Answers the activity's pending permission request as the system does; returns what it asked. */
    protected static String[] answerPermissions(Activity activity, int... results) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return asked;
    }

    /** Whether a shown TextView under v has exactly this text. */
    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The pull-to-refresh listener that the screen set (the support library gives no public getter). */
    protected static SwipeRefreshLayout.OnRefreshListener refreshListener(View swipe) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }
}
