package com.torsara.mboni;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torsara.mboni.about_app.AboutMboniActivity;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.splash.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZzResHelperTmpTest {
    @Test
    public void inflatesAll() throws Exception {
        AboutMboniActivity a = Robolectric.buildActivity(AboutMboniActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        StringBuilder bad = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            try {
                View v = LayoutInflater.from(a).inflate(f.getInt(null), parent, false);
                assertNotNull(v);
            } catch (Throwable t) {
                bad.append(f.getName()).append(": ").append(t).append(t.getCause()).append('\n');
            }
        }
        for (Field f : R.menu.class.getFields()) {
            try {
                android.widget.PopupMenu p = new android.widget.PopupMenu(a, parent);
                new android.support.v7.view.SupportMenuInflater(a).inflate(f.getInt(null), p.getMenu());
            } catch (Throwable t) { bad.append(f.getName()).append(": ").append(t).append('\n'); }
        }
        for (Field f : R.drawable.class.getFields()) {
            if (!f.getName().matches("aar_ic_play|aar_ic_stop|background_image_wrong3|delivery|ic_.*|road_map_phone|share_worldwide")) continue;
            try { assertNotNull(a.getResources().getDrawable(f.getInt(null))); }
            catch (Throwable t) { bad.append(f.getName()).append(": ").append(t).append('\n'); }
        }
        assertEquals("", bad.toString());
        assertEquals("mboni - Détails du lieu", a.getString(R.string.activity_title, a.getString(R.string.app_name), a.getString(R.string.detail_localisation)));
        System.out.println(a.getString(R.string.search_text_min_lenght_error, 4));
        System.out.println(a.getString(R.string.codeunique_share_text, "AB12", new StringBuilder("https://mboni.example/code/AB12")));
    }

    @Test
    public void viewIntentResolvesToDisplayCode() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mboni.example/code/AB12"));
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo ri = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
        assertNotNull(ri);
        assertEquals(DisplayCodeActivity.class.getName(), ri.activityInfo.name);
        Intent s = new Intent("com.torsara.mboni.selectcode");
        ri = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(s, 0);
        assertNotNull(ri);
        assertEquals(SelectLocationActivity.class.getName(), ri.activityInfo.name);
    }

    @Test
    public void splashAndDisplayCodeStart() {
        SplashscreenActivity s = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        assertNotNull(s);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mboni.example/code/AB12"));
        DisplayCodeActivity d = Robolectric.buildActivity(DisplayCodeActivity.class, i).setup().get();
        assertNotNull(d.getSupportActionBar());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
