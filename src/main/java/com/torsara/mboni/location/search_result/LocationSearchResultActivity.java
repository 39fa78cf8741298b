/*
 * Shows search results. The toolbar title is the resultats_recherche string formatted with the
 * querystring extra. The list extra goes to a LocationsListFragment placed in the frame, which
 * reports taps through displayDetails to open DisplayCodeActivity for that place; the toolbar's up
 * arrow acts as back.
 */
package com.torsara.mboni.location.search_result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.details.DisplayCodeActivity;

/**
 * The places a search found (extra list), under a title holding the query (extra querystring); a
 * tap opens the place's details.
 */
public class LocationSearchResultActivity extends MBaseActivity implements LocationsListFragment.OnLocationListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_frame);

        // Inflated without a parent and inserted at index 0 of the container, so it sits before
        // the container's other children.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, null);
        ((LinearLayout) findViewById(R.id.container)).addView(toolbar, 0);
        toolbar.setTitle(getString(R.string.resultats_recherche, getIntent().getStringExtra("querystring")));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a first creation; after a re-creation the fragment manager restores the fragment
        // with its list, so the extras are read into a new fragment only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, LocationsListFragment.newInstance(getIntent().<Location>getParcelableArrayListExtra("list")))
                    .commit();
        }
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
    public void displayDetails(Location location) {
        Intent intent = new Intent(this, DisplayCodeActivity.class);
        intent.putExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_LOCATION, location);
        startActivity(intent);
    }
}
