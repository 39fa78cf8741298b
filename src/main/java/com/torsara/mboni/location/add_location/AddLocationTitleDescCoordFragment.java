/*
 * Collects a place's name and its GPS coordinates as the first step of adding a location, then
 * hands the filled Location to the host activity. The form reads and writes one Location object
 * that survives configuration changes, so the name and coordinates are refilled from it whenever
 * the view is rebuilt. A GPS search starts as soon as the view is set up and, with fine-location
 * permission, keeps the next action disabled until a fix arrives. Pausing stops the search, and
 * resuming restarts it if no fix came. The host must implement the nested listener interface, or
 * attaching fails.
 */
package com.torsara.mboni.location.add_location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;

public class AddLocationTitleDescCoordFragment extends Fragment {
    @Nullable
    private OnFragmentInteractionListener mListener;
    private View rootView;
    private EditText location_name;
    private EditText location_data;
    private ImageButton location_button;
    private Toolbar toolbar;
    private Button next;
    private ProgressBar progressBar;
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Shared by the GPS listener, which writes latitude and longitude, and by onNextClick, which
     * writes the name and sends the object on. It outlives rotations because the instance is
     * retained.
     */
    private Location mLocation = new Location();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mLocation, so a fix already received is not lost on
        // rotation. init then writes its values back into the new views.
        setRetainInstance(true);
        // Without this, onCreateOptionsMenu is never called and the toolbar has no next action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.form_actions_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.action_next:
                onNextClick();
                break;
            default:
                break;
        }
        // The next action is handled but still passed to super, so the result is whatever the base
        // class returns rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ajout_localisation, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.add_location));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        location_name = rootView.findViewById(R.id.location_name);
        location_data = rootView.findViewById(R.id.location_data);
        location_button = rootView.findViewById(R.id.location_data_button);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // The coordinate field is display-only and changes only from code, through the GPS
        // listener.
        location_data.setEnabled(false);

        location_name.setText(mLocation.getNom());

        // On a fresh form these show the Location's initial coordinates. After a rotation they
        // show the fix already stored.
        location_data.setHint(mLocation.getLatitude() + " , " + mLocation.getLongitude());
        location_data.setText(mLocation.getLatitude() + " , " + mLocation.getLongitude());
        location_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual restart from the location button: the hint is reset and the running
                // search is replaced by a new one.
                location_data.setHint("0.0 , 0.0");
                startLocationRecherche();
            }
        });

        next = rootView.findViewById(R.id.next1);
        next.setAllCaps(false);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        });

        // Searching begins as soon as the form is shown. With fine-location permission, this
        // disables next until a fix arrives.
        startLocationRecherche();
    }

    //hide keyboard
    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void onNextClick() {
        // While a search runs, next is disabled but still clickable, so this branch catches the
        // toolbar's next action, which bypasses the disabled button. It shows a waiting message
        // instead of validating.
        if (!next.isEnabled() && next.isClickable()) {
            Toast.makeText(getActivity(), getString(R.string.searching_geo_points), Toast.LENGTH_SHORT).show();
        } else {

            // Validation runs first so that both field errors can appear at once. If the listener
            // is gone, nothing is written or sent.
            if (!hasError()) {
                if (mListener != null) {
                    mLocation.setNom(location_name.getText().toString());
                    // Stopping before the hand-off keeps a later fix from changing the coordinates
                    // after the Location has been passed on.
                    stopLocationRecherche();//arreter la recherche des coordonnees avant de valider le formulaire
                    hideSoftKeyboard(rootView);
                    mListener.onAddLocationTitleDescCoordFinish(mLocation);
                }
            }
        }
    }

    /**
     * Checks every rule without stopping at the first failure, so an empty name and missing
     * coordinates are both flagged in one pass. Returns true if any check failed.
     */
    public boolean hasError() {
        boolean error = false;


        if (location_name.getText().toString().length() == 0) {
            location_name.setError(getResources().getString(R.string.field_empty));
            error = true;
        }


        // Either coordinate being exactly 0.0 counts as no fix: latitude 4.05 with longitude 0.0
        // is refused. The next fix clears the red background again.
        if (mLocation.getLatitude() == 0.0 || mLocation.getLongitude() == 0.0) {
            Toast.makeText(getActivity(), R.string.error_location_data, Toast.LENGTH_LONG).show();
            location_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_image_wrong3));
            error = true;
        }

        return error;
    }


    /**
     * Requests GPS fixes every 10000 ms with a 0 m minimum distance. The first fix fills the form
     * and ends the search. Without fine-location permission nothing is requested and "next" stays
     * enabled. A search already running is replaced, not doubled.
     */
    public void startLocationRecherche() {
        stopLocationRecherche();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            public void onLocationChanged(android.location.Location location) {
                // A fix undoes what startLocationRecherche changed in the UI: the button is shown
                // again, next is enabled and the spinner is hidden.
                location_button.setVisibility(View.VISIBLE);
                next.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                location_data.setText(location.getLatitude() + " ; " + location.getLongitude());
                location_data.setBackgroundDrawable(null);

                mLocation.setLatitude(location.getLatitude());
                mLocation.setLongitude(location.getLongitude());
                Toast.makeText(getActivity(), getString(R.string.geo_points_finded), Toast.LENGTH_SHORT).show();
                // Removing updates here makes this listener handle a single fix, even though
                // updates were requested repeatedly.
                stopLocationRecherche();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            public void onProviderEnabled(String provider) {

            }

            public void onProviderDisabled(String provider) {
                // Turning the GPS provider off while searching asks the user either to enable it
                // or to leave the screen.
                alertDialogue();
            }
        };

        // request GPS updates only when fine location permission is granted
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // These UI changes happen only when updates are really requested. Without permission
            // the form stays usable, but hasError refuses it while a coordinate is 0.0.
            location_button.setVisibility(View.GONE);
            next.setEnabled(false);
            next.setBackgroundColor(getResources().getColor(R.color.secondary_text));
            progressBar.setVisibility(View.VISIBLE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locationListener);
        }
    }

    /**
     * Safe to call repeatedly and before any search (locationManager still null). It is called
     * from onPause, onDetach, onDestroy, after a fix, before submitting, and before a new search.
     */
    public void stopLocationRecherche() {
        // Either fine or coarse permission is enough here, while starting a search requires fine.
        // The null check covers calls made before any search has created the manager.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (locationManager != null)
                locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Offers two ways out when GPS is off: open the system location settings, or go back through
     * the activity.
     */
    public void alertDialogue() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getResources().getString(R.string.gps_disabled));
        alert.setMessage(R.string.gps_needed);
        alert.setIcon(R.drawable.ic_warning_black_24dp);
        alert.setPositiveButton(getResources().getString(R.string.alertDialogue_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.alertDialogue_negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        });
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once if the host cannot receive the result, since onNextClick has no other
        // place to send it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " +
                    "OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLocationRecherche();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A search that onPause stopped ("next" still disabled) starts again.
        if (!next.isEnabled()) startLocationRecherche();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference turns onNextClick into a no-op after detaching.
        mListener = null;
        stopLocationRecherche();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationRecherche();
    }

    /**
     * Implemented by the host activity. It is called once per successful submit with the filled
     * Location.
     */
    public interface OnFragmentInteractionListener {
        void onAddLocationTitleDescCoordFinish(Location location);
    }
}
