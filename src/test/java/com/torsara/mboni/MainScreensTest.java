/*
 * Exercises both main screens, the about screen and the forced update. Tests that need a user log
 * in first, then launch a screen by intent, act on its views and menus, and check which fragment
 * fills the frame, which activity started next, or which dialog or toast shows. The update tests
 * put the remote values in a properties file named by a system property; check then asks
 * ForceUpdateChecker directly and returns the address it reports, if any.
 */
package com.torsara.mboni;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torsara.mboni.about_app.AboutMboniActivity;
import com.torsara.mboni.about_app.fragments.AboutAppFragment;
import com.torsara.mboni.about_app.fragments.LicenceFragment;
import com.torsara.mboni.account.details.AccountActivity;
import com.torsara.mboni.location.add_location.AddLocationActivity;
import com.torsara.mboni.location.explorer.nearby.NearbyLocationTypeListFragment;
import com.torsara.mboni.location.explorer.suggestions.ExplorerSuggestionLocationFragment;
import com.torsara.mboni.location.search_result.LocationSearchResultActivity;
import com.torsara.mboni.location.user_list.UserLocationsListFragment;
import com.torsara.mboni.utils.ForceUpdateChecker;
import com.torsara.mboni.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6, J15, J17, J18: the main screens, the about screen and the forced update. */
public class MainScreensTest extends AppTestBase {

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static void started(Class<?> cls) {
        // Waits for the next started activity and fails if it is of a different class.
        assertEquals(cls.getName(), nextStarted().getComponent().getClassName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment inMainFrame(MainActivityV2 main) {
        // Fragment transactions are posted to the main looper, so the frame is read only after the
        // looper has drained.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_framel);
    }

    @Test
    public void mainScreenNavigationAndToolbarMenu() throws Exception {
        logIn("+22997000001");
        MainActivityV2 main = launch(new Intent(app(), Utils.getMasterMainActivityClass()));
        // No remote values are set here, so no update dialog may show.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(inMainFrame(main) instanceof ExplorerSuggestionLocationFragment);
        main.findViewById(R.id.aroundme).performClick();
        assertTrue(inMainFrame(main) instanceof NearbyLocationTypeListFragment);
        main.findViewById(R.id.mycodes).performClick();
        assertTrue(inMainFrame(main) instanceof UserLocationsListFragment);
        // Favourites reuse the user-locations fragment; they are told apart by the reveal view's
        // orange background.
        main.findViewById(R.id.favoris).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(inMainFrame(main) instanceof UserLocationsListFragment);
        assertEquals(main.getResources().getColor(R.color.md_orange_700),
                ((ColorDrawable) main.findViewById(R.id.reveal).getBackground()).getColor());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item as a tap on the menu would.
        toolbar.getMenu().performIdentifierAction(R.id.profil, 0);
        started(AccountActivity.class);
        toolbar.getMenu().performIdentifierAction(R.id.about, 0);
        TextView about = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The about message has to carry the installed version name.
        assertTrue(about.getText().toString().contains(Utils.getAppVersionName(main)));
        ShadowDialog.getLatestDialog().dismiss();

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        ActionBar bar = main.getSupportActionBar();
        assertTrue(bar.getCustomView().findViewById(R.id.edtSearch).isShown());
        // The first back closes the search, clearing the custom display option. Only the second
        // back finishes the activity.
        main.onBackPressed();
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsLicenceAndBackReturns() {
        AboutMboniActivity about = launch(new Intent(app(), AboutMboniActivity.class));
        Fragment first = about.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(first instanceof AboutAppFragment);
        ArrayList<View> found = new ArrayList<>();
        // The licence link is found by its text.
        first.getView().findViewsWithText(found, about.getString(R.string.voir_licence), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
        assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LicenceFragment);
        // Back returns to the about fragment, so the licence has to be on the back stack.
        about.onBackPressed();
        idle();
        assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutAppFragment);
    }

    @Test
    public void olderMainScreenTabsSearchAddAndMenu() throws Exception {
        logIn("+22997000001");
        MainActivityV1 main = launch(new Intent(app(), MainActivityV1.class));
        ViewPager vp = main.findViewById(R.id.vp);
        // Tab 1 of the pager holds the user's own locations.
        assertEquals(main.getString(R.string.mes_localisations), vp.getAdapter().getPageTitle(1));

        EditText search = main.findViewById(R.id.edtSearch);
        // An empty field gets the prompt as its error, and no screen is started.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.text_entrer_mot_de_recherche), String.valueOf(search.getError()));
        search.setText("MB7K2P");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // again, while the first search waits
        // Both searches start a results screen with the same query. The loading layer is gone once
        // the pending transactions have run.
        Intent results = nextStarted();
        assertEquals(LocationSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("MB7K2P", results.getStringExtra("querystring"));
        assertEquals("MB7K2P", nextStarted().getStringExtra("querystring"));
        main.getSupportFragmentManager().executePendingTransactions();
        // The tag is the one LoadingDialogFragment adds itself under.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));

        main.findViewById(R.id.fab_add_location).performClick();
        started(AddLocationActivity.class);

        main.findViewById(R.id.img_more).performClick();
        menuItem(R.id.mrlTv_about).performClick();
        started(AboutMboniActivity.class);
        main.findViewById(R.id.img_more).performClick();
        menuItem(R.id.mrlTv_invite).performClick();
        Intent invite = nextStarted();
        // A cancelled invite reports its failure with a toast.
        shadowOf(main).receiveResult(invite, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.invite_send_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A tap on a ripple layout of the menu dialog clicks its child, which holds the listener. */
    private static View menuItem(int id) {
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(id)).getChildAt(0);
    }

    /** Writes the remote values and runs the app's own start again, whose fetch reads them. */
    private void remoteConfig(String required, String version) throws Exception {
        // Three keys are written: whether an update is required, the current version, and the
        // store address that the dialog opens.
        File file = File.createTempFile("remoteconfig", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), ("force_update_required=" + required + "\nforce_update_current_version="
                + version + "\nforce_update_store_url=https://store.example/mboni\n").getBytes());
        System.setProperty("mboni.remoteconfig", file.getPath());
        // The property stays set until the base class clears it after the test, so later app
        // starts in the same test also read this file.
        app().onCreate();
        idle();
    }

    @Test
    public void bothMainScreensShowTheRequiredUpdate() throws Exception {
        logIn("+22997000001");
        remoteConfig("true", "9.9.9");
        Class<?>[] screens = {MainActivityV2.class, MainActivityV1.class};
        for (Class<?> screen : screens) {
            launch(new Intent(app(), screen));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button opens the store address taken from the remote values.
            assertEquals("https://store.example/mboni", nextStarted().getDataString());
            // Clearing the recorded dialogs makes getLatestDialog return the next screen's dialog,
            // not this one.
            ShadowDialog.reset();
        }
    }

    private String check() {
        // A one-slot array so the listener can store the address. The method returns null unless
        // the listener ran before check() returned.
        final String[] url = {null};
        ForceUpdateChecker.with(app()).onUpdateNeeded(new ForceUpdateChecker.OnUpdateNeededListener() {
            @Override
            public void onUpdateNeeded(String updateUrl) {
                url[0] = updateUrl;
            }
        }).check();
        return url[0];
    }

    @Test
    public void forceUpdateCheckerBranches() throws Exception {
        assertNull(check()); // no remote values: the defaults require nothing
        remoteConfig("true", Utils.getAppVersionName(app()));
        assertNull(check()); // same version
        // A different version alone is not enough when no update is required.
        remoteConfig("false", "9.9.9");
        assertNull(check());
        // Required, and different from the installed version: only here does the store address
        // come back.
        remoteConfig("true", "9.9.9");
        assertEquals("https://store.example/mboni", check());
    }
}
