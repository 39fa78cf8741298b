// Stand-in for Facebook AccountKit's login screen (AccountKit is not served): asks for the phone
// number and returns it as the authorization code, which the app's server takes as the phone.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE
    }

    private EditText countryCode;
    private EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration conf = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        countryCode = field(layout, android.R.id.text1, "Indicatif");
        number = field(layout, android.R.id.text2, "Numéro de téléphone");
        if (conf != null && conf.initialPhoneNumber != null) {
            countryCode.setText(conf.initialPhoneNumber.getCountryCode());
            number.setText(conf.initialPhoneNumber.getPhoneNumber());
        } else if (conf != null) {
            countryCode.setText(conf.defaultCountryCode);
        }
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("Continuer");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = number.getText().toString().trim();
                // Any non-empty number is accepted and returned as the code without any
                // confirmation, unlike AccountKit, which confirms the number with a code sent to
                // it before returning; only an empty number gives INVALID_PARAMETERS.
                finishWith(RESULT_OK, phone.isEmpty()
                        ? new AccountKitLoginResult(null, new AccountKitError(AccountKitError.Type.INVALID_PARAMETERS), false)
                        : new AccountKitLoginResult(countryCode.getText().toString().trim() + phone, null, false));
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, int id, String hint) {
        EditText e = new EditText(this);
        e.setId(id);
        e.setHint(hint);
        e.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(e);
        return e;
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, null, true));
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
        finish();
    }
}
