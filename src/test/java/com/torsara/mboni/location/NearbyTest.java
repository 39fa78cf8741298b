/*
 * Follows the around-me feature from the main screen's type grid, through the list of places of
 * one type, to the directions link. A tap on a type asks for fine location and starts the list
 * activity only once that permission is granted. The list then loads nearby places from the stub
 * server for the device's fix. The second test covers a missing type, a device without a fix, a
 * pull to refresh while the server is down, and the retry that follows. Rows are read by binding
 * holders straight from the adapter.
 */
package com.torsara.mboni.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsara.mboni.AppTestBase;
import com.torsara.mboni.MainActivityV2;
import com.torsara.mboni.R;
import com.torsara.mboni.location.explorer.nearby.NearbyLocationTypeContent;
import com.torsara.mboni.location.explorer.nearby.type_content_list.NearbyLocationListActivity;
import com.torsara.mboni.stubserver.StubServer;
import com.torsara.mboni.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J9: around me, from the main screen's tab to the places of one type and the directions. */
public class NearbyTest extends AppTestBase {

    /**
     * A fix in Cotonou, used as the last known location in one test and as a live update in the
     * other.
     */
    private static Location cotonou() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(6.3703);
        l.setLongitude(2.3912);
        return l;
    }

    /**
     * Creates and binds a holder from the adapter itself, so a row can be read whether or not the
     * RecyclerView has laid it out.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(h, position);
        return h;
    }

    /**
     * Waits until the list exists with an adapter holding exactly count items; the list view is
     * absent until places are shown, hence the null check.
     */
    private static RecyclerView waitForList(final NearbyLocationListActivity a, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View rv = a.findViewById(R.id.list);
                return rv != null && ((RecyclerView) rv).getAdapter() != null
                        && ((RecyclerView) rv).getAdapter().getItemCount() == count;
            }
        });
        return (RecyclerView) a.findViewById(R.id.list);
    }

    @Test
    public void typeTapAsksLocationThenListsPlacesWithin30kmAndOpensDirections() throws Exception {
        logIn("+22997000001");
        Context app = RuntimeEnvironment.getApplication();
        MainActivityV2 main = launch(new Intent(app, Utils.getMasterMainActivityClass()));
        main.findViewById(R.id.aroundme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView types = (RecyclerView) ((ViewGroup) main.findViewById(R.id.main_framel)).getChildAt(0);
        // The around-me tab shows 11 types, and position 7 is the pharmacies cell.
        assertEquals(11, types.getAdapter().getItemCount());
        TextView pharmacies = (TextView) bind(types, 7).itemView;
        assertEquals(app.getString(R.string.pharmacies), pharmacies.getText().toString());
        // This cell's background must be a plain ColorDrawable for the cast to hold.
        assertEquals(ContextCompat.getColor(app, R.color.md_green_600), ((ColorDrawable) pharmacies.getBackground()).getColor());
        assertNotNull(pharmacies.getCompoundDrawables()[0]);

        pharmacies.performClick();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The first tap only asks for fine location; refusing it gives a toast and starts nothing.
        assertArrayEquals(fine, answerPermissions(main, PackageManager.PERMISSION_DENIED));
        assertEquals(app.getString(R.string.permissions_not_granted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        pharmacies.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the helper asks; the user then grants
        // Granted on the application before the answer is given, so the permission state and the
        // result agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertArrayEquals(fine, answerPermissions(main, PackageManager.PERMISSION_GRANTED));
        Intent next = nextStarted();
        assertEquals(NearbyLocationListActivity.class.getName(), next.getComponent().getClassName());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A last known fix is set before the list starts, so the list can load without waiting for
        // an update.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, cotonou());
        NearbyLocationListActivity list = launch(next);
        // Two pharmacies come back for this fix, matching the 30 km radius named in the test.
        RecyclerView places = waitForList(list, 2);
        RecyclerView.ViewHolder h = bind(places, 0);
        assertEquals("Pharmacie Camp Guézo", ((TextView) h.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("Boulevard de la Marina\nCotonou", ((TextView) h.itemView.findViewById(R.id.vicinity)).getText().toString());
        // The distance is shown in metres with an " m" suffix. From the fix to the first place
        // (6.3575, 2.418), latitude drops 0.0128° (about 1.42 km south) and longitude rises
        // 0.0268° (about 2.97 km east). That is about 3.29 km in all, inside the 3100 to 3500
        // window.
        String distance = ((TextView) h.itemView.findViewById(R.id.distance)).getText().toString();
        assertTrue(distance, distance.endsWith(" m"));
        float metres = Float.parseFloat(distance.substring(0, distance.length() - 2));
        assertTrue(distance, metres > 3100 && metres < 3500);
        // With those offsets, the bearing from the fix to the place is about 180 − atan(2.97/1.42)
        // ≈ 115.6°, and the compass rotation must fall in a window around it.
        float rotation = h.itemView.findViewById(R.id.compass).getRotation();
        assertTrue("" + rotation, rotation > 110 && rotation < 120);
        assertEquals("Avenue Steinmetz\nCotonou", ((TextView) bind(places, 1).itemView.findViewById(R.id.vicinity)).getText().toString());

        // Tapping a row opens a view intent on a Google Maps directions URL that ends at that
        // place's coordinates.
        h.itemView.performClick();
        Intent directions = nextStarted();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=6.3575,2.418", directions.getDataString());
    }

    @Test
    public void listWaitsForFixRefreshesRetriesAfterFailureAndNeedsAType() throws Exception {
        logIn("+22997000001");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyLocationListActivity none = launch(new Intent(app, NearbyLocationListActivity.class));
        // Without a type extra, the activity closes itself and explains why in a toast.
        assertTrue(none.isFinishing());
        assertEquals(app.getString(R.string.type_lieu_manquant), ShadowToast.getTextOfLatestToast());

        // A device without a fix waits for one.
        Intent intent = new Intent(app, NearbyLocationListActivity.class).putExtra(
                NearbyLocationListActivity.EXTRA_LOCATION_TYPE,
                NearbyLocationTypeContent.ITEMS.get(8));
        NearbyLocationListActivity a = launch(intent);
        // With the permission granted but no fix yet, the list is not shown.
        assertNull(a.findViewById(R.id.list));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Here a live location update, rather than a last known fix, ends the wait.
        shadowOf(lm).simulateLocation(cotonou());
        RecyclerView places = waitForList(a, 2);

        // The swipe layout's listener is called directly, so the refresh runs as if the user had
        // pulled.
        final SwipeRefreshLayout.OnRefreshListener pull = refreshListener(a.findViewById(R.id.list_not_empty));
        final RecyclerView.Adapter before = places.getAdapter();
        server.stop();
        pull.onRefresh();
        final View[] retry = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                retry[0] = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
                return retry[0] != null;
            }
        });
        assertEquals(a.getString(R.string.erreur_serveur), ((TextView) a.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // A failed refresh keeps the adapter already shown and offers a retry in a snackbar.
        assertSame(before, places.getAdapter());

        // A new stub on a fresh port, with the property pointed at its address.
        server = StubServer.start(0);
        System.setProperty("mboni.server", server.baseUrl());
        retry[0].performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A successful reload replaces the adapter, so a new instance with two items shows
                // that the retry loaded again.
                return places.getAdapter() != before && places.getAdapter().getItemCount() == 2;
            }
        });
        // The refresh spinner must be off once the retry has finished.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.list_not_empty)).isRefreshing());
    }
}
