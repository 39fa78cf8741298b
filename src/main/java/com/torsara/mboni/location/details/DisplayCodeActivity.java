/*
 * Shows the details of one location, or a search screen when there is nothing to show directly.
 * The code to search for comes from an intent extra or, for a VIEW intent, from its data URI,
 * which takes precedence. A location passed in opens its detail screen at once. Otherwise the
 * search screen opens, prefilled with the code. When the search reports a location, its details
 * are pushed on the back stack so that Back returns to the search.
 */
package com.torsara.mboni.location.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.SearchFragment;
import com.torsara.mboni.utils.Utils;

public class DisplayCodeActivity extends MBaseActivity implements SearchFragment.OnSearchFragmentInteractionListener, LocationDetailFragment.OnLocationDetailsFragmentInteractionListener {

    private static final String TAG = "DisplayCodeActivity";
    public static final String EXTRA_TO_DISPLAY_LOCATION = "location";
    public static final String EXTRA_TO_DISPLAY_CODE = "code";

    private Unbinder unbinder;
    @BindView(R.id.container)
    LinearLayout container;

    private String toDisplayCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_frame);
        unbinder = ButterKnife.bind(this);

        // The layout has no toolbar of its own. One is inflated and inserted as the container's
        // first child before it becomes the action bar.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, null);
        container.addView(toolbar, 0);
        toolbar.setTitle(getString(R.string.activity_title, getString(R.string.app_name), getString(R.string.detail_localisation)));
        setSupportActionBar(toolbar);

        Location toShowLocation = null;

        if (getIntent().getExtras() != null) {
            toShowLocation = getIntent().getExtras().getParcelable(EXTRA_TO_DISPLAY_LOCATION);
            toDisplayCode = getIntent().getExtras().getString(EXTRA_TO_DISPLAY_CODE);
        }

        // Runs after the extras are read, so a code taken from the URI overwrites any code extra.
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Uri data = getIntent().getData();
            if (data != null) {
                toDisplayCode = Utils.getCodeMBoniFromUri(data);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // A re-created activity keeps the screens that the fragment manager restores.
        if (savedInstanceState != null) return;
        // A location whose unique code notEmptyString rejects is treated as absent, and the search
        // opens instead.
        if (toShowLocation != null && Utils.notEmptyString(toShowLocation.getUniqueCode())) {
            loadLocationDetailsFragment(toShowLocation, false);
        } else {
            displaySearch(toDisplayCode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like Back, so it first pops a details screen that was
        // pushed from the search.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void displaySearch(String code) {
        SearchFragment searchFragment = SearchFragment.newInstance(code);
        loadFragment(searchFragment, false);
    }

    /**
     * Loading and choosing callbacks from the fragments are accepted but do nothing in this host.
     */
    @Override
    public void showLoadingBar(String loadingText) {

    }

    @Override
    public void hideLoadingBar() {

    }

    @Override
    public void onLocationChoosed(Location location) {

    }

    @Override
    public void displayCodeMboni(Location location) {
        // Pushed on the back stack, unlike the first screen, so Back leaves the details and shows
        // the search again.
        loadLocationDetailsFragment(location, true);
    }


    private void loadLocationDetailsFragment(Location location, boolean addToBackStack) {
        LocationDetailFragment locationDetailFragment = LocationDetailFragment.newInstance(location, false);
        loadFragment(locationDetailFragment, addToBackStack);
    }

    /**
     * Every screen goes into R.id.frame by replace, so only one of these fragments sits there at a
     * time.
     */
    private void loadFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment);
        if (addToBackStack)
            transaction.addToBackStack("");
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreate.
        unbinder.unbind();
    }
}
