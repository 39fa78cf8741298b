/*
 * Shows the places of one type near the device. onCreate reads the type from the intent and stops
 * through onImproperData when it is missing. Otherwise it shows the list at once from the last GPS
 * fix, or from the last network fix. With neither fix, it shows a loading dialog and asks GPS for
 * a single update; the shared listener then hides the dialog and shows the list. A tapped place
 * opens a directions view, and onDestroy drops any pending location request.
 */
package com.torsara.mboni.location.explorer.nearby.type_content_list;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;
import com.torsara.mboni.location.explorer.nearby.NearbyLocationTypeContent;
import com.torsara.mboni.location.explorer.nearby.type_content_list.model.GPlaceLocation;
import com.torsara.mboni.utils.fragments.LoadingDialogFragment;

/**
 * Places of one type (extra location_type_obj) around the device: takes the device's location,
 * then shows NearbyLocationListFragment; a tap on a place opens the directions to it.
 */
public class NearbyLocationListActivity extends MBaseActivity implements NearbyLocationListFragment.OnListFragmentInteractionListener {

    public static final String EXTRA_LOCATION_TYPE = "location_type_obj";

    private NearbyLocationTypeContent.ExplorerLocationType locationType;
    private LocationManager locationManager;
    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Registered only for the single GPS request in onCreate, and loadingDialogFragment is set
     * just before that request, so it is not null when a location arrives here.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            loadingDialogFragment.hideLoadingBar(getSupportFragmentManager());
            showList(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_frame);
        locationType = getIntent().getParcelableExtra(EXTRA_LOCATION_TYPE);
        if (locationType == null) {
            onImproperData();
            return;
        }

        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, null);
        ((LinearLayout) findViewById(R.id.container)).addView(toolbar, 0);
        toolbar.setTitle(locationType.getName(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a re-creation the fragment manager brings the list back by itself.
        if (savedInstanceState == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried before the network provider; either call may return null when that
            // provider holds no stored fix, and only when both do is a fresh update requested.
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (lastLocation != null) {
                showList(lastLocation);
            } else {
                loadingDialogFragment = new LoadingDialogFragment();
                loadingDialogFragment.showLoadingBar(getString(R.string.searching_geo_points), getSupportFragmentManager(), R.id.frame);
                // A null looper makes the callback run on the calling thread's looper, here the
                // main thread, so the listener can use the fragment manager directly.
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            }
        }
    }

    /**
     * Puts a new list fragment for this type's place type and the given location into the frame,
     * replacing what the frame held.
     */
    private void showList(Location location) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, NearbyLocationListFragment.newInstance(1, locationType.getGplaceType(), location))
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListFragmentInteraction(GPlaceLocation item) {
        // Builds a Google Maps directions link whose destination is "lat,lng"; e.g. a place at
        // 4.05, 9.7 gives destination=4.05,9.7, and ACTION_VIEW lets the system pick an app that
        // opens it.
        Uri navUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" +
                item.getGeometry().getLocation().getLat() +
                "," + item.getGeometry().getLocation().getLng());
        startActivity(new Intent(Intent.ACTION_VIEW, navUri));
    }

    @Override
    public void onImproperData() {
        Toast.makeText(this, R.string.type_lieu_manquant, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is set only on a first creation, so it is null after a re-creation;
        // removing the listener keeps a pending single request from calling back into a destroyed
        // activity.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
