/*
 * Tests the place lists and place forms against the stub server and the app's Realm database. It
 * covers the suggestions and my-codes tabs of the main activity, and the add-place form with its
 * GPS fix and permission handling. It also covers the code-selection activity, which is started by
 * action and returns a place as JSON, plus the Realm schema migration and RealmController's bulk
 * writes. Local helpers find views by exact text, wait for them to be shown, and tap list rows.
 * The base class supplies launching, logging in, waiting, the server and captured intents. Several
 * tests stop the server and restart it on the same port to drive error and retry paths.
 */
package com.torsara.mboni.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsara.mboni.AppTestBase;
import com.torsara.mboni.MainActivityV2;
import com.torsara.mboni.R;
import com.torsara.mboni.SelectLocationActivity;
import com.torsara.mboni.account.login.AskLoginFragment;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.controllers.RealmController;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.add_location.AddLocationActivity;
import com.torsara.mboni.location.add_location.AddLocationTitleDescCoordFragment;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.location.details.LocationDetailFragment;
import com.torsara.mboni.location.user_list.RealmLocationListRCVAdapter;
import com.torsara.mboni.location.user_list.UserLocationsListFragment;
import com.torsara.mboni.old.adapters.LocationListRCVAdapter;
import com.torsara.mboni.splash.SplashscreenActivity;
import com.torsara.mboni.stubserver.StubServer;
import com.torsara.mboni.utils.Utils;

import com.torsara.mboni.db.models.User;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmSchema;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J8 suggestions, J10 my codes, J11 add a place, J16 code selection, J20 migration, RealmController branches. */
public class PlacesTest extends AppTestBase {
    /**
     * Application context used to look up strings and to build intents and bare views.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Searches depth-first and returns the first TextView, in child order, whose text equals the
     * string exactly. Groups are searched through their children, other views are never matched,
     * and null comes back when nothing matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Waits until a view carrying the resource string exists and is shown, then returns it.
     * Existence alone is not enough, since a hidden view would also be found.
     */
    private View waitShown(View root, int textId) {
        waitFor(() -> find(root, app.getString(textId)) != null && find(root, app.getString(textId)).isShown());
        return find(root, app.getString(textId));
    }

    /**
     * Waits for the text to appear in the list, then clicks the row item that contains it rather
     * than the text view itself.
     */
    private static void tap(RecyclerView rcv, String text) {
        waitFor(() -> find(rcv, text) != null);
        rcv.findContainingItemView(find(rcv, text)).performClick();
    }

