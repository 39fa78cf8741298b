/*
 * Ties the add form to the server. onCreate adds a toolbar above the shared frame and puts the
 * form there on first creation. If fine location is missing, it also adds a permission helper, and
 * a grant starts the form's location search. When the form finishes, its place is posted with the
 * current user's token behind a loading bar, and the reply is appended to the stored places.
 */
package com.torsara.mboni.location.add_location;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.MainActivityV2;
import com.torsara.mboni.R;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.controllers.RealmController;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.utils.fragments.LoadingDialogFragment;
import com.torsara.mboni.utils.runtime_permissions_checkers.FineLocationPermissionHelper;
import com.torsara.mboni.utils.runtime_permissions_checkers.PermissionUtil;
import com.torsara.mboni.utils.webservice.RetrofitUtils;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the add form, asks for fine location when it is missing, sends the place the form gives
 * to addLocalisation, keeps the answer in the user's places and returns RESULT_CODE_REFRESH_LIST.
 * A failure keeps the form.
 */
public class AddLocationActivity extends MBaseActivity implements AddLocationTitleDescCoordFragment.OnFragmentInteractionListener,
        FineLocationPermissionHelper.FineLocationPermissionCallback {

    private LoadingDialogFragment loadingDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_frame);
        // The activity title reaches the toolbar after the form's own setTitle, so it is set here.
        setTitle(R.string.add_location);

        // Inflated without a parent, then inserted at index 0 of the container so it sits above
        // the frame.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, null);
        ((LinearLayout) findViewById(R.id.container)).addView(toolbar, 0);
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the form and the helper, so neither is added
        // again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, new AddLocationTitleDescCoordFragment())
                    .commit();
            // The form searches for a fix only with fine location, so it is asked for first.
            if (!PermissionUtil.hasSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Added by tag only, with no container view; it reports back through the two
                // permission callbacks below.
                getSupportFragmentManager().beginTransaction()
                        .add(FineLocationPermissionHelper.newInstance(this, this, getApplicationContext()), FineLocationPermissionHelper.TAG)
                        .commit();
            }
        }
    }

    @Override
    public void onFineLocationPermissionGranted() {
        ((AddLocationTitleDescCoordFragment) getSupportFragmentManager().findFragmentById(R.id.frame)).startLocationRecherche();
    }

    @Override
    public void onFineLocationPermissionDenied() {
        Toast.makeText(this, R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddLocationTitleDescCoordFinish(Location location) {
        loadingDialogFragment = new LoadingDialogFragment();
        // Passes no message; the bar goes over the frame that holds the form.
        loadingDialogFragment.showLoadingBar(null, getSupportFragmentManager(), R.id.frame);

        // Longitude is sent before latitude, both in their Java string form, so 9.7 becomes "9.7".
        Webservice ws = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, Webservice.BASE_URL_DATA);
        // The form gives no photos: their parts are left out.
        Call<Location> call = ws.addLocation(
                RetrofitUtils.createPartFromString(MyRealmLoginManager.getInstance().getCurrentUser().getToken()),
                RetrofitUtils.createPartFromString("" + location.getLongitude()),
                RetrofitUtils.createPartFromString("" + location.getLatitude()),
                RetrofitUtils.createPartFromString(location.getNom()),
                RetrofitUtils.createPartFromString(location.getDescription()),
                null, null, null, null);
        call.enqueue(new Callback<Location>() {
            @Override
            public void onResponse(Call<Location> call, Response<Location> response) {
                loadingDialogFragment.hideLoadingBar(getSupportFragmentManager());
                // A body is present only for a successful status; an error status or an empty
                // answer goes to showError and the form stays.
                if (response.body() != null) {
                    // Stored locally before finishing, so the new place is already in the database
                    // when the caller gets the result.
                    addToUserLocations(response.body());
                    setResult(MainActivityV2.RESULT_CODE_REFRESH_LIST);
                    finish();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<Location> call, Throwable t) {
                loadingDialogFragment.hideLoadingBar(getSupportFragmentManager());
                showError();
            }
        });
    }

    private void addToUserLocations(Location location) {
        RealmController realmController = new RealmController(Realm.getDefaultInstance());
        // Copies the current places into a plain list and appends to that copy, not to the user's
        // RealmList. The full list is then handed to updateUserAllLocationInDb, for example two
        // old places plus the new one, three in all.
        List<Location> locations = new ArrayList<>(MyRealmLoginManager.getInstance().getCurrentUser().getMesLocalisations());
        locations.add(location);
        realmController.updateUserAllLocationInDb(locations);
        // Closes the Realm instance opened just above.
        realmController.closeRealm();
    }

    private void showError() {
        // Anchored on the frame; the form stays so the user can send again.
        Snackbar.make(findViewById(R.id.frame), R.string.erreur_serveur, Snackbar.LENGTH_LONG).show();
    }
}
