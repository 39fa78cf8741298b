/*
 * Sets up the account screen. It gives the action bar Up navigation and the account title, places
 * MyAccountFragment in the frame on first creation, and builds a two-item options menu.
 */
package com.torsara.mboni.account.details;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;

/**
 * Hosts MyAccountFragment and gives it the menu whose items (edit, logout, Up) it handles.
 */
public class AccountActivity extends MBaseActivity implements MyAccountFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_frame);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.mon_compte);
        }

        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // replacing it again would lose that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, new MyAccountFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Order values 0 and 1 put edit before logout.
        menu.add(Menu.NONE, R.id.action_edit_account, 0, R.string.edit_account);
        menu.add(Menu.NONE, R.id.action_logout, 1, R.string.deconnexion);
        return true;
    }
}
