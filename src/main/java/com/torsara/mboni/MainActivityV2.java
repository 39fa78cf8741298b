/*
 * Runs the app's main screen. A bottom navigation bar swaps a fresh list fragment into the main
 * frame and recolors itself with a circular reveal. An action-bar toggle replaces the title with a
 * search field, and callbacks from the hosted fragments open the detail, add-location and
 * nearby-list screens. A search sends the typed text, with the logged-in user's token when there
 * is one, to the web service and shows a single shared loading fragment while it waits; it then
 * opens the result screen or shows a snackbar. The isSearchOpened flag links the options menu, the
 * back key and the search bar, and currentSelectedItem carries a nearby type across the
 * asynchronous location-permission check.
 */
package com.torsara.mboni;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsara.mboni.account.details.AccountActivity;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.FavorisFragment;
import com.torsara.mboni.location.SearchFragment;
import com.torsara.mboni.location.add_location.AddLocationActivity;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.location.explorer.nearby.NearbyLocationTypeContent;
import com.torsara.mboni.location.explorer.nearby.NearbyLocationTypeListFragment;
import com.torsara.mboni.location.explorer.nearby.type_content_list.NearbyLocationListActivity;
import com.torsara.mboni.location.explorer.suggestions.ExplorerSuggestionLocationFragment;
import com.torsara.mboni.location.search_result.LocationSearchResultActivity;
import com.torsara.mboni.location.user_list.UserLocationsListFragment;
import com.torsara.mboni.utils.ForceUpdateChecker;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.fragments.LoadingDialogFragment;
import com.torsara.mboni.utils.runtime_permissions_checkers.FineLocationPermissionHelper;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityV2 extends MBaseActivity implements SearchFragment.OnSearchFragmentInteractionListener,
        UserLocationsListFragment.OnFragmentInteractionListener, NearbyLocationTypeListFragment.OnListFragmentInteractionListener,
        FavorisFragment.OnFragmentInteractionListener, FineLocationPermissionHelper.FineLocationPermissionCallback, ForceUpdateChecker.OnUpdateNeededListener {

    private static final String TAG = "MainActivityV1";
    /**
     * Request code passed when the add-location screen is started. onActivityResult never compares
     * against it and reacts only to the result code.
     */
    private static final int REQUEST_CODE_ADDLOCATION = 2;
    private FragmentManager mFragmentManager;
    private MenuItem mSearchAction;
    private EditText edtSeach;
    /**
     * Searches shorter than this are refused with a toast and send no request: "abc" shows the
     * toast, while "abcd" is sent.
     */
    private static final int MIN_SEARCH_TEXT_LENGHT = 4;
    /**
     * Non-null exactly while a loading fragment is on screen. showLoadingBar and hideLoadingBar
     * use it as their only guard.
     */
    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Set each time the my-codes tab is built, so that onActivityResult can refresh that list
     * after a child screen asks for it.
     */
    private UserLocationsListFragment mLocationListFragment;
    /**
     * Holds the tapped nearby type from onListFragmentInteraction until the permission callback,
     * which receives no item of its own.
     */
    private NearbyLocationTypeContent.ExplorerLocationType currentSelectedItem;

    //nav view
    @BindView(R.id.reveal)
    View mRevealView;

    @BindView(R.id.revealBackground)
    View mRevealBackgroundView;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    @BindView(R.id.main_framel)
    FrameLayout mainFrameL;
    /**
     * Color resource id, not a color value, that the bar shows now. Each animation starts from it
     * and then stores its target here.
     */
    private int currentBottomNavigationViewColor = R.color.primary_dark;
    int newBottomNavigationViewColor = R.color.primary_dark;
    private boolean isSearchOpened = false;

    /**
     * Result code a child screen returns to ask for the user's list to be reloaded. It is matched
     * whatever request started that screen.
     */
    public static final int RESULT_CODE_REFRESH_LIST = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the select-code check, and reports a needed update through onUpdateNeeded.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        // In select-code mode the activity hands over to SelectLocationActivity. finish() only
        // schedules the close, so the layout setup below still runs.
        if (Utils.getMyapplicationInstance(this).isInSelectCodeMode()) {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the binding looks the @BindView views up in the
        // inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Passes the tapped item's own view, so the color reveal grows from that item's position.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switchContent(item.getItemId(), bottomNavigationView.findViewById(item.getItemId()));
                return true;
            }
        });
        // Uses the overload without animation because nothing was tapped. The bar keeps its
        // initial primary_dark, which is the suggestions color.
        switchContent(R.id.suggestions);

        // Only the loading-bar methods use this field. loadFragment asks for the manager itself,
        // so the switchContent call above does not depend on it.
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        Utils.showUpdateAppDialog(updateUrl, this);
    }

    /**
     * Builds a new fragment on every tap, with no reuse, and picks the bar color: suggestions gets
     * primary_dark, aroundme md_green_700, mycodes md_brown_700 and favoris md_orange_700. Favoris
     * builds no fragment, so the frame keeps its current content while only the color changes.
     */
    private void switchContent(final int itemId, View view) {
        Fragment fragment = null;
        switch (itemId) {
            case R.id.suggestions:
                fragment = ExplorerSuggestionLocationFragment.newInstance();
                newBottomNavigationViewColor = R.color.primary_dark;
                break;
            case R.id.aroundme:
                fragment = NearbyLocationTypeListFragment.newInstance(1);
                newBottomNavigationViewColor = R.color.md_green_700;
                break;
            case R.id.mycodes:
                // The chained assignment keeps a reference to the shown list so that
                // onActivityResult can refresh it.
                fragment = mLocationListFragment = new UserLocationsListFragment();
                newBottomNavigationViewColor = R.color.md_brown_700;
                break;
            case R.id.favoris:
                newBottomNavigationViewColor = R.color.md_orange_700;
                break;
        }
        if (fragment != null) {
            loadFragment(fragment, false);
        }
        animateBottomNavViewBar(view, currentBottomNavigationViewColor, newBottomNavigationViewColor);
    }

    /**
     * Uses two stacked views. The background view is painted the old color, and the reveal view
     * grows as a circle in the new color. On API levels below 21 both colors are set at once
     * without animation. Example going from primary_dark to md_green_700: the background becomes
     * primary_dark at once, and after 150 ms the reveal view turns green and expands over 125 ms.
     */
    private void animateBottomNavViewBar(View touchedView, int fromColor, final int toColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The circle is centered on the tapped item's position within its parent, and its
            // final radius is half the bar width; a 1080 px bar gives 540 px.
            Animator anim = ViewAnimationUtils.createCircularReveal(mRevealView, (int) touchedView.getX(), (int) touchedView.getY(), 0, bottomNavigationView.getWidth() / 2);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The new color is applied only when the animation actually starts, after the
                    // 150 ms delay, so the reveal view keeps its previous color until the circle
                    // begins.
                    mRevealView.setBackgroundColor(getResources().getColor(toColor));
                }
            });

            mRevealBackgroundView.setBackgroundColor(getResources().getColor(fromColor));
            anim.setStartDelay(150);
            anim.setDuration(125);
            anim.start();
            mRevealView.setVisibility(View.VISIBLE);
        } else {
            mRevealBackgroundView.setBackgroundColor(getResources().getColor(fromColor));
            mRevealView.setBackgroundColor(getResources().getColor(toColor));
        }
        // Stored on both branches, so the next switch always starts from the color now shown.
        currentBottomNavigationViewColor = toColor;
    }

    /**
     * switch content without the circular reveal animation
     */
    private void switchContent(final int itemId) {
        Fragment fragment = null;
        // Leaves newBottomNavigationViewColor and the bar untouched. Favoris has no case here, so
        // passing it loads nothing.
        switch (itemId) {
            case R.id.suggestions:
                fragment = ExplorerSuggestionLocationFragment.newInstance();
                break;
            case R.id.aroundme:
                fragment = NearbyLocationTypeListFragment.newInstance(1);
                break;
            case R.id.mycodes:
                fragment = mLocationListFragment = new UserLocationsListFragment();
                break;
        }
        if (fragment != null) {
            loadFragment(fragment, false);
        }
    }

    /**
     * This callback, displayDetails and displayDetailsFavoris all funnel into
     * loadDisplayCodeActivity, which passes the location as an extra.
     */
    @Override
    public void displayCodeMboni(Location location) {
        loadDisplayCodeActivity(location);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_drawer, menu);

        return true;
    }


    /**
     * Caches the search item so that handleMenuSearch can swap its icon. handleMenuSearch relies
     * on this having run before the first tap.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Profile and search are consumed here and return true. About shows its dialog and then still
     * falls through to super, so its return value is super's.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.profil) {
            loadAccountActivity();
        } else if (id == R.id.action_search) {
            handleMenuSearch();
        } else {
            if (id == R.id.about) {
                Utils.displayAppAPropos(this);
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Back first closes an open search bar and leaves the activity only when no search is open.
     */
    @Override
    public void onBackPressed() {
        if (isSearchOpened) {
            handleMenuSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the main frame's content without adding to the back stack, so back from any tab
     * leaves the activity. Every call in this class passes false, which uses plain commit().
     */
    private void loadFragment(Fragment fragment, boolean commitStateLost) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction().replace(R.id.main_framel, fragment);
        if (commitStateLost) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    /**
     * Started for a result, so that a returned RESULT_CODE_REFRESH_LIST reloads the user's list.
     */
    @Override
    public void showAjoutLocalisation() {
        loadAjoutLocalisationActivity();
    }

    /**
     * add new user location
     */
    private void loadAjoutLocalisationActivity() {
        Intent intent = new Intent(this, AddLocationActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADDLOCATION);
    }

    /**
     * load the activity account
     */
    private void loadAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void displayDetails(Location location) {
        loadDisplayCodeActivity(location);
    }

    @Override
    public void displayDetailsFavoris(Location location) {
        loadDisplayCodeActivity(location);
    }

    private void loadDisplayCodeActivity(Location location) {
        Intent intent = new Intent(this, DisplayCodeActivity.class);
        intent.putExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_LOCATION, location);
        startActivity(intent);
    }

    //********************************************search service management *****************************


    private void handleMenuSearch() {
        ActionBar action = getSupportActionBar(); //get the actionbar
        // Without an action bar the toggle does nothing, and isSearchOpened stays unchanged.
        if (action == null) {
            return;
        }

        // Closing hides the custom view rather than removing it. The next opening inflates
        // search_bar again, so the field starts empty with a new EditText.
        if (isSearchOpened) { //test if the search is open

            action.setDisplayShowCustomEnabled(false); //disable a custom view inside the actionbar
            action.setDisplayShowTitleEnabled(true); //show the title in the action bar

            //hides the keyboard
            Utils.hideSoftKeyboard(this, edtSeach);

            //add the search icon in the action bar
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_search_white_24dp));

            isSearchOpened = false;
        } else { //open the search entry
            action.setDisplayShowCustomEnabled(true); //enable it to display a
            // custom view in the action bar.
            action.setCustomView(R.layout.search_bar);//add the custom view
            action.setDisplayShowTitleEnabled(false); //hide the title


            // Reassigned on every opening. doSearch and the closing branch use whichever field was
            // created last.
            edtSeach = (EditText) action.getCustomView().findViewById(R.id.edtSearch); //the text editor
            edtSeach.setHint(getString(R.string.search_code_bar_hint));
            //this is a listener to do a search when the user clicks on search button on keyboard
            edtSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns false for any IME action other than search, so the default handling
                    // for that action still runs.
                    boolean handled = true;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String searchText = edtSeach.getEditableText().toString();
                        // Length counts every character, spaces included, so "  ab" has length 4
                        // and is sent.
                        if (searchText.length() >= MIN_SEARCH_TEXT_LENGHT) {
                            doSearch(searchText);
                        } else {
                            Toast toast = Toast.makeText(MainActivityV2.this, getString(R.string.search_text_min_lenght_error, MIN_SEARCH_TEXT_LENGHT), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                        }
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });

            // Focus is requested first because showSoftInput acts on the focused view.
            edtSeach.requestFocus();

            //open keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtSeach, InputMethodManager.SHOW_IMPLICIT);

            //add the close icon
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_close_white_24dp));

            // The flag changes only after the bar is fully set up, and onBackPressed and
            // onOptionsItemSelected read it.
            isSearchOpened = true;
        }
    }

    /**
     * The token is filled in only for a logged-in user. A retry from the failure snackbar calls
     * this again with the same text, which builds a new call.
     */
    private void doSearch(final String searchText) {
        String token = "";
        if (MyRealmLoginManager.getInstance().isUserLogin()) {
            token = MyRealmLoginManager.getInstance().getCurrentUser().getToken();
        }

        //do unified search
        final Webservice ws = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, "https://api.service.example/data/");

        // Every path of the callback hides this bar; a search started while another one waits
        // shares its bar.
        showLoadingBar(getString(R.string.searching));

        //hide virtual clavier
        Utils.hideSoftKeyboard(this, edtSeach);


        // Runs asynchronously. Retrofit on Android delivers both callbacks on the main thread, so
        // they can touch views and fragments directly.
        Call<ArrayList<Location>> call = ws.unifiedSearchLocalisation(token, searchText);
        call.enqueue(new Callback<ArrayList<Location>>() {
            @Override
            public void onResponse(Call<ArrayList<Location>> call, Response<ArrayList<Location>> response) {
                hideLoadingBar();

                // body() is null for a non-2xx reply, so server errors end in this "nothing found"
                // snackbar rather than in onFailure.
                final ArrayList<Location> listLocation = response.body();
                if (listLocation == null || listLocation.size() <= 0) {
                    //snackbar to alert that nothing was found
                    final Snackbar snackBar = Snackbar.make(
                            mainFrameL,
                            R.string.erreur_no_location_founded_for_search_name,
                            Snackbar.LENGTH_LONG);
                    snackBar.setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackBar.dismiss();
                        }
                    });
                    snackBar.show();
                } else {
                    // The result screen receives the found list and the original query under the
                    // keys "list" and "querystring".
                    final Intent intent = new Intent(MainActivityV2.this, LocationSearchResultActivity.class);
                    intent.putParcelableArrayListExtra("list", listLocation);
                    intent.putExtra("querystring", searchText);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Location>> call, Throwable t) {
                // Reached on network or conversion errors. The snackbar stays until it is acted
                // on, and its retry goes back through doSearch.
                hideLoadingBar();
                //snackbar indefinite to alert to connect errors
                final Snackbar snackBar = Snackbar.make(
                        mainFrameL,
                        R.string.erreur_serveur,
                        Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction(R.string.reassayer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSearch(searchText);
                    }
                });
                snackBar.show();
            }
        });

    }

    /**
     * A search started while another one waits keeps the loading fragment already shown.
     */
    public void showLoadingBar(@Nullable String loadingText) {
        // mFragmentManager is assigned at the end of onCreate, so both loading-bar methods depend
        // on onCreate having finished.
        if (loadingDialogFragment != null) return;
        loadingDialogFragment = new LoadingDialogFragment();
        loadingDialogFragment.showLoadingBar(loadingText, mFragmentManager, R.id.main_framel);
    }

    /**
     * The first answer hides the bar and clears the reference, so a later answer finds nothing to
     * hide.
     */
    public void hideLoadingBar() {
        if (loadingDialogFragment == null) return;
        loadingDialogFragment.hideLoadingBar(mFragmentManager);
        loadingDialogFragment = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Closes the Realm held by MyRealmLoginManager, which MyApplication initializes at process
     * start.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // close the realm
        MyRealmLoginManager.getInstance().closeRealm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns this result code triggers the refresh. It is skipped if the
        // my-codes tab was never built.
        if (resultCode == RESULT_CODE_REFRESH_LIST) {
            if(mLocationListFragment != null){
                mLocationListFragment.refreshList();
            }
        }
    }

    /**
     * Stores the item, then replaces any headless permission fragment under the same tag with a
     * fresh one. The fresh fragment answers through onFineLocationPermissionGranted or
     * onFineLocationPermissionDenied.
     */
    @Override
    public void onListFragmentInteraction(NearbyLocationTypeContent.ExplorerLocationType item) {
        currentSelectedItem = item;
        FineLocationPermissionHelper mAllPermCheckFrag = (FineLocationPermissionHelper) getSupportFragmentManager().findFragmentByTag(FineLocationPermissionHelper.TAG);
//        If an old headless fragment instance was accidentally retained, remove it.
        if (mAllPermCheckFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(mAllPermCheckFrag).commit();
        }
        mAllPermCheckFrag = FineLocationPermissionHelper.newInstance(this, this, getApplicationContext());
        getSupportFragmentManager().beginTransaction().add(mAllPermCheckFrag, FineLocationPermissionHelper.TAG).commit();
    }

    /**
     * Opens the nearby list for the type remembered in currentSelectedItem.
     */
    @Override
    public void onFineLocationPermissionGranted() {
        Intent intent = new Intent(this, NearbyLocationListActivity.class);
        intent.putExtra(NearbyLocationListActivity.EXTRA_LOCATION_TYPE, currentSelectedItem);
        startActivity(intent);
    }

    /**
     * Only shows a toast. currentSelectedItem stays set until the next tap replaces it.
     */
    @Override
    public void onFineLocationPermissionDenied() {
        Toast.makeText(this, R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
    }
}
