/*
 * Runs the phone-number login: it first checks the receive-SMS permission through a view-less
 * helper fragment, then opens the Account Kit phone screen and sends the returned authorization
 * code to the auth web service. A successful reply is stored and routing is handed to
 * MyRealmLoginManager. receiveSMSPermissionGranted carries the permission result into the Account
 * Kit settings, and instanceSaved with shouldLaunchAccountKitLogin hold back a launch requested
 * after state was saved until onPostResume. The loading overlay is shown and hidden around each
 * network and login step.
 */
package com.torsara.mboni.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.torsara.mboni.MBaseActivity;
import com.torsara.mboni.R;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.runtime_permissions_checkers.ReceiveSMSPermissionHelper;
import com.torsara.mboni.utils.webservice.WSConnectResponse;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends MBaseActivity implements ReceiveSMSPermissionHelper.ReceiveSMSPermissionCallback {

    /**
     * onActivityResult compares against this code to recognise the Account Kit result.
     */
    public static int APP_REQUEST_CODE = 909;
    /**
     * When the extra is absent the default is true, so the login flow starts as soon as the screen
     * is first created.
     */
    public static final String EXTRA_BOOL_IMMEDIATLLY_SHOW_LOGIN_FORM = "show_login_form";
    private ReceiveSMSPermissionHelper mReceiveSmsPermCheckFrag;
    private static final String TAG = "LoginActivity";
    /**
     * Country code preselected in the Account Kit phone form.
     */
    private static final String defaultCountryCode = "+229";

    @BindView(R.id.continue_but)
    Button continueButton;

    @BindView(R.id.explain_text)
    TextView explainText;

    @BindView(R.id.containerRL)
    RelativeLayout containerRL;

    @BindView(R.id.loadingBar)
    RelativeLayout loadingBar;

    private RelativeLayout relativeLayout;

    /**
     * phone and countryCode only prefill the form, and only when both are non-empty.
     */
    private String phone;
    private String countryCode;

    /**
     * Passed to setReceiveSMS, so Account Kit reads the incoming code only when the last
     * permission callback reported a grant.
     */
    private boolean receiveSMSPermissionGranted;

    /**
     * Set when the grant arrives after onSaveInstanceState; onPostResume then performs the pending
     * launch.
     */
    private boolean shouldLaunchAccountKitLogin;
    /**
     * True from onSaveInstanceState until the next onPostResume, the window in which starting an
     * activity is deferred.
     */
    private boolean instanceSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        explainText.setText(Html.fromHtml(getString(R.string.explane_phone_required)));

        boolean immediatlyShowLoginForm = getIntent().getBooleanExtra(EXTRA_BOOL_IMMEDIATLLY_SHOW_LOGIN_FORM, true);
        // Only a fresh creation starts the flow, so a recreated activity does not begin a second
        // permission round.
        if( savedInstanceState == null && immediatlyShowLoginForm) {
            loginAsked();
        }
        hideLoading();
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays visible until an error, a cancel or the server reply hides it.
                showLoading();
                loginAsked();
            }
        });
    }

    private void loginAsked() {

        // A helper left under the same tag is removed first, so only the new one below answers the
        // permission check.
        mReceiveSmsPermCheckFrag = (ReceiveSMSPermissionHelper) getSupportFragmentManager().findFragmentByTag(ReceiveSMSPermissionHelper.TAG);
        if (mReceiveSmsPermCheckFrag != null) {
            removePermissionFragment(mReceiveSmsPermCheckFrag);
        }
        mReceiveSmsPermCheckFrag = ReceiveSMSPermissionHelper.newInstance(this, this, getApplicationContext());
        // The fragment has no view; its result comes back through onReceiveSMSPermissionGranted or
        // onReceiveSMSPermissionDenied.
        getSupportFragmentManager().beginTransaction().add(mReceiveSmsPermCheckFrag, ReceiveSMSPermissionHelper.TAG).commit();
    }

    //region <LOGIN_WITH_ACCOUNT_KIT>

    /*--------------------------------------------------
     *
     * LOGIN WITH ACCOUNT KIT
     *
     *-------------------------------------------------*/

    private void launchAccountKitLogin() {
        // Cleared first so onPostResume does not launch the login screen a second time.
        shouldLaunchAccountKitLogin = false;

        final Intent intent = new Intent(this, AccountKitActivity.class);
        // CODE makes the result carry an authorization code, which sendAuthCodeToServer exchanges
        // with the server.
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.CODE);

        configurationBuilder.setDefaultCountryCode(defaultCountryCode);
        configurationBuilder.setReceiveSMS(receiveSMSPermissionGranted);

        if (!Utils.isEmpty(countryCode) && !Utils.isEmpty(phone)) {
            configurationBuilder.setInitialPhoneNumber(new PhoneNumber(countryCode, phone));
        }

        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Error is checked before cancel, and only a result with neither reaches the server call.
        if (requestCode == APP_REQUEST_CODE) {
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            if (loginResult.getError() != null) {
                loginError(loginResult.getError().getErrorType().getMessage());
            } else if (loginResult.wasCancelled()) {
                loginCancelled();
            } else {
                sendAuthCodeToServer(loginResult.getAuthorizationCode());
            }
        }
    }

    private void loginError(String errorMesage) {
        Toast.makeText(this, errorMesage, Toast.LENGTH_LONG).show();
        hideLoading();
    }

    private void loginCancelled() {
        // A cancel just restores the screen, with no message.
        hideLoading();
    }
