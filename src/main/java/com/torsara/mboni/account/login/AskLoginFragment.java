package com.torsara.mboni.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsara.mboni.R;
import com.torsara.mboni.splash.SplashscreenActivity;

/**
 * Shown to a logged-out user: asks to log in, and the button opens the splash screen, which
 * logs in again with the stored token or leads to the login screen.
 */
public class AskLoginFragment extends Fragment {

    public AskLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);

        TextView text = new TextView(getContext());
        text.setText(R.string.ask_login_text);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);

        Button login = new Button(getContext());
        login.setText(R.string.se_connecter);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SplashscreenActivity.class));
            }
        });
        layout.addView(login);
        return layout;
    }
}
