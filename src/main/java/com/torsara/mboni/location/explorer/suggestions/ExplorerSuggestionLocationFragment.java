/*
 * Lists featured place types, each as a bold title over a grid of its places. The fragment opens a
 * Realm in onCreate and closes it in onDestroy. onCreateView first shows what Realm already holds,
 * then starts refreshList, which fetches the featured types from the web service, writes them into
 * Realm and redraws from Realm. Pull-to-refresh and the failure snackbar's retry both run
 * refreshList again, and a tap on a place opens DisplayCodeActivity with it.
 */
package com.torsara.mboni.location.explorer.suggestions;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsara.mboni.R;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.controllers.RealmController;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.db.models.LocationType;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.old.adapters.LocationListRCVAdapter;
import com.torsara.mboni.utils.RecyclerViewOnItemClickListener;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The featured place types, each with its places. Shows what Realm holds, then reloads it from
 * the web service; a tap on a place opens its details.
 */
public class ExplorerSuggestionLocationFragment extends Fragment {

    private RealmController realmController;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView list_emptyTxtV;
    private RecyclerView typesRCV;

    public static ExplorerSuggestionLocationFragment newInstance() {
        return new ExplorerSuggestionLocationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment gets its own Realm instance, paired with closeRealm in onDestroy; the
        // network callbacks test this same Realm to learn whether the fragment is gone.
        realmController = new RealmController(Realm.getDefaultInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_locations_list, container, false);
        // Hides the line_text_non_verifie view of the shared list layout.
        rootView.findViewById(R.id.line_text_non_verifie).setVisibility(View.GONE);
        list_emptyTxtV = rootView.findViewById(R.id.list_empty);
        swipeRefreshLayout = rootView.findViewById(R.id.list_not_empty);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        typesRCV = rootView.findViewById(R.id.locations_RCV);
        typesRCV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stored types show first, so the list is filled while the request below is in flight or
        // if it fails.
        showTypes(realmController.getAllLocationType());
        refreshList();
        return rootView;
    }

    private void refreshList() {
        swipeRefreshLayout.setRefreshing(true);
        // Signed-out users send an empty token.
        String token = MyRealmLoginManager.getInstance().isUserLogin() ?
                MyRealmLoginManager.getInstance().getCurrentUser().getToken() : "";
        Webservice ws = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, Webservice.BASE_URL_DATA);
        ws.listFeaturedLocation(token).enqueue(new Callback<List<LocationType>>() {
            @Override
            public void onResponse(Call<List<LocationType>> call, Response<List<LocationType>> response) {
                // The fragment may be gone, with its Realm closed, before the answer comes.
                if (realmController.getRealm().isClosed()) return;
                swipeRefreshLayout.setRefreshing(false);
                // A null body, as with an error status, leaves Realm as it was, and the list is
                // still redrawn from what Realm holds.
                if (response.body() != null) {
                    realmController.updateAllLocationTypeInDb(response.body());
                }
                showTypes(realmController.getAllLocationType());
            }

            @Override
            public void onFailure(Call<List<LocationType>> call, Throwable t) {
                if (realmController.getRealm().isClosed()) return;
                swipeRefreshLayout.setRefreshing(false);
                // Indefinite, so the error stays until the user taps retry, which starts a new
                // request.
                Snackbar snackBar = Snackbar.make(swipeRefreshLayout, R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction(R.string.reassayer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshList();
                    }
                });
                snackBar.show();
            }
        });
    }

    /**
     * The empty-text view shows only for an empty list; every call sets a new adapter instead of
     * updating the old one.
     */
    private void showTypes(List<LocationType> types) {
        list_emptyTxtV.setVisibility(types.isEmpty() ? View.VISIBLE : View.GONE);
        typesRCV.setAdapter(new TypesAdapter(types));
    }

    private void displayDetails(Location location) {
        Intent intent = new Intent(getContext(), DisplayCodeActivity.class);
        intent.putExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_LOCATION, location);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realmController.closeRealm();
    }

    /**
     * A row per type: its name over the grid of its places.
     */
    private class TypesAdapter extends RecyclerView.Adapter<TypeHolder> {
        private final List<LocationType> types;

        TypesAdapter(List<LocationType> types) {
            this.types = types;
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code: a vertical LinearLayout that TypeHolder fills with a title
            // and a nested RecyclerView.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TypeHolder holder = new TypeHolder(row);
            // The listener reads holder.type at tap time, not when the row is created, so after
            // the row is rebound to another type a tap opens a place of that type; itemPosition
            // indexes its place list.
            RecyclerViewOnItemClickListener.addOn(getContext(), holder.placesRCV, new RecyclerViewOnItemClickListener.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(int itemPosition) {
                    displayDetails(holder.type.getMyLocations().get(itemPosition));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(TypeHolder holder, int position) {
            // Storing the type on the holder is what lets the click listener above find the tapped
            // place.
            holder.type = types.get(position);
            holder.title.setText(holder.type.getNom());
            // The adapter wants an empty-state view; a type without places just shows its name.
            holder.placesRCV.setAdapter(new LocationListRCVAdapter(holder.type.getMyLocations(), new TextView(getContext())));
        }
    }

    private class TypeHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView placesRCV;
        /**
         * Set in onBindViewHolder; null until the row is first bound.
         */
        LocationType type;

        TypeHolder(LinearLayout row) {
            super(row);
            title = new TextView(row.getContext());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            // Padding values are in pixels.
            title.setPadding(24, 24, 24, 8);
            row.addView(title);
            placesRCV = new RecyclerView(row.getContext());
            // With nested scrolling off, the grid does not scroll on its own and the outer list
            // scrolls as one.
            placesRCV.setNestedScrollingEnabled(false);
            placesRCV.setLayoutManager(new GridLayoutManager(row.getContext(),
                    getResources().getInteger(R.integer.location_list_number_column)));
            row.addView(placesRCV);
        }
    }
}
