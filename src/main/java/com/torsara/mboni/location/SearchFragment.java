/*
 * Looks up a place by its code. newInstance stores an optional code in the arguments, and
 * onCreateView puts it in the field and wires the button to searchCode. searchCode rejects an
 * empty code, covers the container with a loading bar and calls getCodeInfo. When the answer
 * comes, it hides the bar and either hands the place to the host or shows a snackbar. onAttach
 * requires the host to implement OnSearchFragmentInteractionListener.
 */
package com.torsara.mboni.location;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.fragments.LoadingDialogFragment;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A code field, prefilled with the code given to newInstance, and a search button. The code is
 * looked up with getCodeInfo and a found place goes to the host.
 */
public class SearchFragment extends Fragment {

    public interface OnSearchFragmentInteractionListener {
        void displayCodeMboni(Location location);
    }

    private static final String ARG_CODE = "code";
    /**
     * getCodeInfo authenticates with this key instead of a user token.
     */
    private static final String API_KEY = "YOUR_MBONI_API_KEY";

    private OnSearchFragmentInteractionListener mListener;
    private EditText codeEdt;
    private LoadingDialogFragment loadingDialogFragment;

    public static SearchFragment newInstance(String code) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_code, container, false);
        codeEdt = rootView.findViewById(R.id.search_code_edt);
        // Arguments are absent when the fragment is built with its plain constructor, and the
        // field then starts empty.
        if (getArguments() != null) {
            codeEdt.setText(getArguments().getString(ARG_CODE));
        }
        rootView.findViewById(R.id.search_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCode();
            }
        });
        return rootView;
    }

    private void searchCode() {
        String code = codeEdt.getText().toString().trim();
        // The check runs after trimming, so a code made only of spaces is rejected too.
        if (code.isEmpty()) {
            codeEdt.setError(getString(R.string.text_entrer_mot_de_recherche));
            return;
        }
        Utils.hideSoftKeyboard(getActivity(), codeEdt);
        // The loading bar covers the container this fragment sits in.
        loadingDialogFragment = new LoadingDialogFragment();
        loadingDialogFragment.showLoadingBar(getString(R.string.searching), getFragmentManager(), getId());

        Webservice ws = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, Webservice.BASE_URL_DATA);
        ws.getCodeInfo(API_KEY, code).enqueue(new Callback<Location>() {
            @Override
            public void onResponse(Call<Location> call, Response<Location> response) {
                // The answer can arrive after the fragment has left its activity; the fragment
                // manager and listener are gone then, so nothing is touched.
                if (!isAdded()) return;
                loadingDialogFragment.hideLoadingBar(getFragmentManager());
                Location location = response.body();
                // A body counts as a hit only if it has a non-empty unique code. Otherwise, for
                // example, a 200 without one and a 404 both show code_inconnu, while a 500 shows
                // erreur_serveur.
                if (location != null && Utils.notEmptyString(location.getUniqueCode())) {
                    mListener.displayCodeMboni(location);
                } else {
                    // 404 (or an empty answer) means the code is unknown; any other status is a
                    // server error.
                    showMessage(response.isSuccessful() || response.code() == 404 ? R.string.code_inconnu : R.string.erreur_serveur);
                }
            }

            @Override
            public void onFailure(Call<Location> call, Throwable t) {
                if (!isAdded()) return;
                loadingDialogFragment.hideLoadingBar(getFragmentManager());
                // A network or parsing failure is always reported as a server error.
                showMessage(R.string.erreur_serveur);
            }
        });
    }

    private void showMessage(int stringRes) {
        // Anchored on the code field, so the snackbar finds its parent among the fragment's own
        // views.
        Snackbar.make(codeEdt, stringRes, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSearchFragmentInteractionListener) {
            mListener = (OnSearchFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the isAdded checks keep late answers from calling the listener after
        // this point.
        mListener = null;
    }
}