    /**
     * Switches the main screen to the my-codes tab and waits until the fragment in main_framel is
     * the user list before returning that fragment's root view.
     */
    private static View myCodesTab(MainActivityV2 main) {
        main.findViewById(R.id.mycodes).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_framel) instanceof UserLocationsListFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_framel).getView();
    }

    /**
     * Reads the current user's list from the login manager on every call, so waits and asserts see
     * later changes.
     */
    private static List<Location> myCodes() {
        return MyRealmLoginManager.getInstance().getCurrentUser().getMesLocalisations();
    }

    @Test
    public void suggestionsShowFeaturedTypesAfterRetryAndTapOpensDetails() throws Exception {
        logIn("+22997000001");
        // The server is stopped before launch so the first suggestions load fails and shows the
        // reassayer button. Restarting on the same port lets the retry reach it with the client
        // unchanged.
        int port = server.port();
        server.stop();
        MainActivityV2 main = launch(new Intent(app, Utils.getMasterMainActivityClass()));
        View retry = waitShown(main.getWindow().getDecorView(), R.string.reassayer);
        server = StubServer.start(port);
        retry.performClick();

        RecyclerView types = main.findViewById(R.id.locations_RCV);
        // After the retry, the list must hold three featured types, and the same three types must
        // also be stored in Realm.
        waitFor(() -> types.getAdapter().getItemCount() == 3 && types.getChildCount() > 0);
        assertEquals(3, new RealmController(Realm.getDefaultInstance()).getAllLocationType().size());
        // Each type row is a title over a nested list of its places. Tapping MB7K2P in the
        // Restaurants row must start DisplayCodeActivity carrying that place.
        ViewGroup restaurants = (ViewGroup) types.getChildAt(0);
        assertEquals("Restaurants", ((TextView) restaurants.getChildAt(0)).getText().toString());
        tap((RecyclerView) restaurants.getChildAt(1), "MB7K2P");
        Intent details = nextStarted();
        assertEquals(DisplayCodeActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("MB7K2P", details.<Location>getParcelableExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_LOCATION).getUniqueCode());
    }

    @Test
    public void myCodesFollowTheUserListRefreshAndOpenDetails() throws Exception {
        logIn("+22997000001");
        MainActivityV2 main = launch(new Intent(app, MainActivityV2.class));
        View tab = myCodesTab(main);
        RecyclerView grid = tab.findViewById(R.id.locations_RCV);
        tap(grid, "MB2AM2");
        // The grid passes the tapped place under the extra named location, not the
        // DisplayCodeActivity key used above.
        assertEquals("MB2AM2", nextStarted().<Location>getParcelableExtra("location").getUniqueCode());
        // This user is verified, so the not-verified banner stays gone. The address text and the
        // all-caps code come from the row binding.
        assertEquals(View.GONE, tab.findViewById(R.id.line_text_non_verifie).getVisibility());
        assertNotNull(find(grid, "Rue 310, Ganhi, Cotonou, Bénin"));
        assertTrue(((TextView) find(grid, "MB2AM1")).isAllCaps());

        // The grid redraws on commit; pull to refresh, then a child's result 22, reload the list.
        RealmController rc = new RealmController(Realm.getDefaultInstance());
        // Passing null empties the user's list in Realm, and the grid must clear without any
        // further call.
        rc.updateUserAllLocationInDb(null);
        waitFor(() -> grid.getChildCount() == 0);
        refreshListener(tab.findViewById(R.id.list_not_empty)).onRefresh();
        // The server holds two codes for this user, so the refreshed grid shows two rows again.
        waitFor(() -> grid.getChildCount() == 2);

        tab.findViewById(R.id.fab_add_user_location).performClick();
        Intent add = nextStarted();
        assertEquals(AddLocationActivity.class.getName(), add.getComponent().getClassName());
        // The list is emptied again so that only the reload triggered by RESULT_CODE_REFRESH_LIST
        // can bring both codes back, in the grid and in the stored user.
        rc.updateUserAllLocationInDb(null);
        shadowOf(main).receiveResult(add, MainActivityV2.RESULT_CODE_REFRESH_LIST, null);
        waitFor(() -> grid.getChildCount() == 2 && myCodes().size() == 2);
    }

    @Test
    public void myCodesKeepTheStoredListAndSaySoWhenTheServerRefusesTheToken() throws Exception {
        // The user is written straight to storage, skipping the normal login, with a token the
        // stub server rejects and one stored code. Opening my codes must show erreur_serveur and
        // keep that single code instead of clearing the list.
        MyRealmLoginManager.getInstance().setLoggedIn(true);
        MyRealmLoginManager.getInstance().setAndSaveCurrentUserToStorage(app, new Gson().fromJson("{\"token\":\"perime\","
                + "\"mobilePhone\":\"+22997000001\",\"compteVerifie\":true,\"mesLocalisations\":[{\"uniqueCode\":\"MB2AM1\"}]}", User.class));
        MainActivityV2 main = launch(new Intent(app, MainActivityV2.class));
        myCodesTab(main);
        waitShown(main.getWindow().getDecorView(), R.string.erreur_serveur);
        assertEquals(1, myCodes().size());
    }

    @Test
    public void recycledRowsDropThePreviousPlacesPhotoAndAddress() {
        // Row 0 has a photo and an address; row 1 is a bare Location. Each adapter binds row 0,
        // waits for its image, then rebinds the same holder to row 1. The image must then be null
        // and the address empty, so a reused row keeps nothing from the earlier place.
        Location photo = new Location();
        photo.setPhotoDevanture(server.baseUrl() + "/media/photo/cabinet-immeuble.png");
        photo.setStreet("Rue 310");
        photo.setTown("Cotonou");
        photo.setCountry("Bénin");
        RealmList<Location> two = new RealmList<>();
        two.addAll(Arrays.asList(photo, new Location()));
        List<RecyclerView.Adapter> adapters = Arrays.asList(new LocationListRCVAdapter(two, new TextView(app)),
                new RealmLocationListRCVAdapter(app, two, new TextView(app)));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        for (RecyclerView.Adapter adapter : adapters) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, 0);
            ImageView img = row.itemView.findViewById(R.id.img_thumbnail_maison);
            waitFor(() -> img.getDrawable() != null);
            adapter.bindViewHolder(row, 1);
            assertNull(img.getDrawable());
            assertEquals("", ((TextView) row.itemView.findViewById(R.id.location_city_town_country)).getText().toString());
        }
    }

    @Test
    public void unverifiedAccountWithoutCodesShowsBannerAndEmptyText() throws Exception {
        // This account is unverified and has no codes, so the tab shows liste_vide and a banner
        // reading compte_non_verifie. Tapping corriger must hide the banner.
        logIn("+22990000009");
        View tab = myCodesTab(launch(new Intent(app, MainActivityV2.class)));
        waitShown(tab, R.string.liste_vide);
        View banner = tab.findViewById(R.id.line_text_non_verifie);
        assertNotNull(waitShown(banner, R.string.compte_non_verifie));
        find(banner, app.getString(R.string.corriger)).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The GPS gives a fix, and the add form shows it. */
    private void giveFixTo(AddLocationActivity add) {
        // Enables the GPS provider on the shadow location manager and pushes one fix. The form
        // must show it as latitude, space, semicolon, space, longitude, giving 6.3703 ; 2.3912.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.3703);
        fix.setLongitude(2.3912);
        shadowOf(lm).simulateLocation(fix);
        EditText coords = add.findViewById(R.id.location_data);
        waitFor(() -> coords.getText().toString().equals("6.3703 ; 2.3912"));
    }

    @Test
    public void addPlaceSendsItWithTokenKeepsFormOnFailureThenReturns22() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        logIn("+22997000001");
        // Paused during the GPS search (as when the user visits the location settings), the form
        // searches again on its return.
        AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class).setup().pause().resume().get();
        giveFixTo(add);
        EditText name = add.findViewById(R.id.location_name);
        name.setText("Atelier Zinsou");

        int port = server.port();
        // With the server down, the first submit must show erreur_serveur and keep the form open
        // with the name still entered.
        server.stop();
        add.findViewById(R.id.next1).performClick();
        waitShown(add.getWindow().getDecorView(), R.string.erreur_serveur);
        assertFalse(add.isFinishing());
        assertTrue(name.isShown());

        // Restarted on the same port, a second submit must finish the activity with
        // RESULT_CODE_REFRESH_LIST.
        server = StubServer.start(port);
        add.findViewById(R.id.next1).performClick();
        waitFor(add::isFinishing);
        assertEquals(MainActivityV2.RESULT_CODE_REFRESH_LIST, shadowOf(add).getResultCode());
        // The user already had two codes, so the new place sits at index 2. Its code is issued by
        // the server with the MB prefix, and its latitude is the fix's 6.3703.
        Location added = myCodes().get(2);
        assertEquals("Atelier Zinsou", added.getNom());
        assertTrue(added.getUniqueCode().startsWith("MB"));
        assertEquals(6.3703, added.getLatitude(), 1e-9);
    }

    @Test
    public void addFormChecksNameAndFix() throws Exception {
        logIn("+22997000001");
        AddLocationActivity add = launch(new Intent(app, AddLocationActivity.class));
        EditText name = add.findViewById(R.id.location_name);
        View next = add.findViewById(R.id.next1);
        // Submitting with neither a name nor a fix must report both at once: field_empty on the
        // name and an error_location_data toast.
        next.performClick();
        assertEquals(app.getString(R.string.field_empty), String.valueOf(name.getError()));
        assertEquals(app.getString(R.string.error_location_data), ShadowToast.getTextOfLatestToast());

        name.setText("Atelier");
        // The toast is reset first, so the next check proves that hasError alone raises
        // error_location_data again when only the fix is missing.
        ShadowToast.reset();
        assertTrue(((AddLocationTitleDescCoordFragment) add.getSupportFragmentManager().findFragmentById(R.id.frame)).hasError());
        assertEquals(app.getString(R.string.error_location_data), ShadowToast.getTextOfLatestToast());
        // While a search runs, "next" only says so.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted, the locate button starts a search. Pressing next then
        // toasts searching_geo_points and must not finish the activity.
        add.findViewById(R.id.location_data_button).performClick();
        next.performClick();
        assertEquals(app.getString(R.string.searching_geo_points), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addFormAsksLocationThenSearchesOrSaysRefused() throws Exception {
        logIn("+22997000001");
        AddLocationActivity refused = launch(new Intent(app, AddLocationActivity.class));
        // Denying the permission request must give the permissions_not_granted toast.
        answerPermissions(refused, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.permissions_not_granted), ShadowToast.getTextOfLatestToast());

        AddLocationActivity add = launch(new Intent(app, AddLocationActivity.class));
        shadowOf(Looper.getMainLooper()).idle(); // the helper asks; the user then grants
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The form must have asked for the fine location permission alone. Once it is granted, the
        // form starts searching, which giveFixTo then confirms.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                answerPermissions(add, PackageManager.PERMISSION_GRANTED));
        giveFixTo(add);
    }

    /**
     * Resolves the selectcode action through the package manager, as another app would, and
     * launches the resolved component. The test therefore depends on the manifest declaring that
     * action.
     */
    private static ActivityController<SelectLocationActivity> launchSelect() {
        Intent select = new Intent("com.torsara.mboni.selectcode");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(select, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        return Robolectric.buildActivity(SelectLocationActivity.class, select.setClassName(info.packageName, info.name)).setup();
    }

    @Test
    public void selectCodeAsksLoginThenReturnsChosenPlaceAsJsonOrCancels() throws Exception {
        ActivityController<SelectLocationActivity> controller = launchSelect();
        SelectLocationActivity select = controller.get();
        // Logged out, the selection screen starts the splash screen and shows the login prompt,
        // and its se_connecter button starts the splash again.
        assertEquals(SplashscreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(select.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AskLoginFragment);
        find(select.findViewById(R.id.frame), app.getString(R.string.se_connecter)).performClick();
        assertEquals(SplashscreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        logIn("+22997000001");
        // After logging in, a pause and resume is what moves the screen on and puts the
        // application in select-code mode.
        controller.pause().resume();
        assertTrue(Utils.getMyapplicationInstance(select).isInSelectCodeMode());

        // Adding a place asks every permission first: refused, then granted.
        View addButton = select.findViewById(R.id.fab_add_user_location);
        addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
        // The permission request appears as a started intent with no component.
        assertNull(nextStarted().getComponent()); // the system's permission screen
        // Only the first result is set to denied. The rest stay 0, which equals
        // PERMISSION_GRANTED, so a single refusal must be enough to show permissions_not_granted.
        int[] denied = new int[asked.requestedPermissions.length];
        denied[0] = PackageManager.PERMISSION_DENIED;
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        waitShown(select.getWindow().getDecorView(), R.string.permissions_not_granted);
        // With every requested permission granted, the same button starts AddLocationActivity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        addButton.performClick();
        assertEquals(AddLocationActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Tapping a code opens its details in the frame with a confirm button.
        tap(select.findViewById(R.id.locations_RCV), "MB2AM1");
        waitFor(() -> select.findViewById(R.id.comfirm_code_button) != null
                && select.findViewById(R.id.comfirm_code_button).isShown());
        // The details stay through a pause, and through a restore from the saved state (its
        // location then a plain copy); from both, the choice goes back.
        controller.pause().resume();
        assertTrue(select.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof LocationDetailFragment);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The saved state goes through a real Parcel and back, so the restored activity rebuilds
        // its objects from bytes instead of sharing the live screen's objects.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SelectLocationActivity restored = Robolectric.buildActivity(SelectLocationActivity.class, select.getIntent())
                .setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        // Both the restored and the original screen must return RESULT_OK with the chosen place as
        // JSON under mboni_code_selection_result, and must finish. Afterwards the application has
        // left select-code mode.
        for (SelectLocationActivity chooser : Arrays.asList(restored, select)) {
            chooser.findViewById(R.id.comfirm_code_button).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
            String json = shadowOf(chooser).getResultIntent().getStringExtra("mboni_code_selection_result");
            assertEquals("MB2AM1", new Gson().fromJson(json, Location.class).getUniqueCode());
            assertTrue(chooser.isFinishing());
        }
        assertFalse(Utils.getMyapplicationInstance(select).isInSelectCodeMode());

        SelectLocationActivity again = launchSelect().get();
        // A fresh selection screen closed with the home button must finish with RESULT_CANCELED.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void migrationFromVersion0LeavesTheSchemaOfVersion3() {
        // The configuration that MyApplication set ("db.realm", v3, MyMigration), over an old file.
        RealmConfiguration config = Realm.getDefaultInstance().getConfiguration();
        // The default file is deleted and recreated by a dynamic Realm at schema version 0, with
        // bare User and Location classes. Opening the default instance afterwards must run the
        // migration from version 0.
        Realm.deleteRealm(config);
        DynamicRealm old = DynamicRealm.getInstance(new RealmConfiguration.Builder()
                .name(config.getRealmFileName()).schemaVersion(0).build());
        old.getSchema().create("User").addField("token", String.class).addField("mobilePhone", String.class);
        old.getSchema().create("Location").addField("uniqueCode", String.class).addField("localAudioPath", String.class);
        old.close();

        Realm realm = Realm.getDefaultInstance();
        // After migration, the version must be 3, User must be keyed by token and have otherID,
        // and Location must gain monTypeId and lose localAudioPath. LocationType must have exactly
        // these four fields and be keyed by id.
        assertEquals(3, realm.getVersion());
        RealmSchema schema = realm.getSchema();
        assertEquals("token", schema.get("User").getPrimaryKey());
        assertTrue(schema.get("User").hasField("otherID"));
        assertTrue(schema.get("Location").hasField("monTypeId"));
        assertFalse(schema.get("Location").hasField("localAudioPath"));
        assertEquals(new HashSet<>(Arrays.asList("id", "nom", "featured", "myLocations")),
                schema.get("LocationType").getFieldNames());
        assertEquals("id", schema.get("LocationType").getPrimaryKey());
    }

    /**
     * Builds an unmanaged Location holding only a code and a name, which is all the controller
     * checks need.
     */
    private static Location place(String code, String name) {
        Location l = new Location();
        l.setUniqueCode(code);
        l.setNom(name);
        return l;
    }

    @Test
    public void controllerUpsertsByKeyReplacesAndEmptiesTheUserListOnNull() throws Exception {
        logIn("+22997000001");
        User user = MyRealmLoginManager.getInstance().getCurrentUser();
        RealmController rc = new RealmController(Realm.getDefaultInstance());
        // Replacing drops the old rows, and with them the user's links.
        rc.replaceAllLocationInDb(Arrays.asList(place("MBAAAA", "Un"), place("MBBBBB", "Deux")));
        assertEquals(0, user.getMesLocalisations().size());
        // Upserting matches on the unique code, so MBAAAA takes the new name and no third row
        // appears; the count stays 2.
        rc.addAllLocationOrUpdateThem(Arrays.asList(place("MBAAAA", "Un bis")));
        assertEquals(2, rc.getAllLocation().size());
        assertEquals("Un bis", rc.getLocationByUniqueCode("MBAAAA").getNom());

        // Passing the stored places links both to the user and returns true. Passing null returns
        // false and empties the user's list, but leaves the places themselves in the table.
        assertTrue(rc.updateUserAllLocationInDb(new ArrayList<>(rc.getAllLocation())));
        assertEquals(2, user.getMesLocalisations().size());
        assertFalse(rc.updateUserAllLocationInDb(null));
        assertEquals(0, user.getMesLocalisations().size());
        assertEquals(2, rc.getAllLocation().size());
    }
}
