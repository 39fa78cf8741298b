/*
 * Shows the first onboarding slide: a light grey page whose description is HTML from a string
 * resource, with clickable links. newInstance() only calls the empty constructor, and the view is
 * inflated and bound in onCreateView.
 */
package com.torsara.mboni.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsara.mboni.R;

public class AppIntroPrivacyPolicyFragment extends Fragment {


    @BindView(R.id.descriptionTxtv)
    TextView descriptionTxtv;
    @BindView(R.id.main)
    LinearLayout mainV;

    public static AppIntroPrivacyPolicyFragment newInstance() {
        return new AppIntroPrivacyPolicyFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appintro_privacy_policy_fragment, container, false);

        // Must run before mainV and descriptionTxtv are used below; until then both fields are
        // null.
        ButterKnife.bind(this, v);

        mainV.setBackgroundColor(getResources().getColor(R.color.md_grey_50));
        descriptionTxtv.setText(Html.fromHtml(getString(R.string.app_discovery_slide_app_conditions_desc)));

        // Without a LinkMovementMethod, the links parsed from the HTML would be drawn but would
        // not respond to taps.
        descriptionTxtv.setMovementMethod(LinkMovementMethod.getInstance());

        return v;

    }


}
