/*
 * Routes the user at startup while a splash fragment fills the screen. On first launch it either
 * goes straight to the intro or first asks Google Play services for a pending app invitation and
 * forwards any code taken from its deep link to the intro after a short delay. On later launches
 * it logs in again with the stored token and phone through a web service. The response decides
 * between the post-login screen and the login form; when the network fails, a user who has a
 * stored token goes to the main screen and anyone else gets a retry snackbar. Each routing path
 * finishes this activity.
 */
package com.torsara.mboni.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;
import com.torsara.mboni.account.login.LoginActivity;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.onboarding.DiscorverAppActivity;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.webservice.WSConnectResponse;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import retrofit2.Call;
import retrofit2.Response;

public class SplashscreenActivity extends MBaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Milliseconds to wait before opening the intro, so the splash is shown at least this long on
     * the first-launch path.
     */
    private static final long splashDisplayTime = 1100;

    private GoogleApiClient mGoogleApiClient;

    private String TAG = "Splashscreen";
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1111;
    private String countryCode;

    /**
     * Empty until filled from the stored user; an empty token makes loginWithToken() go straight
     * to the login form.
     */
    private String token = "";
    private String mobilePhone = "";

    private SplashscreenFragment splahFragmentInstance;

    @BindView(R.id.frame)
    FrameLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_frame);

        ButterKnife.bind(this);


        splahFragmentInstance = new SplashscreenFragment();

        // The splash fragment is shown first, while one of the routing paths below runs in the
        // background.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, splahFragmentInstance).commit();


        // First launch never tries a token login; it always ends in the intro screen, with or
        // without a code.
        if (MyRealmLoginManager.getInstance().isFirstLaunch(this)) {

            //Look for a dynamic link unless the app is already in "select code" mode
            if (!Utils.getMyapplicationInstance(this).isInSelectCodeMode()) {
                checkDynamicLink();
            }
            else{
                discoverAppAfterLoading(null);
            }

        } else {
            // With no stored user, token stays "" and the login below falls through to the login
            // form.
            if (MyRealmLoginManager.getInstance().getCurrentUser() != null) {
                token = MyRealmLoginManager.getInstance().getCurrentUser().getToken();
                mobilePhone = MyRealmLoginManager.getInstance().getCurrentUser().getMobilePhone();
            }
            loginWithToken();
        }

    }


    /**
     * Builds a new GoogleApiClient each time it is called. enableAutoManage ties the client's
     * connection to this activity's lifecycle and reports connection failures to
     * onConnectionFailed.
     */
    private void checkDynamicLink() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(AppInvite.API)
                .build();

        // false keeps the library from launching the deep link itself, so the routing stays in the
        // callback below.
        boolean autoLaunchDeepLink = false;
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(@NonNull AppInviteInvitationResult result) {

                                if (result.getStatus().isSuccess()) {
                                    // Extract deep link from Intent
                                    Intent inviteIntent = result.getInvitationIntent();
                                    String deepLink = AppInviteReferral.getDeepLink(inviteIntent);

                                    Log.d(TAG, "getInvitation: " + deepLink);
                                    //check Deeplink Code
                                    try {
                                        String codeMboni = "";

                                        Uri uri = Uri.parse(deepLink);
                                        // A "select code" link only sets an application flag and
                                        // passes the empty codeMboni, which
                                        // discoverAppAfterLoading treats as no code.
                                        if (Utils.isUriCodeSelectType(uri)) {
                                            Utils.getMyapplicationInstance(SplashscreenActivity.this).setInDynamiLink_SelectCodeMode_And_FirstLaunch(true);
                                        } else {
                                            codeMboni = Utils.getCodeMBoniFromUri(uri);
                                        }

                                        discoverAppAfterLoading(codeMboni);

                                    } catch (Exception e) {
                                        discoverAppAfterLoading(null);
                                    }
                                } else {
                                    discoverAppAfterLoading(null);
                                }
                            }
                        });
    }

    /**
     * Re-authenticates with the stored token and phone. The request runs asynchronously, so this
     * method returns at once, and the callbacks do the routing. The retry snackbar calls it again
     * with the same values.
     */
    private void loginWithToken(){

        if(Utils.isEmpty(token)){
            gotoLoginActivity();
        }
        else {

            // The login endpoint address is passed here directly to WebServiceUtils.
            Webservice webservice = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, "https://api.service.example/api/auth/");
            Call<WSConnectResponse> call = webservice.loginWithToken(token, mobilePhone);

            //Launch request asynchronously
            call.enqueue(new retrofit2.Callback<WSConnectResponse>() {
                @Override
                public void onResponse(Call<WSConnectResponse> call, Response<WSConnectResponse> response) {

                    WSConnectResponse connectResponse = response.body();
                    // body() is null for a non-2xx HTTP response, so such a response also goes to
                    // the login form.
                    if (connectResponse != null && connectResponse.isResult()) {

                        User mUser = connectResponse.getMbonyUser();
                        if(mUser != null) {
                            String token = mUser.getToken();

                            // Only a returned token longer than one character counts as a login;
                            // null, "" or a single character go to the login form.
                            if (token != null && token.length() > 1) {

                                MyRealmLoginManager.getInstance().setLoggedIn(true);
                                MyRealmLoginManager.getInstance().setAndSaveCurrentUserToStorage(SplashscreenActivity.this, connectResponse.getMbonyUser());

                                // The user is saved before the code is checked, so a response code
                                // of 2, for example, stores the user but still opens the login
                                // form. Only codes 0 and 4 go to the screen chosen from the
                                // response.
                                if(connectResponse.getResponseCode() == 0 || connectResponse.getResponseCode() == 4){
                                    MyRealmLoginManager.getInstance().loadActivityBasedOnLoginResponse(SplashscreenActivity.this, connectResponse);
                                }
                                else{
                                    gotoLoginActivity();
                                }
                            } else {
                                gotoLoginActivity();
                            }
                        }
                        else{
                            gotoLoginActivity();
                        }

                    } else {
                        gotoLoginActivity();
                    }
                }

                @Override
                public void onFailure(Call<WSConnectResponse> call, Throwable t) {

                    // Here the request itself failed, not the login; only the locally stored user
                    // is checked.
                    User user = MyRealmLoginManager.getInstance().getCurrentUser();

                    //The connection is lost or the server may be down, so we can't log in.
                    //A user with a stored token is still shown the main activity
                    if (user != null &&  Utils.notEmptyString(user.getToken())) {
                        Intent intent = new Intent(SplashscreenActivity.this, Utils.getMasterMainActivityClass());
                        startActivity(intent);

                        finish();

                    }

                    else {
                        Log.d(TAG, "" + t.getMessage());

                        // The snackbar stays until the user taps retry, which repeats the whole
                        // login request.
                        Snackbar snackBar = Snackbar.make(frame, R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE);
                        snackBar.setAction(R.string.reassayer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loginWithToken();
                            }
                        });
                        snackBar.show();
                    }
                }
            });
        }

    }

    /**
     * The login screen is asked to show its form immediately; finishing first keeps the splash out
     * of the back stack.
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent(SplashscreenActivity.this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_BOOL_IMMEDIATLLY_SHOW_LOGIN_FORM, true);
        finish();
        startActivity(intent);
    }

    /**
     * Waits splashDisplayTime before opening the intro. A null or empty codeMboni adds no extra,
     * so the intro will end on the login screen; a code such as "XY9" is forwarded under
     * EXTRA_CODE_TO_DISPLAY.
     */
    private void discoverAppAfterLoading(final String codeMboni) {

        Handler myHandler = new Handler();

        myHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(SplashscreenActivity.this, DiscorverAppActivity.class);

                if (Utils.notEmptyString(codeMboni)) {
                    intent.putExtra(DiscorverAppActivity.EXTRA_CODE_TO_DISPLAY, codeMboni);
                }

                finish();
                startActivity(intent);
            }
        }, splashDisplayTime);
    }

    /**
     * Returns true only when Play services reports SUCCESS. A resolvable error shows Google's own
     * fix-up dialog; any other error shows a dialog that cannot be cancelled and whose OK button
     * closes this activity.
     */
    private boolean checkPlayServices() {
        boolean result = false;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {

                final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                dialog.setCancelable(false);
                final AlertDialog alert = dialog.create();

                alert.setTitle(R.string.telephone_incompatible);
                alert.setMessage(getString(R.string.can_continue_as_play_service_unrecoverable));
                alert.show();
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The retry calls checkDynamicLink() again, which builds a fresh client and asks for the
     * invitation once more.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Snackbar snackBar = Snackbar.make(frame, R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(R.string.reassayer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDynamicLink();
            }
        });
        snackBar.show();

    }
}
