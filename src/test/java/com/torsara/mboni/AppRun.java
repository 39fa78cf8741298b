/*
 * Drives one full run of the app in a single test: the launcher, onboarding, login, sign-up, the
 * main tabs, and finally a place's details. Each step waits for the activity the app starts next,
 * launches it and acts on its views. It then hands the activity to screen, which lets queued work
 * run, prints the visible texts and writes the picture under a running number. The real time that
 * passes in settle and waitFor lets loads running off the main thread finish.
 */
package com.torsara.mboni;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (launcher activity of the manifest) against the server stand-in,
 * walks a new user's path, prints every screen (activity and texts shown) and saves it as a PNG in
 * the build directory's screens/ folder. Run: mvn -q test -Dtest=AppRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun extends AppTestBase {
    private File dir;
    /**
     * Counts the screens saved so far and gives each file its number.
     */
    private int n;

    @Test
    public void run() throws Exception {
        // Climbs from the compiled class file up to the test-classes folder, so the screens folder
        // sits beside it.
        dir = new File(AppRun.class.getResource("AppRun.class").toURI());
        while (!dir.getName().equals("test-classes")) dir = dir.getParentFile();
        dir = new File(dir.getParentFile(), "screens");
        dir.mkdirs();
        System.out.println("Server stand-in: " + server.baseUrl() + "  screens: " + dir);

        screen(launchApp(), "splash");
        Activity intro = launch(nextStarted());
        ViewPager pager = (ViewPager) intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // No animation, so the page that gets drawn is the one just selected.
            pager.setCurrentItem(i, false);
            screen(intro, "slide " + (i + 1));
        }
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();

        Activity login = launch(nextStarted());
        screen(login, "login");
        // The system asks for SMS reading (its own screen) and the user allows it.
        nextStarted();
        // The request arrives as a started activity, which the bare nextStarted above consumes.
        // Its permissions are then granted on the shadow application and the answer is passed to
        // the login screen's callback.
        ShadowActivity.PermissionsRequest ask = shadowOf(login).getLastRequestedPermission();
        shadowOf(login.getApplication()).grantPermissions(ask.requestedPermissions);
        login.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent akIntent = nextStarted();
        Activity ak = launch(akIntent);
        ((EditText) ak.findViewById(android.R.id.text2)).setText("97123456");
        screen(ak, "phone number typed");
        ak.findViewById(android.R.id.button1).performClick();
        // The phone screen's result is handed back to login by hand, in the way the system would
        // deliver it on return.
        shadowOf(login).receiveResult(akIntent, shadowOf(ak).getResultCode(), shadowOf(ak).getResultIntent());
        screen(login, "AccountKit result sent to connectuser");

        Activity signUp = launch(nextStarted());
        screen(signUp, "empty form");
        ((EditText) signUp.findViewById(R.id.inscription_nom)).setText("Dossou");
        ((EditText) signUp.findViewById(R.id.inscription_prenom)).setText("Aïcha");
        ((EditText) signUp.findViewById(R.id.inscription_profession)).setText("Commerçante");
        screen(signUp, "filled");
        signUp.findViewById(R.id.inscription_valider).performClick();

        final Activity main = launch(nextStarted());
        waitForPlaces(main);
        screen(main, "suggestions");
        main.findViewById(R.id.aroundme).performClick();
        settle(500);
        screen(main, "around me");
        main.findViewById(R.id.mycodes).performClick();
        settle(1000);
        screen(main, "my codes");

        main.findViewById(R.id.suggestions).performClick();
        RecyclerView places = waitForPlaces(main);
        places.getChildAt(0).performClick();
        screen(launch(nextStarted()), "details of the first suggestion");
    }

    /** Waits for the suggestions tab to show the places of its first type, and their pictures. */
    private RecyclerView waitForPlaces(final Activity main) throws InterruptedException {
        final RecyclerView[] places = new RecyclerView[1];
        waitFor(() -> {
            RecyclerView types = (RecyclerView) main.findViewById(R.id.locations_RCV);
            if (types == null || types.getChildCount() == 0) return false;
            // Each row of the types list holds its places list as its second child.
            places[0] = (RecyclerView) ((ViewGroup) types.getChildAt(0)).getChildAt(1);
            return places[0].getChildCount() > 0;
        });
        settle(1000);
        return places[0];
    }

    /** Lets the main looper and the background loads (Picasso, Retrofit) run for a while. */
    private static void settle(long ms) throws InterruptedException {
        // Each step sleeps 10 ms of real time for background threads and moves the main looper on
        // by 10 ms, so settle(500) runs 50 steps.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Prints the activity and the texts shown, and saves the screen as a PNG. */
    private void screen(Activity a, String what) throws Exception {
        settle(300);
        View decor = a.getWindow().getDecorView();
        // For the third screen on LoginActivity, this gives "03-LoginActivity.png".
        String file = String.format("%02d-%s.png", ++n, a.getClass().getSimpleName());
        System.out.println("\n== " + n + ". " + a.getClass().getName() + " (" + what + ")  -> " + file);
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        System.out.print(texts);
        // Draws the whole window at its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View v, StringBuilder out) {
        // Skips views that are hidden or have no part on screen, and their children with them.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text falls back to the hint, which is printed in brackets instead of after
            // a bar.
            boolean hint = t.getText().length() == 0;
            CharSequence s = hint ? t.getHint() : t.getText();
            String line = s == null ? "" : s.toString().trim().replaceAll("\\s+", " ");
            // Lines longer than 110 characters are cut to 107 plus "...", which makes 110 in all.
            if (line.length() > 110) line = line.substring(0, 107) + "...";
            if (!line.isEmpty()) out.append(hint ? "   [" + line + "]\n" : "   | " + line + "\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
