package com.torsara.mboni.location.add_location;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.MainActivityV2;
import com.torsara.mboni.R;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.controllers.RealmController;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.utils.fragments.LoadingDialogFragment;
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
 * Hosts the add form, sends the place it gives to addLocalisation, keeps the answer in the
 * user's places and returns RESULT_CODE_REFRESH_LIST. A failure keeps the form.
 */
public class AddLocationActivity extends MBaseActivity implements AddLocationTitleDescCoordFragment.OnFragmentInteractionListener {

    private LoadingDialogFragment loadingDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_frame);
        // The activity title reaches the toolbar after the form's own setTitle, so it is set here.
        setTitle(R.string.add_location);

        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, null);
        ((LinearLayout) findViewById(R.id.container)).addView(toolbar, 0);
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, new AddLocationTitleDescCoordFragment())
                    .commit();
        }
    }

    @Override
    public void onAddLocationTitleDescCoordFinish(Location location) {
        loadingDialogFragment = new LoadingDialogFragment();
        loadingDialogFragment.showLoadingBar(null, getSupportFragmentManager(), R.id.frame);

        Webservice ws = WebServiceUtils.getWebserviceManager(Webservice.class, 1, Webservice.BASE_URL_DATA);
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
                if (response.body() != null) {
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
        List<Location> locations = new ArrayList<>(MyRealmLoginManager.getInstance().getCurrentUser().getMesLocalisations());
        locations.add(location);
        realmController.updateUserAllLocationInDb(locations);
        realmController.closeRealm();
    }

    private void showError() {
        Snackbar.make(findViewById(R.id.frame), R.string.erreur_serveur, Snackbar.LENGTH_LONG).show();
    }
}
