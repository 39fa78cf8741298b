/*
 * Lets a logged-in user pick one of their saved locations and hands it back to the caller as a
 * JSON result. The frame starts with a login request, and onResume replaces it with the location
 * list once a user is logged in. List callbacks open a details screen or, once a permission helper
 * fragment grants access, the add-location activity. An application-wide select-code mode flag is
 * raised in onCreate and lowered when a location is chosen or the activity is destroyed. Choosing
 * a location sets RESULT_OK with the serialized location, while the Up button sets
 * RESULT_CANCELED.
 */
package com.torsara.mboni;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torsara.mboni.account.login.AskLoginFragment;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.add_location.AddLocationActivity;
import com.torsara.mboni.location.details.LocationDetailFragment;
import com.torsara.mboni.location.user_list.UserLocationsListFragment;
import com.torsara.mboni.splash.SplashscreenActivity;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.fragments.LoadingDialogFragment;
import com.torsara.mboni.utils.runtime_permissions_checkers.MBoniAllPermissionHelper;

public class SelectLocationActivity extends MBaseActivity implements
        UserLocationsListFragment.OnFragmentInteractionListener,
        LocationDetailFragment.OnLocationDetailsFragmentInteractionListener,
        MBoniAllPermissionHelper.MBoniAllPermissionCallback {


    private final static int REQUEST_CODE_ADDLOCATION = 2;
    /**
     * Result code that makes onActivityResult rebuild the location list; it is checked whatever
     * the request code was.
     */
    public static final int RESULT_CODE_REFRESH_LIST = 22;



    private static final String ACTION_LAUNCH_IN_SELECTION_MODE = "com.torsara.mboni.selectcode";

    @BindView(R.id.frame)
    FrameLayout frame;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /****Progress Bar******/
    private LoadingDialogFragment loadingDialogFragment;

    /**
     * Captured in onCreate and used only by the loading bar methods.
     */
    private FragmentManager mFragmentManager;

    private MBoniAllPermissionHelper mAllPermCheckFrag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised first so the application stays in select-code mode for this screen's whole life;
        // onLocationChoosed and onDestroy lower it again.
        Utils.getMyapplicationInstance(this).setInSelectCodeMode(true);
        setContentView(R.layout.activity_select_location);
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        loadingDialogFragment = new LoadingDialogFragment();


       setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.select_a_location);
        }



        // AskLoginFragment fills the frame first. onResume swaps in the location list only when a
        // user is logged in. A re-created activity keeps the screens that the fragment manager
        // restores.
        Fragment askLogin = new AskLoginFragment();
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, askLogin)
                    .commit();

        // Without a logged-in user the splash screen is started on top, but this activity is not
        // finished, so returning to it runs onResume, which shows the list if a login happened in
        // the meantime.
        if (!MyRealmLoginManager.getInstance().isUserLogin()) {
            Intent intent1 = new Intent(this,SplashscreenActivity.class);
            startActivity(intent1);

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The location list is only shown to a logged-in user, in place of the login request; a
        // list or details already shown stay.
        if (MyRealmLoginManager.getInstance().isUserLogin()
                && getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AskLoginFragment)
            continueActivityLoading();
    }

    /**
     * A new list fragment replaces whatever is in the frame.
     */
    private void continueActivityLoading() {
        final Fragment locationsFragment = new UserLocationsListFragment();
        // Committed without a back stack entry, so Back from the list does not return to the login
        // request.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, locationsFragment)
                .commit();
        setTitle(R.string.choose_one_location);
    }

    /**
     * True between onSaveInstanceState and the next onPostResume; while it is set, a permission
     * grant defers the add-location launch instead of starting it.
     */
    private boolean instanceSaved;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        instanceSaved = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {

            /*
            In this case we replace the code for back button for the parent activity.
             */

            sendCancelResult();
        }
        // Every menu item is reported as handled, so no other handler sees it; only Home acts, by
        // cancelling and finishing.
        return true;
    }


    /**
     * Each loaded fragment goes on the back stack, so Back returns to the previous screen, for
     * example from details to the list; allowStateLoss chooses commitAllowingStateLoss over
     * commit.
     */
    private void loadFragment(Fragment frag, boolean allowStateLoss) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, frag)
                .addToBackStack(null);
        if (allowStateLoss)
            transaction.commitAllowingStateLoss();
        else
            transaction.commit();
    }

    @Override
    public void showAjoutLocalisation() {
        // Any earlier helper under the helper's TAG is removed first, so only one is
        // attached. Its grant or deny callback decides whether the add screen opens.
        mAllPermCheckFrag = (MBoniAllPermissionHelper) getSupportFragmentManager()
                .findFragmentByTag(MBoniAllPermissionHelper.TAG);
        if (mAllPermCheckFrag != null)
            getSupportFragmentManager().beginTransaction().remove(mAllPermCheckFrag).commit();
        mAllPermCheckFrag = MBoniAllPermissionHelper.newInstance(
                this,
                this,
                this.getApplicationContext());
        getSupportFragmentManager().beginTransaction()
                .add(mAllPermCheckFrag, MBoniAllPermissionHelper.TAG)
                .commit();
    }


    private void loadAjoutLocalisationActivity() {
        // Cleared first so that a launch deferred by onMBoniAllPermissionGranted runs only once.
        shouldLaunchAjoutLocation = false;
        Intent intent = new Intent(this, AddLocationActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADDLOCATION);
    }

    private boolean shouldLaunchAjoutLocation;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        instanceSaved = false;
        // Runs the add-location launch that a permission grant postponed while state was saved.
        if (shouldLaunchAjoutLocation) {
            loadAjoutLocalisationActivity();
        }
    }

    @Override
    public void displayDetails(Location feture) {
        // Details are shown with the second argument true and can be backed out of, because
        // loadFragment adds to the back stack.
        final LocationDetailFragment locationDetailFragment = LocationDetailFragment.newInstance(feture, true);
        loadFragment(locationDetailFragment, false);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * mBoni Code has been selected from this activity.
     * Return the parent activity the mBoni code selected and finish this activity.
     *
     * @param feture the selected location
     */
    @Override
    public void onLocationChoosed(Location feture) {
        Utils.getMyapplicationInstance(this).setInSelectCodeMode(false);
        // The launching intent is reused as the result data, so its extras go back to the caller
        // along with the selected location.
        Intent data = getIntent();
        String codeSelected = "";
        try {
            // If serialization throws, the trace is printed and the extra is still sent with
            // codeSelected as initialised.
            Gson gson = new GsonBuilder().create();
            codeSelected = gson.toJson(feture);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        data.putExtra(Location.RESULT_KEY, codeSelected);
        // When this activity is embedded in a parent activity the result is set on the parent;
        // otherwise it is set on this activity.
        if (getParent() == null) {
            setResult(RESULT_OK, data);
        } else {
            getParent().setResult(RESULT_OK, data);
        }
        finish();
    }

    private void sendCancelResult() {
        // Unlike onLocationChoosed, this leaves the select-code flag for onDestroy to clear.
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void onMBoniAllPermissionGranted() {
        // When the grant arrives after onSaveInstanceState, starting the add-location activity
        // waits for onPostResume.
        if (instanceSaved) shouldLaunchAjoutLocation = true;
        else loadAjoutLocalisationActivity();
    }

    @Override
    public void onMBoniAllPermissionDenied() {
        // Denial only shows a long snackbar on the frame; nothing else changes.
        Snackbar.make(frame, R.string.permissions_not_granted, Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void showLoadingBar(@Nullable String message) {
        // Both loading bar methods go through the single LoadingDialogFragment created in
        // onCreate, shown against the frame.
        loadingDialogFragment.showLoadingBar(message, mFragmentManager, R.id.frame);
    }

    @Override
    public void hideLoadingBar() {
        loadingDialogFragment.hideLoadingBar(mFragmentManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returning activity with this result code, from any request, gets a fresh list placed
        // in the frame with no back stack entry.
        if (resultCode == RESULT_CODE_REFRESH_LIST) {
            final Fragment locationsFragment = new UserLocationsListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, locationsFragment)
                    .commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag also when the activity ends without a selection, such as after
        // cancelling.
        Utils.getMyapplicationInstance(this).setInSelectCodeMode(false);
    }
}
