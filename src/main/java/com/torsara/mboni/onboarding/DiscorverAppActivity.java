/*
 * Runs the onboarding pager: a privacy-policy slide and then three illustrated slides, shown with
 * a fade transition. An optional code passed in the starting intent is kept until the user
 * finishes. Skip and Done both lead to discoveryFinish(), which opens the code display screen when
 * a code is present and the login screen otherwise, then closes this activity.
 */
package com.torsara.mboni.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.torsara.mboni.R;
import com.torsara.mboni.account.login.LoginActivity;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.utils.Utils;

public class DiscorverAppActivity extends AppIntro2 {


    /**
     * Intent extra key that SplashscreenActivity uses to pass a code from a dynamic link.
     */
    public static final String EXTRA_CODE_TO_DISPLAY = "code_to_display";
    private String toDisplayCode;

    private AppIntroPrivacyPolicyFragment fragment1;
    private AppIntroFragment fragment2;
    private AppIntroFragment fragment3;
    private AppIntroFragment fragment4;

    static {
        // Runs once when the class loads, before any slide inflates the vector drawables it uses.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras the code stays null, so discoveryFinish() goes to login.
        if (getIntent().getExtras() != null) {
            toDisplayCode = getIntent().getExtras().getString(EXTRA_CODE_TO_DISPLAY);
        }

        fragment1 = AppIntroPrivacyPolicyFragment.newInstance();
        addSlide(fragment1);


        // Slide colours go from lighter to darker blue across slides 1 to 3.
        fragment2 = AppIntroFragment.newInstance(getString(R.string.app_intro_slide_1_title), getString(R.string.app_intro_slide_1_desc), R.drawable.road_map_phone, getResources().getColor(R.color.md_blue_200));
        addSlide(fragment2);

        fragment3 = AppIntroFragment.newInstance(getString(R.string.app_intro_slide_2_title), getString(R.string.app_intro_slide_2_desc), R.drawable.share_worldwide, getResources().getColor(R.color.md_blue_400));
        addSlide(fragment3);

        fragment4 = AppIntroFragment.newInstance(getString(R.string.app_intro_slide_3_title), getString(R.string.app_intro_slide_3_desc), R.drawable.delivery, getResources().getColor(R.color.md_blue_600));
        addSlide(fragment4);


        //block the skip button by setting to null
        setImageSkipButton(null);

        setFadeAnimation();

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

        discoveryFinish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        discoveryFinish();
    }

    /**
     * Chooses the next screen from toDisplayCode. A null or empty code leads to LoginActivity; for
     * a non-empty code such as "AB12", DisplayCodeActivity receives "AB12". finish() then removes
     * the intro from the back stack.
     */
    private void discoveryFinish() {

        Intent i;

        if (Utils.notEmptyString(toDisplayCode)) {
            i = new Intent(this, DisplayCodeActivity.class);
            i.putExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_CODE, toDisplayCode);
        } else {
            i = new Intent(this, LoginActivity.class);
        }
        startActivity(i);
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fragment1 != null) fragment1 = null;
        if (fragment2 != null) fragment2 = null;
        if (fragment3 != null) fragment3 = null;
        if (fragment4 != null) fragment4 = null;

        // Asks the runtime for a garbage collection after the slide references are dropped.
        Runtime.getRuntime().gc();
    }

}
