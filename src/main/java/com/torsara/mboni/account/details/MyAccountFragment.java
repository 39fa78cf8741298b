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

/**
 * A simple {@link Fragment} subclass showing the current user's account.
 */
public class MyAccountFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public MyAccountFragment() {
        // Required empty public constructor
        setHasOptionsMenu(true);
    }

    private TextView nomT;
    private TextView professionT;
    private TextView numeroT;


    /**
     * Prefills the four fields from the current user when there is one, otherwise they start
     * blank. Saving changes only the text views on screen.
     */
    void showEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                //Mettre à jour les données de l'utilisateur en incluant le nouveau profil ici
                Toast.makeText(getActivity(), R.string.save, Toast.LENGTH_SHORT).show();

                String edNom = nom.getText().toString();
                String edPrenom = prenom.getText().toString();
                String edProfession = profession.getText().toString();
                String edNumero = numero.getText().toString();

                // All four fields must be non-empty. Otherwise the displayed values stay unchanged
                // and the dialog still closes.
                if (edNom.isEmpty() || edPrenom.isEmpty() || edProfession.isEmpty() || edNumero.isEmpty())
                    Toast.makeText(getActivity(), "Veuillez remplir tous les champs", Toast.LENGTH_SHORT).show();
                else {
                    // Name and first name share one view, joined by a space: "A" and "B" show as
                    // "A B".
                    nomT.setText(edNom + " " + edPrenom);
                    professionT.setText(edProfession);
                    numeroT.setText(edNumero);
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
            nomT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getNom());
            professionT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getPrenom());
            numeroT.setText(MyRealmLoginManager.getInstance().getCurrentUser().getMobilePhone());
        }

        infoStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Not cancelable, so the dialog closes only through one of its two buttons.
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
        // The host activity must implement OnFragmentInteractionListener, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAddLocationAudioDescFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown ids return false so the host activity can still handle them.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_logout:
                MyRealmLoginManager.getInstance().logout(getContext());
                break;
            case R.id.action_edit_account:
                showEditDialog();
                break;
            // Both the platform home id and the app's own R.id.home act as Back.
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

    public interface OnFragmentInteractionListener {
    }
}
