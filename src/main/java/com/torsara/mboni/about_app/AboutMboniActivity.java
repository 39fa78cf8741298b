/*
 * Hosts an about screen that starts with the about fragment in the container and swaps in the
 * licence fragment when that fragment asks for it.
 */
package com.torsara.mboni.about_app;

import android.os.Bundle;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;
import com.torsara.mboni.about_app.fragments.AboutAppFragment;
import com.torsara.mboni.about_app.fragments.LicenceFragment;

public class AboutMboniActivity extends MBaseActivity
        implements AboutAppFragment.WouldShowLicence {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_moni);

        AboutAppFragment aboutAppFragment= new AboutAppFragment();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container,aboutAppFragment)
                .commit();
    }

    @Override
    public void onShowLicence() {
        LicenceFragment licenceFragment = new LicenceFragment();
        // Replaced with a back stack entry, so Back returns to the about fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,licenceFragment)
                .addToBackStack(null)
                .commit();
    }
}
