/*
 * Main screen with two tabs in a ViewPager: explorer suggestions and the user's own locations. It
 * also has a search field that queries the location web service, a floating button that opens the
 * add-location screen, and an overflow menu for the about screen and app invites. The fragment
 * callbacks that show a location all open the code-display screen with the chosen Location. A
 * search shows a loading fragment, then either opens the result list or shows a Snackbar, with the
 * loadingDialogFragment field as shared state that allows only one loading fragment at a time.
 * Results from the add-location and invite screens come back through onActivityResult, where a
 * refresh result code reloads the user list unless the activity was restored from saved state.
 */
package com.torsara.mboni;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.torsara.mboni.about_app.AboutMboniActivity;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.FavorisFragment;
import com.torsara.mboni.location.SearchFragment;
import com.torsara.mboni.location.add_location.AddLocationActivity;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.location.explorer.suggestions.ExplorerSuggestionLocationFragment;
import com.torsara.mboni.location.search_result.LocationSearchResultActivity;
import com.torsara.mboni.location.user_list.UserLocationsListFragment;
import com.torsara.mboni.old.adapters.MyTabsAdapter;
import com.torsara.mboni.utils.DeactivatedViewPager;
import com.torsara.mboni.utils.ForceUpdateChecker;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.fragments.LoadingDialogFragment;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityV1 extends MBaseActivity
        implements SearchFragment.OnSearchFragmentInteractionListener,
        UserLocationsListFragment.OnFragmentInteractionListener,
        FavorisFragment.OnFragmentInteractionListener, ForceUpdateChecker.OnUpdateNeededListener {


    private static final String TAG = "MainActivityV1";
    /**
     * Request code for the add-location screen; it differs from REQUEST_INVITE (0), so the two
     * results can be told apart by request code.
     */
    private static final int REQUEST_CODE_ADDLOCATION = 2;
    /**
     * A result code equal to this value, returned to onActivityResult, makes the user's location
     * list reload through refreshList.
     */
    public static final int RESULT_CODE_REFRESH_LIST = 22;

    @BindView(R.id.vp)
    DeactivatedViewPager vp;
    @BindView(R.id.tabsLayout)
    TabLayout tabLayout;
    @BindView(R.id.main_content)
    CoordinatorLayout main_content;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.fab_add_location)
    FloatingActionButton fab_add_location;
    @BindView(R.id.img_more)
    ImageView img_more;

    private Menu menu;
    /**
     * Tab titles, index-matched with mFragments: index 0 is the explorer tab and index 1 the
     * user's locations tab.
     */
    private String[] mTitles;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyTabsAdapter mAdapter;
    /**
     * Kept apart from mFragments so onActivityResult can call refreshList on the same instance
     * handed to the adapter.
     */
    private UserLocationsListFragment mLocationListFragment;
    /**
     * Shared by the search callbacks: set by showLoadingBar and cleared by hideLoadingBar.
     */
    private LoadingDialogFragment loadingDialogFragment;
    private static final int REQUEST_INVITE = 0;
    /**
     * Set when the activity is recreated from saved state and never cleared in this class, so from
     * then on this instance skips list refreshes in onActivityResult.
     */
    private boolean instanceStateRestored;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the listener, so when the checker decides an update is
        // needed, onUpdateNeeded receives the update URL.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        //en mode selection de code, ouvrir l'ecran de selection de localisation
        if (Utils.getMyapplicationInstance(this).isInSelectCodeMode()) {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_drawer);
        ButterKnife.bind(this);
        // The search field starts non-focusable so it does not take focus when the screen opens;
        // the touch listener set in listenActionOnWidget makes it focusable on the first touch.
        edtSearch.setFocusable(false);

        /*Init Tablayout title list*/
        mTitles = new String[]{getString(R.string.explorer), getString(R.string.mes_localisations)};
        /*Init fragements*/
        mFragments.add(ExplorerSuggestionLocationFragment.newInstance());
        // The assignment inside add keeps a reference to the list fragment for later refreshes,
        // and the add order fixes the tab order.
        mFragments.add(mLocationListFragment = new UserLocationsListFragment());


        /**************************initialisation des view pager adapter*/
        vp.setAdapter(null);
        mAdapter = new MyTabsAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // The adapter receives the fragment list and the titles together, so both must keep the
        // same length and order.
        vp.setAdapter(mAdapter);

        /**
         * Initialisation du tablayout avec le viewpage
         */
        tabLayout.setupWithViewPager(vp);
        // Set TabLayout gravity fill
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //Gerer le click sur l'ensemble des boutons
        listenActionOnWidget();

    }


    @Override
    public void onUpdateNeeded(String updateUrl) {
        // Hands the URL to a shared Utils dialog; nothing else in this activity reacts to a
        // required update.
        Utils.showUpdateAppDialog(updateUrl, this);
    }

    @Override
    public void displayCodeMboni(Location location) {
        // Three fragment callbacks (this one, displayDetails and displayDetailsFavoris) all end in
        // loadDisplayCodeActivity with the chosen Location.
        loadDisplayCodeActivity(location);
    }



    @Override
    public void showAjoutLocalisation() {
        loadAjoutLocalisationActivity();
    }

    private void loadAjoutLocalisationActivity() {
        Intent intent = new Intent(this, AddLocationActivity.class);
        // Started for a result so the add screen can answer with RESULT_CODE_REFRESH_LIST and
        // trigger a reload of the user list.
        startActivityForResult(intent, REQUEST_CODE_ADDLOCATION);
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
        // The Location travels as an intent extra under the key DisplayCodeActivity defines, so
        // that screen must read it back with the same key.
        intent.putExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_LOCATION, location);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // closeRealm is called on the shared MyRealmLoginManager each time this activity is
        // destroyed, which includes recreation after a configuration change.
        MyRealmLoginManager.getInstance().closeRealm();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when recreating from a saved Bundle, so the flag stays false on
        // a fresh start.
        instanceStateRestored = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked for any request code, not only REQUEST_CODE_ADDLOCATION.
        if (resultCode == RESULT_CODE_REFRESH_LIST
                && mLocationListFragment != null
                && !instanceStateRestored) {
            // Example: on a freshly started instance, a screen finishing with result code 22
            // reloads the list; the same code reaching an instance restored after rotation is
            // ignored.
            mLocationListFragment.refreshList();
        }
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Only the invite flow uses REQUEST_INVITE (0); any result other than RESULT_OK, including
        // a cancel, shows the failure toast.
        if (requestCode == REQUEST_INVITE) {
            if (resultCode != RESULT_OK) {
                // Sending failed or it was canceled, show failure message to the user
                Toast.makeText(this, R.string.invite_send_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Ecouteurs pour les evenements sur les boutouns
     */
    private void listenActionOnWidget() {


        //gestion du click sur le boutton d'ajout de localisation
        fab_add_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAjoutLocalisationActivity();
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the small overflow dialog with the about and invite entries.
                menuDialog();
            }
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtSearch.setFocusableInTouchMode(true);

                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally, placing the cursor and showing the keyboard, once it is focusable.
                return false;
            }
        });
        /**
         * Gestion du click sur le clavier virtuel
         * pour gerer la recherche
         */
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handler = false;
                // Only the keyboard's search action is consumed by returning true; any other
                // action returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Text rejected by Utils.notEmptyString shows an inline error on the field and
                    // sends no request.
                    if (Utils.notEmptyString(edtSearch.getText().toString())) {
                        doSearch(edtSearch.getText().toString());
                    } else {
                        edtSearch.setError(getString(R.string.text_entrer_mot_de_recherche));
                    }


                    handler = true;
                }
                return handler;
            }
        });


    }


    /**
     * Appel au service web pour effectuer la recherche
     */
    private void doSearch(final String searchText) {
        // A logged-out user searches with an empty token string instead of the current user's
        // token, through the same call.
        String token = MyRealmLoginManager
                .getInstance()
                .isUserLogin() ?
                MyRealmLoginManager.getInstance().getCurrentUser().getToken() :
                "";
        Webservice ws = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON,
                "https://api.locations.example/data/");

        //Display LoadingBar
        showLoadingBar(getString(R.string.searching));

        // Hides the soft keyboard opened by the search action before the request goes out.
        Utils.hideSoftKeyboard(MainActivityV1.this, edtSearch);
        Call<ArrayList<Location>> call = ws.unifiedSearchLocalisation(token, searchText);
        // enqueue runs the request in the background and, with Retrofit on Android, delivers
        // onResponse or onFailure on the main thread, where the UI updates below are allowed.
        call.enqueue(new Callback<ArrayList<Location>>() {
            @Override
            public void onResponse(Call<ArrayList<Location>> call, Response<ArrayList<Location>> response) {
                hideLoadingBar();
                // Retrofit gives a null body for non-2xx responses, so an HTTP error lands in the
                // same branch as an empty result and shows the not-found Snackbar rather than the
                // server-error one.
                ArrayList<Location> listLocation = response.body();
                if (listLocation != null && listLocation.size() > 0) {
                    Intent intent = new Intent(MainActivityV1.this, LocationSearchResultActivity.class);
                    // The keys "list" and "querystring" are plain literals here, so the receiving
                    // screen has to use exactly these strings; putParcelableArrayListExtra
                    // requires Location to be Parcelable.
                    intent.putParcelableArrayListExtra("list", listLocation);
                    intent.putExtra("querystring", searchText);
                    startActivity(intent);
                    // The field is cleared only after a hit; with no result it keeps the text
                    // until the Snackbar's OK is pressed.
                    edtSearch.setText("");
                } else {
                    // LENGTH_INDEFINITE keeps the message on screen until its action is pressed or
                    // it is dismissed some other way.
                    final Snackbar snackBar = Snackbar.make(main_content, R.string.erreur_no_location_founded_for_search_name, Snackbar.LENGTH_INDEFINITE);
                    snackBar.setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            edtSearch.setText("");
                            snackBar.dismiss();
                        }
                    });
                    snackBar.show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Location>> call, Throwable t) {
                hideLoadingBar();
                // Reached on network or conversion errors, not on HTTP error codes.
                final Snackbar snackBar = Snackbar.make(main_content, R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction(R.string.reassayer, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry calls doSearch again with the captured text, which shows a new
                        // loading fragment, because hideLoadingBar already cleared the field, and
                        // starts a fresh request.
                        doSearch(searchText);
                    }
                });
                snackBar.show();
            }
        });
    }


    /**Affichage du dialog d'attente**/
    public void showLoadingBar(@Nullable String loadingText) {
        // A search started while another one waits keeps the loading fragment already shown.
        if (loadingDialogFragment != null) return;
        loadingDialogFragment = new LoadingDialogFragment();
        // The loading fragment goes into the frameLayout container through the support fragment
        // manager.
        loadingDialogFragment.showLoadingBar(loadingText, getSupportFragmentManager(), R.id.frameLayout);
    }

    public void hideLoadingBar() {
        // The first answer hides the bar; the field is null afterwards, so a later answer finds
        // nothing to hide.
        if (loadingDialogFragment == null) return;
        // Uses the same support fragment manager that showLoadingBar used to add the fragment.
        loadingDialogFragment.hideLoadingBar(getSupportFragmentManager());
        loadingDialogFragment = null;
    }


    /**
     * Affiche un menu
     */
    private void menuDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_menu);
        MaterialRippleLayout mrlTv_about = (MaterialRippleLayout) dialog
                .findViewById(R.id.mrlTv_about);

        MaterialRippleLayout mrlTv_invite = (MaterialRippleLayout) dialog
                .findViewById(R.id.mrlTv_invite);

        mrlTv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry starts its screen first and then dismisses the dialog.
                loadAboutAppActivitvy();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        mrlTv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInviteClicked();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Gravity is set on the window attributes before show, so the dialog opens in the top end
        // corner instead of centered.
        dialog.getWindow().getAttributes().gravity = Gravity.END | Gravity.TOP;
        dialog.show();
    }

    /***
     *
     * chargement de la page about de l'application
     */
    private void loadAboutAppActivitvy() {
        Intent intent = new Intent(this, AboutMboniActivity.class);
        startActivity(intent);
    }


    /**
     * show Invite  DIalog
     * */

    public void showSendAppInviteDialog() {
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_textview, null);
        textView.setText(R.string.invite_your_friends);
        // The drawable size depends on the TextView's measured height, which is known only after
        // layout, so the sizing waits for a global layout pass.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img = getResources().getDrawable(R.drawable.ic_confetti);
                // Scales the image to the text view's height while keeping its aspect ratio, with
                // integer arithmetic: a 48x24 drawable in a view measured 60 high gets bounds
                // 120x60.
                img.setBounds(0, 0, img.getIntrinsicWidth() * textView.getMeasuredHeight() / img.getIntrinsicHeight(),
                        textView.getMeasuredHeight());
                textView.setCompoundDrawables(null, img, null, null);
                // Removing the listener makes the sizing run once; without it every later layout
                // pass would repeat it.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setView(textView)
                .setPositiveButton(getString(R.string.recommand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The recommend button launches the same invite flow as the overflow menu
                        // entry.
                        onInviteClicked();
                    }
                })
                .setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();

    }

    private void onInviteClicked() {
        // Builds the Google Play services App Invite intent from string resources; the custom
        // image resource string is parsed as a Uri.
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        // Started for a result with REQUEST_INVITE so onActivityResult can show a toast on failure
        // or cancel.
        startActivityForResult(intent, REQUEST_INVITE);
    }
}