//endregion

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        // Dims the content to 10% opacity behind the loading bar; hideLoading restores full
        // opacity.
        containerRL.setAlpha(0.1f);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        containerRL.setAlpha(1f);
    }

    private void sendAuthCodeToServer(String auth_code) {
        showLoading();

        // A Gson-converting client for the auth endpoint is built on every call.
        Webservice webservice = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, "https://api.sample-service.example/api/auth/");
        Call<WSConnectResponse> call = webservice.connectUser(auth_code);
        // enqueue runs the request in the background, and Retrofit delivers these callbacks on the
        // main thread.
        call.enqueue(new Callback<WSConnectResponse>() {
            @Override
            public void onResponse(Call<WSConnectResponse> call, Response<WSConnectResponse> response) {
                WSConnectResponse connectResponse = response.body();
                // body() is null when the HTTP status is not successful, which falls through to
                // onRequestFailed.
                if (connectResponse != null && connectResponse.isResult()) {
                    User mUser = connectResponse.getMbonyUser();
                    if( mUser != null ) {
                        String token = mUser.getToken();
                        // The token needs at least two characters: "" or "a" go to the failure
                        // path.
                        if (token != null && token.length() > 1) {
                            // Only response codes 0 and 4 log the user in and lead to the next
                            // screen. Any other code stores nothing and shows the retry bar.
                            if( connectResponse.getResponseCode() == 0 || connectResponse.getResponseCode() == 4 ) {
                                // The logged-in flag is set before the user is saved, so
                                // isUserLogin can succeed once the stored user is in place.
                                MyRealmLoginManager.getInstance().setLoggedIn(true);
                                MyRealmLoginManager.getInstance().setAndSaveCurrentUserToStorage(LoginActivity.this, connectResponse.getMbonyUser());
                                MyRealmLoginManager.getInstance().loadActivityBasedOnLoginResponse(LoginActivity.this, connectResponse);
                            }
                            else onRequestFailed();
                            // Returning here keeps the shared onRequestFailed call below from
                            // running a second time.
                            return;
                        }
                    }
                }

                onRequestFailed();
            }

            @Override
            public void onFailure(Call<WSConnectResponse> call, Throwable t) {
                onRequestFailed();
            }
        });
    }

    /**
     * The Snackbar stays until dismissed; its retry action reopens Account Kit directly, skipping
     * the permission step and reusing the last permission result.
     */
    private void onRequestFailed() {
        hideLoading();
        // Display an error message to the user, prompting them to try again.
        Snackbar snackbar = Snackbar
                .make(relativeLayout, getString(R.string.erreur_serveur), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.reassayer), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchAccountKitLogin();
                    }
                });

        // Changing action text color
        snackbar.setActionTextColor(getResources().getColor(R.color.primary));
        snackbar.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once state is saved, starting an activity is held back through
        // shouldLaunchAccountKitLogin.
        instanceSaved = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Cleared before the pending launch is checked, so the launch below runs normally.
        instanceSaved = false;
        if( shouldLaunchAccountKitLogin) {
            launchAccountKitLogin();
        }
    }

    @Override
    public void onReceiveSMSPermissionGranted() {
        receiveSMSPermissionGranted = true;

        // Deferred if state is already saved, otherwise launched immediately.
        if(instanceSaved) shouldLaunchAccountKitLogin = true;
        else launchAccountKitLogin();
    }

    @Override
    public void onReceiveSMSPermissionDenied() {
        receiveSMSPermissionGranted = false;
        Toast.makeText(this,getString(R.string.read_sms_permissions_not_granted),Toast.LENGTH_LONG).show();
        // A denial still opens the login, with SMS reading turned off.
        launchAccountKitLogin();
    }

    private void removePermissionFragment(Fragment fragment) {
        // commit() is asynchronous, so the fragment is removed on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }
}
