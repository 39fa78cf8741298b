/*
 * Shows the signed-in user's own locations from the local Realm store and refreshes them from a
 * web service. onCreate opens a Realm through RealmController, onCreateView binds the views and
 * attaches an adapter to the current user's location collection, and onViewCreated starts the
 * first refresh. refreshList fetches the list with the user's token, writes the result into Realm,
 * which the adapter follows, and toggles the empty text; errors show a retry snackbar. A banner is
 * shown while the account is unverified, and onDestroy cancels any pending call before closing
 * Realm.
 */
package com.torsara.mboni.location.user_list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.torsara.mboni.R;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.controllers.RealmController;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.utils.RecyclerViewOnItemClickListener;
import com.torsara.mboni.utils.ShackingSnackBar;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import io.realm.Realm;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLocationsListFragment extends Fragment {

    /**
     * Implemented by the host activity: one method opens a location's details, the other opens the
     * screen for adding a location.
     */
    public interface OnFragmentInteractionListener {
        void displayDetails(Location location);

        void showAjoutLocalisation();
    }

    @BindView(R.id.list_empty)
    TextView list_emptyTxtV;

    @BindView(R.id.list_not_empty)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.line_text_non_verifie)
    FrameLayout info_compteLl;

    @BindView(R.id.locations_RCV)
    RecyclerView locationsRCV;

    @BindView(R.id.fab_add_user_location)
    FloatingActionButton fab_add_user_location;

    private RealmLocationListRCVAdapter mRCVAdapter;

    private OnFragmentInteractionListener mListener;

    /**
     * Built on the first display and reused, so later checks show the same snackbar again instead
     * of building a new one.
     */
    private ShackingSnackBar compteNonVerifierShakingSnackB;

    private Context cxt;

    /**
     * The most recent call started by refreshList, kept so onDestroy can cancel it.
     */
    private Call<List<Location>> currentRetrofitCall;
    private RealmController realmController;

    /**
     * True from the start of a fetch until its response or failure is handled; while it is set,
     * refreshList does nothing, so swipes and retries cannot start a second call.
     */
    private boolean isRefreshing;

    private View rootView;

    public UserLocationsListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm opened here stays open until onDestroy closes it, so it outlives each view
        // created in between.
        realmController = new RealmController(Realm.getDefaultInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending call is cancelled; its failure callback then does nothing. A response that
        // still arrives is stopped by the isClosed check in onResponse.
        if (currentRetrofitCall != null) {
            currentRetrofitCall.cancel();
        }
        // Releases the Realm instance obtained in onCreate, after the cancel so no new work starts
        // against it.
        realmController.closeRealm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_locations_list, container, false);
        ButterKnife.bind(this, rootView);
        // Kept for the layout manager; it is set again each time the view is created.
        cxt = getContext();

        // Decides the banner state when the view is built; the same check runs again after each
        // successful refresh.
        checkCompteVerificationState();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        locationsRCV.setLayoutManager(new GridLayoutManager(cxt,
                getResources().getInteger(R.integer.location_list_number_column)));
        locationsRCV.setHasFixedSize(true);

        // The adapter reads the current user's collection directly, so its rows follow whatever
        // refreshList writes into Realm.
        mRCVAdapter = new RealmLocationListRCVAdapter(getContext(),
                MyRealmLoginManager.getInstance().getCurrentUser().getMesLocalisations(),
                list_emptyTxtV);

        locationsRCV.setAdapter(mRCVAdapter);

        RecyclerViewOnItemClickListener.addOn(getContext(), locationsRCV, new RecyclerViewOnItemClickListener.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if (mListener != null) {
                    // The item is taken from the adapter, not from a separate list, so the tap
                    // matches the row on screen even after Realm updates reorder or resize the
                    // data.
                    Location item = mRCVAdapter.getItem(itemPosition);
                    mListener.displayDetails(item);
                }
            }
        });

        fab_add_user_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.showAjoutLocalisation();
                }
            }
        });
        return rootView;
    }

    private void checkCompteVerificationState() {
        // A verified account hides the banner; otherwise it is shown with loopAnimation set to
        // true.
        if (MyRealmLoginManager.getInstance().getCurrentUser().isCompteVerifie()) {
            info_compteLl.setVisibility(View.GONE);
        } else {
            showCompteNonVerifierNotif(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first refresh starts only once the view exists, because refreshList uses the bound
        // swipe layout and empty text.
        refreshList();
    }

    private void showCompteNonVerifierNotif(boolean loopAnimation) {
        info_compteLl.setVisibility(View.VISIBLE);

        // loopAnimation is applied only on the first call, because later calls reuse the snackbar
        // built then.
        if (compteNonVerifierShakingSnackB == null) {
            compteNonVerifierShakingSnackB = new ShackingSnackBar(
                    1,
                    Techniques.Shake,
                    loopAnimation,
                    info_compteLl,
                    R.string.compte_non_verifie);
            compteNonVerifierShakingSnackB.setAction(R.string.corriger, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action only hides the banner view; the snackbar instance is kept for the
                    // next display.
                    hideCompteNonVerifierNotif();
                }
            });
        }

        compteNonVerifierShakingSnackB.show();
    }

    private void hideCompteNonVerifierNotif() {
        info_compteLl.setVisibility(View.GONE);
    }

    public void refreshList() {
        if (!isRefreshing) {
            // The spinner is switched on through post, so it happens on a later pass of the UI
            // thread's message queue rather than immediately.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

            Webservice webservice = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON,
                    "https://api.listings.example/data/");
            // Set before the call is made, so any refreshList call that arrives before the reply
            // is ignored.
            isRefreshing = true;
            currentRetrofitCall = webservice.listUserLocations(
                    MyRealmLoginManager.getInstance().getCurrentUser().getToken());

            currentRetrofitCall.enqueue(new Callback<List<Location>>() {
                @Override
                public void onResponse(Call<List<Location>> call, Response<List<Location>> response) {
                    // An error status, such as an expired token, is reported like a failure and
                    // the stored list stays.
                    if (!response.isSuccessful()) {
                        // Routing through onFailure gives an error status the same flag reset,
                        // spinner stop and retry snackbar as a network error.
                        onFailure(call, new IOException(response.message()));
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    if (!realmController.getRealm().isClosed()) {
                        realmController.updateUserAllLocationInDb(response.body());
                        // The empty text follows the reply itself: a null body or one with 0 items
                        // shows it, while a body of 3 locations hides it.
                        if (response.body() != null && response.body().size() > 0) {
                            list_emptyTxtV.setVisibility(View.GONE);
                        } else {
                            list_emptyTxtV.setVisibility(View.VISIBLE);
                        }
                        checkCompteVerificationState();
                    }
                }

                @Override
                public void onFailure(Call<List<Location>> call, Throwable t) {
                    if (call.isCanceled()) return;
                    // Clearing the flag before the snackbar appears lets its retry action start a
                    // new call.
                    isRefreshing = false;
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    if (swipeRefreshLayout != null) {
                        // The snackbar is indefinite, so it stays until the user taps retry or
                        // dismisses it; retry runs refreshList again with the current user's
                        // token.
                        Snackbar snackBar = Snackbar
                                .make(swipeRefreshLayout, R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE);
                        snackBar.setAction(R.string.reassayer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshList();
                            }
                        });
                        snackBar.show();
                    }
                }
            });
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time instead of at the first
        // tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps on rows or on the add button after detach are ignored by their null
        // checks.
        mListener = null;
    }
}
