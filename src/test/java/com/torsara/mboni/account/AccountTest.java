/*
 * Drives the account screen end to end under Robolectric, against the stub server that the base
 * class holds. One test logs in and reaches the account screen through the main toolbar. It then
 * logs out and checks that the stored user, the locations and the code audio are gone, and that
 * the splash then routes to login. The other test checks what the screen shows for a personal, a
 * company and an unverified account. It also checks how the edit dialog behaves on an empty field,
 * with the server down, and after a save that the server keeps.
 */
package com.torsara.mboni.account;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsara.mboni.AppTestBase;
import com.torsara.mboni.MainActivityV2;
import com.torsara.mboni.R;
import com.torsara.mboni.account.details.AccountActivity;
import com.torsara.mboni.account.login.LoginActivity;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.splash.SplashscreenActivity;
import com.torsara.mboni.stubserver.StubServer;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the account screen, its display and edit rules, and logout. */
public class AccountTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs the given number in before starting the screen, so a current user is stored when the
     * screen is created.
     */
    private AccountActivity openAccount(String phone) throws Exception {
        logIn(phone);
        return launch(new Intent(app(), AccountActivity.class));
    }

    /**
     * Reads the text of the view at that id as a String; a view that is not a TextView fails the
     * cast.
     */
    private static String text(AccountActivity account, int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    @Test
    public void logoutFromTheMainScreenEmptiesTheAppAndLeadsToLogin() throws Exception {
        logIn("+22997000001");
        Utils.setBooleanSharedPref(app(), "app_is_already_discovered", true);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file placed in the code audio folder; the logout must delete it.
        File audio = new File(Utils.getCodeAudioDirPath(app()), "MB7K2P.mp3");
        assertTrue(audio.createNewFile());
        File records = new File(Utils.getCreateCodeAudioDirPath(app()));
        // File.delete on a folder succeeds only if the folder exists and is empty, so this asserts
        // both before the main screen opens.
        assertTrue(records.delete());

        MainActivityV2 main = launch(new Intent(app(), MainActivityV2.class));
        // Waits until locations are stored, so the later zero count shows that the logout removed
        // rows that really existed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Realm.getDefaultInstance().where(Location.class).findAll().size() > 0;
            }
        });
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.profil, 0);
        // The profile menu action only starts an intent, and launch builds the activity from that
        // intent.
        AccountActivity account = launch(nextStarted());

        shadowOf(account).clickMenuItem(R.id.action_logout);
        Intent splash = nextStarted();
        assertEquals(SplashscreenActivity.class, shadowOf(splash).getIntentClass());
        // The flags must be exactly these two, so any extra flag fails the comparison; clearing
        // the task keeps the account screen out of the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(User.class).findAll().size());
        assertEquals(0, realm.where(Location.class).findAll().size());
        assertFalse(audio.exists());

        launch(splash);
        // With no user left, the splash goes on to login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Opens the edit dialog from the menu, fills both fields and presses the positive button; each
     * caller checks the outcome.
     */
    private static void saveEdit(AccountActivity account, String nom, String profession) {
        shadowOf(account).clickMenuItem(R.id.action_edit_account);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_nom)).setText(nom);
        ((EditText) dialog.findViewById(R.id.edit_profession)).setText(profession);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void displayRulesByTypeAndStatusAndEditDialog() throws Exception {
        User amina = logIn("+22997000001");
        AccountActivity personal = launch(new Intent(app(), AccountActivity.class));
        assertEquals("Houngbo Amina", text(personal, R.id.nom_user));
        assertEquals(personal.getString(R.string.label_profession), text(personal, R.id.profile_activity));
        assertEquals("Architecte", text(personal, R.id.profession_user));
        TextView status = personal.findViewById(R.id.text_status_compte);
        assertEquals(personal.getString(R.string.verifier), status.getText().toString());
        assertEquals(personal.getResources().getColor(R.color.green_500), status.getCurrentTextColor());
        // A verified account hides the status info button; the unverified account at the end shows
        // it and uses it.
        assertEquals(View.GONE, personal.findViewById(R.id.btn_info_status).getVisibility());
        shadowOf(personal).clickMenuItem(R.id.action_edit_account);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText nom = dialog.findViewById(R.id.edit_nom);
        // The dialog is prefilled with the stored last name only, while the header joins the last
        // name and the first name.
        assertEquals("Houngbo", nom.getText().toString());
        nom.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so that the toast raised by the empty-field check can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Veuillez remplir tous les champs", ShadowToast.getTextOfLatestToast());
        assertEquals("Houngbo Amina", text(personal, R.id.nom_user));

        // Saved with the server stopped: the error, and nothing changes.
        int port = server.port();
        // Keeps the port so that the stub can come back at the same address the app was already
        // using.
        server.stop();
        saveEdit(personal, "Dossou", "Urbaniste");
        waitFor(() -> app().getString(R.string.erreur_serveur).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Houngbo Amina", text(personal, R.id.nom_user));
        // The failure leaves the stored user untouched as well as the screen.
        assertEquals("Houngbo", MyRealmLoginManager.getInstance().getCurrentUser().getNom());

        server = StubServer.start(port);
        saveEdit(personal, "Dossou", "Urbaniste");
        // The save completes asynchronously, so the test waits for the header to change.
        waitFor(() -> "Dossou Amina".equals(text(personal, R.id.nom_user)));
        assertEquals("Urbaniste", text(personal, R.id.profession_user));
        // Fetches the user through the app's own web service client, which shows the change
        // reached the server and not only local storage.
        User saved = WebServiceUtils.getWebserviceManager(Webservice.class, 1, Webservice.BASE_URL_AUTH)
                .loginWithToken(amina.getToken(), amina.getMobilePhone()).execute().body().getMbonyUser();
        assertEquals("Dossou", saved.getNom());
        assertEquals("Urbaniste", saved.getProfession());
        // The sector was not part of the edit and must come through it unchanged.
        assertEquals("Bâtiment", saved.getSecteurActivite());
        // A new screen reads the stored user, so the new name has been kept locally too.
        AccountActivity reopened = launch(new Intent(app(), AccountActivity.class));
        assertEquals("Dossou Amina", text(reopened, R.id.nom_user));

        // A company account relabels the name row for the business name.
        AccountActivity company = openAccount("+22996000002");
        assertEquals("Nom de l'entreprise", text(company, R.id.profile_name));
        assertEquals("Saveurs du Golfe", text(company, R.id.nom_user));
        assertEquals("Restauration et hôtellerie", text(company, R.id.profession_user));

        // An unverified account shows the not-verified status, and its info button opens a dialog
        // explaining that status.
        AccountActivity fresh = openAccount("+22990000009");
        assertEquals(fresh.getString(R.string.non_verifie), text(fresh, R.id.text_status_compte));
        fresh.findViewById(R.id.btn_info_status).performClick();
        assertEquals(fresh.getString(R.string.content_status_info_dialog),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
