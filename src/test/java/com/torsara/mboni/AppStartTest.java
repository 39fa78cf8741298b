/*
 * Checks where the app goes from its two ways in: a plain launcher start, and an intent that
 * carries a code link. The first runs splash, onboarding and login in order. The second leads,
 * once the onboarding is done, to the code's detail screen with the code passed along.
 */
package com.torsara.mboni;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.github.paolorotolo.appintro.AppIntro2;
import com.torsara.mboni.account.login.LoginActivity;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.onboarding.DiscorverAppActivity;
import com.torsara.mboni.splash.SplashscreenActivity;
import com.torsara.mboni.splash.SplashscreenFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1 and J2: the app starts from its launcher, the splash shows, then the onboarding. */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsSplashThenOnboardingThenLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity splash = launchApp();
        assertTrue(splash instanceof SplashscreenActivity);
        // The splash content is a fragment in the frame container, present once setup has run.
        assertTrue(((SplashscreenActivity) splash).getSupportFragmentManager()
                .findFragmentById(R.id.frame) instanceof SplashscreenFragment);

        Intent next = nextStarted();
        assertEquals(DiscorverAppActivity.class.getName(), next.getComponent().getClassName());
        DiscorverAppActivity intro = launch(next);
        // The slide count is read from the pager's adapter.
        assertEquals(4, ((ViewPager) intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager))
                .getAdapter().getCount());

        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void invitationLinkWithCodeLeadsToThatCode() {
        // The link is the detail-link prefix with the code appended, the form that
        // getCodeMBoniFromUri reads.
        Intent link = new Intent(Intent.ACTION_MAIN, Uri.parse(
                RuntimeEnvironment.getApplication().getString(R.string.link_to_code_detail) + "MB7K2P"));
        // setClass names the splash screen so that launch knows which activity to start.
        link.setClass(RuntimeEnvironment.getApplication(), SplashscreenActivity.class);
        launch(link);

        AppIntro2 intro = launch(nextStarted());
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        Intent next = nextStarted();
        assertEquals(DisplayCodeActivity.class.getName(), next.getComponent().getClassName());
        // The code travels as the "code" extra.
        assertEquals("MB7K2P", next.getStringExtra("code"));
    }
}
