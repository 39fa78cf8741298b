/*
 * Covers phone login through the AccountKit screen, first registration, and the splash's login
 * with the stored token. phoneLogin types a number into the AccountKit activity, hands its result
 * back to LoginActivity and returns the next started intent, which shows where the flow went. The
 * server-dependent tests point the mboni.server property either at the shared stub or at a local
 * HttpServer that replies with the answer field. For each kind of reply they check the started
 * activity or the retry snackbar. The extra server is stopped after each test.
 */
package com.torsara.mboni.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.sun.net.httpserver.HttpServer;
import com.torsara.mboni.AppTestBase;
import com.torsara.mboni.R;
import com.torsara.mboni.account.inscription.InscriptionActivity;
import com.torsara.mboni.account.login.LoginActivity;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.splash.SplashscreenActivity;
import com.torsara.mboni.stubserver.StubServer;
import com.torsara.mboni.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4, J5: phone login, registration and the splash's login with the stored token. */
public class LoginFlowTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written on the test thread and read on the HttpServer's handler thread, hence volatile, so
     * each request sees the reply set just before it.
     */
    private volatile String answer;

    /** The AccountKit screen that the login opened: type the number, press its button, hand the result back. */
    private Intent phoneLogin(LoginActivity login, String number) {
        // The first activity the login starts must be AccountKit's.
        Intent ak = nextStarted();
        assertEquals(AccountKitActivity.class.getName(), ak.getComponent().getClassName());
        Activity screen = launch(ak);
        ((EditText) screen.findViewById(android.R.id.text2)).setText(number);
        screen.findViewById(android.R.id.button1).performClick();
        // Robolectric does not pass results between these activities by itself, so the AccountKit
        // result is handed to LoginActivity by hand.
        shadowOf(login).receiveResult(ak, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // After the result, the login picks the next screen: registration for a new number, the
        // main screen for a complete profile.
        return nextStarted();
    }

    private String startedClass() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void j4NewNumberLogsInEvenWithoutSmsPermissionAndOpensRegistration() {
        LoginActivity login = launch(new Intent(app, LoginActivity.class));
        // The login asks for the SMS receive permission on start; refusing it only shows a toast,
        // and the phone login still goes on.
        assertEquals(Manifest.permission.RECEIVE_SMS, answerPermissions(login, PackageManager.PERMISSION_DENIED)[0]);
        assertEquals(app.getString(R.string.read_sms_permissions_not_granted), ShadowToast.getTextOfLatestToast());

        Intent next = phoneLogin(login, "97123456");
        assertEquals(InscriptionActivity.class.getName(), next.getComponent().getClassName());
        // The local number 97123456 comes back as +22997123456 in the user passed to registration
        // under the "type" extra.
        assertEquals("+22997123456", ((User) next.getParcelableExtra("type")).getMobilePhone());
        assertTrue(MyRealmLoginManager.getInstance().isUserLogin());
    }

    @Test
    public void j5RegistrationRefusesEmptyFieldThenOpensMainAndSameNumberGoesStraightThere() {
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        InscriptionActivity form = launch(phoneLogin(launch(new Intent(app, LoginActivity.class)), "96555111"));
        ((EditText) form.findViewById(R.id.inscription_nom)).setText("Houngbo");
        ((EditText) form.findViewById(R.id.inscription_profession)).setText("Couturière");
        form.findViewById(R.id.inscription_valider).performClick();
        // The missing first name is flagged on its own field, and nothing is started.
        assertNotNull(((EditText) form.findViewById(R.id.inscription_prenom)).getError());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.inscription_prenom)).setText("Afi");
        form.findViewById(R.id.inscription_valider).performClick();
        assertEquals(Utils.getMasterMainActivityClass().getName(), startedClass());
        // A filled form marks the profile complete, so logging in again with the same number skips
        // registration.
        assertTrue(MyRealmLoginManager.getInstance().getCurrentUser().isProfilComplet());

        Intent next = phoneLogin(launch(new Intent(app, LoginActivity.class)), "96555111");
        assertEquals(Utils.getMasterMainActivityClass().getName(), next.getComponent().getClassName());
    }

    @Test
    public void j3SplashLogsInWithStoredTokenRejectedGoesToLoginServerDownStillMain() throws Exception {
        Utils.setBooleanSharedPref(app, "app_is_already_discovered", true);
        logIn("+22997000001");
        // The stored user remains but is marked logged out, so the splash must log in again with
        // its token.
        MyRealmLoginManager.getInstance().setLoggedIn(false);
        launchApp();
        assertEquals(Utils.getMasterMainActivityClass().getName(), startedClass());

        server.stop();
        // With the server stopped, the splash still goes to the main screen with the stored user.
        launchApp();
        assertEquals(Utils.getMasterMainActivityClass().getName(), startedClass());
        // The stored user is gone (logged out) when the failure comes back: retry snackbar.
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class).create();
        // Logging out before the activity starts means the failure finds no stored user, so the
        // splash shows a retry snackbar instead of starting anything.
        MyRealmLoginManager.getInstance().logout(splash.get());
        // Drops intents left by earlier launches, so the null check below only sees what this
        // splash starts.
        shadowOf(app).clearNextStartedActivities();
        final Activity a = splash.start().resume().visible().get();
        waitFor(() -> shows(a.getWindow().getDecorView(), app.getString(R.string.erreur_serveur)));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A new stub logs in the second number; a second new instance on another port then
        // receives that stored token, and the splash must end at login.
        server = StubServer.start(0);
        System.setProperty("mboni.server", server.baseUrl());
        logIn("+22990000009");
        server.stop();
        server = StubServer.start(0);
        System.setProperty("mboni.server", server.baseUrl());
        launchApp();
        assertEquals(LoginActivity.class.getName(), startedClass());
    }

    private HttpServer odd;

    @After
    public void stopOddServer() {
        // Only the tests that call oddServer set this field.
        if (odd != null) odd.stop(0);
    }

    /** A server that answers every call with the body in answer (empty: 404, no body). */
    private void oddServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            byte[] b = answer.getBytes("UTF-8");
            // A length of -1 tells HttpServer to send no body, so an empty answer becomes a bare
            // 404 and the write that follows sends nothing.
            ex.sendResponseHeaders(b.length == 0 ? 404 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        odd.start();
        System.setProperty("mboni.server", "http://127.0.0.1:" + odd.getAddress().getPort());
    }

    /**
     * Builds a reply with result true and the given responseCode; a null token leaves out
     * mbonyUser entirely. For example, reply(2, "tok2") carries a registered, complete user with
     * token tok2 and code 2.
     */
    private static String reply(int code, String token) {
        return "{\"result\":true,\"responseCode\":" + code + (token == null ? "}" : ",\"mbonyUser\":{\"token\":\""
                + token + "\",\"mobilePhone\":\"+22997000001\",\"registered\":true,\"profilComplet\":true}}");
    }

    @Test
    public void splashGoesOnOnlyForCodes0And4WithAUserAndALongToken() throws Exception {
        Utils.setBooleanSharedPref(app, "app_is_already_discovered", true);
        logIn("+22997000001");
        oddServer();
        // Each pair holds a reply and the activity it must start: only code 4 with token tok4
        // reaches the main screen, while code 2, code 0 with the one-letter token x, code 0 with
        // no user, and a 404 all go to login.
        String[][] cases = {{reply(4, "tok4"), Utils.getMasterMainActivityClass().getName()},
                {reply(2, "tok2"), LoginActivity.class.getName()}, {reply(0, "x"), LoginActivity.class.getName()},
                {reply(0, null), LoginActivity.class.getName()}, {"", LoginActivity.class.getName()}};
        for (String[] c : cases) {
            answer = c[0];
            launchApp();
            // The reply serves as the assertion message, so a failing case names itself.
            assertEquals(c[0], c[1], startedClass());
        }
    }

    @Test
    public void loginShowsRetryUnlessCode0Or4AndHandlesAccountKitErrorAndCancel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        final LoginActivity login = launch(new Intent(app, LoginActivity.class));
        final View loading = login.findViewById(R.id.loadingBar);
        Intent ak = nextStarted();
        Activity screen = launch(ak);
        // Pressing the button with no number typed returns an INVALID_PARAMETERS error, which
        // shows as a toast and hides the loader.
        screen.findViewById(android.R.id.button1).performClick();
        shadowOf(login).receiveResult(ak, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(AccountKitError.Type.INVALID_PARAMETERS.getMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());

        // The continue button shows the loader and opens AccountKit again.
        login.findViewById(R.id.continue_but).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        ak = nextStarted();
        screen = launch(ak);
        // Going back on AccountKit cancels it, and the cancel also hides the loader.
        screen.onBackPressed();
        shadowOf(login).receiveResult(ak, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(View.GONE, loading.getVisibility());

        // One successful AccountKit result for a fixed number, reused for every reply below
        // against the same request intent.
        Intent ok = new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult("+22997000001", null, false));
        oddServer();
        // Code 2, code 0 with the short token x, code 4 with no user, and a 404: none of these may
        // log in or start anything.
        String[] cases = {reply(2, "tok2"), reply(0, "x"), reply(4, null), ""};
        for (String c : cases) {
            answer = c;
            shadowOf(login).receiveResult(ak, Activity.RESULT_OK, ok);
            assertEquals(View.VISIBLE, loading.getVisibility());
            // The loader stays visible while the request runs and is hidden once the reply has
            // been handled.
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertNull(c, shadowOf(app).getNextStartedActivity());
            assertFalse(c, MyRealmLoginManager.getInstance().isUserLogin());
        }
        // After these failed replies, the server error retry is shown on the login screen.
        assertTrue(shows(login.getWindow().getDecorView(), app.getString(R.string.erreur_serveur)));
    }
}
