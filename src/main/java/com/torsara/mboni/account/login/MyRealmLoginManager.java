/*
 * Holds the process-wide login state and current user, backed by a RealmController over the
 * default Realm. getInstance reinitialises whenever the controller or its Realm is missing or
 * closed, and initialize reloads the stored user. The class also launches Account Kit from a
 * fragment, logs out by clearing Account Kit, the database and the audio caches before restarting
 * at the splash screen, and routes the user after a successful login.
 */
package com.torsara.mboni.account.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torsara.mboni.account.inscription.InscriptionActivity;
import com.torsara.mboni.db.controllers.RealmController;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.splash.SplashscreenActivity;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.webservice.WSConnectResponse;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class MyRealmLoginManager {

    private static RealmController realmController;

    private boolean isIntialized;
    private boolean loggedIn;
    private User currentUser;
    private final String defaultCountryCode = "+229"; //for Benin
    private Gson gson;

    /**
     * Created eagerly; the constructor touches no Realm, so creating the instance needs no
     * database.
     */
    private static MyRealmLoginManager ourInstance = new MyRealmLoginManager();

    public static MyRealmLoginManager getInstance() {
        // Returns the instance only while an open Realm exists; otherwise a reopen happens first.
        if( realmController != null && realmController.getRealm() != null && !realmController.getRealm().isClosed() ) return  ourInstance;
        else {
            initialize();
            return ourInstance;
        }
    }

    private MyRealmLoginManager() {
        gson = new GsonBuilder().create();
    }

    public static void initialize() {
        // Assigning the controller before the getInstance calls below is what stops them from
        // calling initialize again.
        realmController = new RealmController(Realm.getDefaultInstance());
        MyRealmLoginManager.getInstance().retreiveCurrentUserFromStorage();
        MyRealmLoginManager.getInstance().setIsIntialized( true );
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public User getCurrentUser() {
        // After closeRealm, as in logout, the next read reopens the default Realm and reloads the
        // user.
        if( realmController.getRealm().isClosed() ) {
            realmController = new RealmController(Realm.getDefaultInstance());
            retreiveCurrentUserFromStorage();
        }
        return currentUser;
    }

    public boolean isFirstLaunch(Context cxt) {
        // First launch means not logged in and the discovery flag, set by
        // loadActivityBasedOnLoginResponse, not yet stored.
        return !isUserLogin() && !Utils.getBooleanSharedPref(cxt, "app_is_already_discovered");
    }

    public boolean isUserLogin() {
        // loggedIn lives only in memory and starts false, so after a process restart this is false
        // until setLoggedIn(true), even with a stored user.
        return loggedIn && currentUser != null && Utils.notEmptyString(currentUser.getToken()) && Utils.notEmptyString(currentUser.getMobilePhone());
    }

    public void setAndSaveCurrentUserToStorage(Context cxt, User user) {
        // Keeps the object returned by replaceUserInDb rather than the argument.
        currentUser = realmController.replaceUserInDb(user);
    }

    public User retreiveCurrentUserFromStorage() {
        currentUser = realmController.getCurrentUser();
        // getCurrentUser may reopen a closed Realm and reload the user once more.
        return getCurrentUser();
    }

    public void onLoginPhone(Fragment fragment, PhoneNumber phoneNumber, int request_code) {
        // Unlike LoginActivity's launcher, the result goes to the fragment with the caller's
        // request code, and SMS reading is not configured.
        final Intent intent = new Intent(fragment.getContext(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.CODE);

        configurationBuilder.setDefaultCountryCode(defaultCountryCode);
        configurationBuilder.setInitialPhoneNumber(phoneNumber);

        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        fragment.startActivityForResult(intent, request_code);
    }

    //region <DISCONNECTION>
    /*----------------------------------------------------------------------------------
     *
     * DISCONNECTION
     *
     *---------------------------------------------------------------------------------*/

    public void logout(Context cxt) {
        // 1. Déconnexion de AccountKit
        AccountKit.logOut();

        // 2. Vidage de la DB Realm
        realmController.deleteAllLocation();
        realmController.deleteAllSearchItems();
        realmController.deleteAllUser();
        // The Realm is closed after the deletes; the next getInstance or getCurrentUser reopens
        // it.
        realmController.closeRealm();

        // 3. Vidage du cache d'enregistrement des codes
        if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File audioStorageDir = new File(Utils.getCodeAudioDirPath(cxt));
            File audioRecordStorageDir = new File(Utils.getCreateCodeAudioDirPath(cxt));
            try {
                FileUtils.cleanDirectory(audioStorageDir);
                FileUtils.cleanDirectory(audioRecordStorageDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(cxt, SplashscreenActivity.class);
        // The splash starts a new, cleared task: the screens of the logged-out user are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXIT", true);
        cxt.startActivity(intent);
    }

    public void closeRealm() {
        realmController.closeRealm();
    }

    //endregion

    public void loadActivityBasedOnLoginResponse( Activity activity, WSConnectResponse connectResponse) {
        // A user whose profile is neither complete nor registered goes to InscriptionActivity,
        // with the user passed under the "type" extra.
        if( !connectResponse.getMbonyUser().isProfilComplet() && !connectResponse.getMbonyUser().isRegistered() ) {
            Intent intent = new Intent(activity, InscriptionActivity.class);
            intent.putExtra("type", connectResponse.getMbonyUser());
            activity.startActivity(intent);
            activity.finish();
        }
        else {
            if ( Utils.getMyapplicationInstance(activity).isInDynamiLink_SelectCodeMode_And_FirstLaunch() )
                Utils.showAPIContactLostDialog(activity);
            else {
                // Stores the discovery flag, so isFirstLaunch returns false from now on.
                Utils.setBooleanSharedPref(activity, "app_is_already_discovered", true);
                Intent intent = new Intent(activity, Utils.getMasterMainActivityClass());
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    ///zone Utilitaire
    public void setIsIntialized(boolean isIntialized) {
        this.isIntialized = isIntialized;
    }

}
