/*
 * Drives the profile form from the passed User. It prefills the fields and switches between person
 * and company fields when the radio choice changes. On a tap it validates the visible fields and
 * posts them with the user's token. A good answer is stored as the current user and routed by the
 * login manager. A bad or failed answer re-enables the form and offers a retry that sends again.
 */
package com.torsara.mboni.account.inscription;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.webservice.RetrofitUtils;
import com.torsara.mboni.utils.webservice.WSConnectResponse;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completes the profile of a user who just logged in (extra "type": the User), sends it with
 * updateUserInfo and goes on as after a login.
 */
public class InscriptionActivity extends MBaseActivity {

    private User user;
    private RadioGroup typeGroup;
    private EditText nom, prenom, profession, secteur;
    private Button valider;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription);
        setTitle(R.string.completer_profil);
        // The prefill below runs only when this extra holds a User.
        user = getIntent().getParcelableExtra("type");

        typeGroup = (RadioGroup) findViewById(R.id.inscription_type);
        nom = (EditText) findViewById(R.id.inscription_nom);
        prenom = (EditText) findViewById(R.id.inscription_prenom);
        profession = (EditText) findViewById(R.id.inscription_profession);
        secteur = (EditText) findViewById(R.id.inscription_secteur);
        valider = (Button) findViewById(R.id.inscription_valider);
        progress = (ProgressBar) findViewById(R.id.inscription_progress);

        // Registered before the prefill, so checking the company button below also switches the
        // fields through this listener.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showFieldsOfType();
            }
        });
        if (user != null) {
            nom.setText(user.getNom());
            prenom.setText(user.getPrenom());
            profession.setText(user.getProfession());
            secteur.setText(user.getSecteurActivite());
            // typeCompte 1 means company; any other value leaves the radio group as the layout
            // sets it.
            if (user.getTypeCompte() == 1) typeGroup.check(R.id.inscription_entreprise);
        }

        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(InscriptionActivity.this, v);
                // Each visible field is required.
                boolean valid = checkFilled(nom) & checkFilled(prenom) & checkFilled(profession) & checkFilled(secteur);
                if (valid) sendUserInfo();
            }
        });
    }

    private boolean isCompany() {
        // True only when the company button is checked; no choice at all counts as a person.
        return typeGroup.getCheckedRadioButtonId() == R.id.inscription_entreprise;
    }

    private void showFieldsOfType() {
        // Example: choosing company hides prenom and profession and shows secteur, so checkFilled
        // and textOf then skip the first two and use secteur.
        boolean company = isCompany();
        nom.setHint(company ? R.string.hint_nom_entreprise : R.string.hint_nom);
        prenom.setVisibility(company ? View.GONE : View.VISIBLE);
        profession.setVisibility(company ? View.GONE : View.VISIBLE);
        secteur.setVisibility(company ? View.VISIBLE : View.GONE);
    }

    private boolean checkFilled(EditText field) {
        // Hidden fields always pass, so only the fields of the chosen type can block sending.
        if (field.getVisibility() == View.VISIBLE && Utils.isEmpty(field.getText().toString().trim())) {
            field.setError(getString(R.string.field_empty));
            return false;
        }
        return true;
    }

    /**
     * Text of a field shown for the chosen account type, "" for a hidden one.
     */
    private String textOf(EditText field) {
        return field.getVisibility() == View.VISIBLE ? field.getText().toString().trim() : "";
    }

    private void sendUserInfo() {
        // Disables the button so a second tap cannot start a second request while this one runs.
        showLoading(true);
        Webservice webservice = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, Webservice.BASE_URL_AUTH);
        // The account type is sent as "1" for company and "0" otherwise, the same coding as
        // typeCompte.
        Call<WSConnectResponse> call = webservice.updateUserInfo(
                RetrofitUtils.createPartFromString(user.getToken()),
                RetrofitUtils.createPartFromString(isCompany() ? "1" : "0"),
                RetrofitUtils.createPartFromString(textOf(nom)),
                RetrofitUtils.createPartFromString(textOf(prenom)),
                RetrofitUtils.createPartFromString(textOf(profession)),
                RetrofitUtils.createPartFromString(textOf(secteur)),
                null);
        call.enqueue(new Callback<WSConnectResponse>() {
            @Override
            public void onResponse(Call<WSConnectResponse> call, Response<WSConnectResponse> response) {
                WSConnectResponse connectResponse = response.body();
                // Success needs a body, a true result and a user; anything else, including an
                // error status with no body, counts as a failure.
                if (connectResponse != null && connectResponse.isResult() && connectResponse.getMbonyUser() != null) {
                    // Saves the returned user before the login manager picks the next activity
                    // from the same response.
                    MyRealmLoginManager.getInstance().setAndSaveCurrentUserToStorage(InscriptionActivity.this, connectResponse.getMbonyUser());
                    MyRealmLoginManager.getInstance().loadActivityBasedOnLoginResponse(InscriptionActivity.this, connectResponse);
                } else {
                    onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<WSConnectResponse> call, Throwable t) {
                onRequestFailed();
            }
        });
    }

    private void showLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        valider.setEnabled(!loading);
    }

    private void onRequestFailed() {
        // Re-enables the button so the user can edit the form and send again.
        showLoading(false);
        // Stays until dismissed; its action resends using the current field values.
        Snackbar.make(findViewById(R.id.inscription_root), R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.reassayer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendUserInfo();
                    }
                })
                .show();
    }
}
