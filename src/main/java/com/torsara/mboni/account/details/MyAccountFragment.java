/*
 * Shows the logged-in user's account details and lets the user edit them from the options menu.
 * onCreateView fills three text views from the stored current user, with labels and contents that
 * depend on the account type. It keeps those views in fields so the edit dialog's network callback
 * can refresh them. Saving the dialog sends the new profile through the web service, stores the
 * returned user via the login manager and updates the views. The menu can also log out or go back.
 */
package com.torsara.mboni.account.details;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torsara.mboni.R;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.utils.webservice.RetrofitUtils;
import com.torsara.mboni.utils.webservice.WSConnectResponse;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass showing the current user's account.
 */
public class MyAccountFragment extends Fragment {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; the interface has no
     * methods, so it only enforces the host's type.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Options menu participation is requested here and again in onCreate.
     */
    public MyAccountFragment() {
        // Required empty public constructor
        setHasOptionsMenu(true);
    }

    /**
     * Kept from onCreateView so that the update callback in showEditDialog can write to them; they
     * are null until the view is created.
     */
    private TextView nomT;
    private TextView professionT;
    private TextView numeroT;


    /**
     * Prefills the four fields from the current user when there is one, otherwise they start
     * blank. Saving sends the profile to updateUserInfo; the user that the server returns is
     * stored and its values shown.
     */
    void showEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the dialog supplies its own container through setView.
        View dialogoView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_account, null);
        builder.setView(dialogoView);
        final EditText nom = (EditText) dialogoView.findViewById(R.id.edit_nom);
        final EditText prenom = (EditText) dialogoView.findViewById(R.id.edit_prenoms);
        final EditText profession = (EditText) dialogoView.findViewById(R.id.edit_profession);
        final EditText numero = (EditText) dialogoView.findViewById(R.id.edit_numero);

        User userEdit = MyRealmLoginManager.getInstance().getCurrentUser();
        if (userEdit != null) {
            nom.setText(userEdit.getNom());
            prenom.setText(userEdit.getPrenom());
            profession.setText(userEdit.getProfession());
            numero.setText(userEdit.getMobilePhone());
        }

        builder.setTitle(R.string.edit_account);

        builder.setPositiveButton(getString(R.string.sauvegarder), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogoInterface, int i) {
                final String edNom = nom.getText().toString();
                final String edPrenom = prenom.getText().toString();
                final String edProfession = profession.getText().toString();
                final String edNumero = numero.getText().toString();

                // If any of the four fields is empty a toast is shown and nothing is sent; the
                // positive button still closes the dialog.
                if (edNom.isEmpty() || edPrenom.isEmpty() || edProfession.isEmpty() || edNumero.isEmpty())
                    Toast.makeText(getActivity(), "Veuillez remplir tous les champs", Toast.LENGTH_SHORT).show();
                else {
                    // This toast appears as soon as the request is queued, before the server
                    // answers.
                    Toast.makeText(getActivity(), R.string.save, Toast.LENGTH_SHORT).show();
                    // Mise à jour du profil sur le serveur (updateUserInfo n'a pas de champ pour le
                    // numéro), puis dans la base locale avec l'utilisateur renvoyé.
                    User user = MyRealmLoginManager.getInstance().getCurrentUser();
                    // A Gson-converting service for the auth base URL is built on each save.
                    Webservice webservice = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, Webservice.BASE_URL_AUTH);
                    // The parts go in this order: the stored user's token, the account type turned
                    // into text by string concatenation, the three edited texts, the stored
                    // sector, and null as the last argument.
                    webservice.updateUserInfo(
                            RetrofitUtils.createPartFromString(user.getToken()),
                            RetrofitUtils.createPartFromString("" + user.getTypeCompte()),
                            RetrofitUtils.createPartFromString(edNom),
                            RetrofitUtils.createPartFromString(edPrenom),
                            RetrofitUtils.createPartFromString(edProfession),
                            RetrofitUtils.createPartFromString(user.getSecteurActivite()),
                            null).enqueue(new Callback<WSConnectResponse>() {
                        @Override
                        public void onResponse(Call<WSConnectResponse> call, Response<WSConnectResponse> response) {
                            // A reply that arrives after the fragment has left its activity is
                            // dropped, so storage and views are not touched without a context.
                            if (getActivity() == null) return;
                            // A missing body, or a body with no user, is reported through
                            // onFailure with a null throwable, which shows the server error toast.
                            if (response.body() == null || response.body().getMbonyUser() == null) {
                                onFailure(call, null);
                                return;
                            }
                            MyRealmLoginManager.getInstance().setAndSaveCurrentUserToStorage(getContext(), response.body().getMbonyUser());
                            // Name and first name are shown joined here for every account type,
                            // whereas onCreateView shows only the name for account type 1.
                            nomT.setText(edNom + " " + edPrenom);
                            professionT.setText(edProfession);
                            numeroT.setText(edNumero);
                        }

                        @Override
                        public void onFailure(Call<WSConnectResponse> call, Throwable t) {
                            // Also reached from onResponse; the check keeps the toast from being
                            // made without an activity.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), R.string.erreur_serveur, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogoInterface, int i) {
                //ignorer
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Requires a stored current user, since every getCurrentUser() call below is dereferenced
        // without a null check.
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        ImageButton infoStatus = (ImageButton) view.findViewById(R.id.btn_info_status);
        TextView profil_name = (TextView) view.findViewById(R.id.profile_name);
        TextView profil_activity = (TextView) view.findViewById(R.id.profile_activity);
        TextView text_status_compte = (TextView) view.findViewById(R.id.text_status_compte);
        nomT = (TextView) view.findViewById(R.id.nom_user);
        professionT = (TextView) view.findViewById(R.id.profession_user);
        numeroT = (TextView) view.findViewById(R.id.numero_user);

        //Vérification du compte utilisateur
        if (MyRealmLoginManager.getInstance().getCurrentUser().isCompteVerifie()) {
            text_status_compte.setText(R.string.verifier);
            text_status_compte.setTextColor(getResources().getColor(R.color.green_500));
        }

        //Vérification du status completer mon profil
        if (MyRealmLoginManager.getInstance().getCurrentUser().isProfilComplet()) {
            // The info button is hidden once the profile is complete, so its dialog can only be
            // reached for incomplete profiles.
            infoStatus.setVisibility(View.GONE);
        }

        //Vérification du type de compte de l'utilisateur
        if (MyRealmLoginManager.getInstance().getCurrentUser().getTypeCompte() == 1) {
            profil_name.setText("Nom de l'entreprise");
            profil_activity.setText("Secteur d'activité");
            nomT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getNom());
            professionT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getSecteurActivite());
            numeroT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getMobilePhone());
        } else {
            nomT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getNom() + " " + MyRealmLoginManager.getInstance().getCurrentUser().getPrenom());
            professionT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getProfession());
            numeroT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getMobilePhone());
        }

        infoStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-cancelable, so it closes only through one of its two buttons, and neither
                // listener does anything beyond closing it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                dialog.setPositiveButton(R.string.btn_verify_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing to do here
                    }

                });
                dialog.setCancelable(false);
                AlertDialog alert = dialog.create();
                alert.setTitle(R.string.title_status_info_dialog);
                alert.setMessage(getString(R.string.content_status_info_dialog));
                alert.show();
            }
        });
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws, so every host must
        // implement it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items return false so that the host activity or other fragments can handle them.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_logout:
                // Logout is left entirely to the login manager, given this fragment's context.
                MyRealmLoginManager.getInstance().logout(getContext());
                break;
            case R.id.action_edit_account:
                showEditDialog();
                break;
            // Both the framework home id and the app's own home id go back through the activity.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Empty marker that host activities must implement, as checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
    }
}
