/*
 * Drives the place details screen against the stub server. Each test fetches a place through the
 * app's own web-service call, passes it to DisplayCodeActivity in an intent extra, and then works
 * the views. The first test covers the photos and their full-screen viewer, the address, the map
 * dialog, the share and directions intents, and audio download, playback, reuse and failure. The
 * second test checks which cards hide when fields are empty. The third drives the edit dialog
 * through logged-out, invalid, refused and accepted submissions. Asynchronous steps are awaited
 * with waitFor and shows from AppTestBase, and Realm is read directly to see what a download
 * saved.
 */
package com.torsara.mboni.location;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsara.mboni.AppTestBase;
import com.torsara.mboni.R;
import com.torsara.mboni.db.models.AudioPath;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.utils.SimpleImageBanner;
import com.torsara.mboni.utils.fragments.MapDialogFragment;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: a place's details, as DisplayCodeActivity shows them for a place from the server. */
public class PlaceDetailsTest extends AppTestBase {

    /**
     * Runs getCodeInfo synchronously with the same client helper the app uses, so the test gets
     * the server's current copy of the place. The edit test calls it again after each submit to
     * see whether an edit reached the server.
     */
    private static Location fetch(String code) throws Exception {
        return WebServiceUtils.getWebserviceManager(Webservice.class, 1, Webservice.BASE_URL_DATA)
                .getCodeInfo("cle", code).execute().body();
    }

    /**
     * Puts the place in the extra DisplayCodeActivity reads, so the screen renders this exact
     * object; launch comes from the base class.
     */
    private static DisplayCodeActivity open(Location place) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), DisplayCodeActivity.class)
                .putExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_LOCATION, place));
    }

    /**
     * Returns true only once the view holds a bitmap of exactly w by h. A placeholder drawable or
     * an image of another size keeps waitFor polling. For the banner that size is 160 by 120; for
     * the map it is the view's measured size.
     */
    private static boolean loaded(ImageView v, int w, int h) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == w
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == h;
    }

    /**
     * Each banner page is a ViewGroup whose first child is the image and whose second is the
     * caption, which the caption check below also relies on.
     */
    private static ImageView page(SimpleImageBanner banner, int i) {
        return (ImageView) ((ViewGroup) banner.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void placeDetailsShowPhotosMapShareDirectionsAndAudio() throws Exception {
        // Granted before launch because the audio download further down writes a file to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Location place = fetch("MB7K2P");
        // The server sends the code in upper case. Lowering it here makes the later check prove
        // the screen shows it upper case through the TextView's transformation method, not through
        // the raw text.
        place.setUniqueCode("mb7k2p");
        final DisplayCodeActivity a = open(place);

        final SimpleImageBanner banner = a.findViewById(R.id.sib_the_most_comlex_usage);
        // This place is expected to have two photos, and the first page's caption must be the
        // photo_devanture string.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(a.getString(R.string.photo_devanture), ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(1)).getText());
        // Images load asynchronously, so this waits until both pages carry 160 by 120 bitmaps
        // instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(page(banner, 0), 160, 120) && loaded(page(banner, 1), 160, 120);
            }
        });
        // Clicking the second page must open the viewer at that same index, so the pager's current
        // item is 1 of 2, not 0.
        banner.getChildAt(1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The pager is the first child of the first child of the dialog's content frame, so a
        // change in the viewer's layout nesting breaks this cast.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(viewer.isShowing());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        viewer.dismiss();

        TextView code = a.findViewById(R.id.code_unique_textView);
        assertEquals("MB7K2P", code.getTransformationMethod().getTransformation(code.getText(), code).toString());
        // The address line joins the place's fields with commas. The second test empties the town
        // and expects the whole card to be gone instead.
        assertEquals("Rue 12.054, Haie Vive, Cotonou, Bénin", ((TextView) a.findViewById(R.id.geo_code_textView)).getText().toString());
        assertTrue(a.findViewById(R.id.descriptionCardV).isShown());

        final ImageView map = a.findViewById(R.id.staticImgV);
        // The map bitmap only matches once the view has been laid out, so the wait needs a nonzero
        // width first and then a bitmap of the measured size.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map.getWidth() > 0 && loaded(map, map.getMeasuredWidth(), map.getMeasuredHeight());
            }
        });
        // The map image and the enlarge button must each open the dialog tagged mapDialog. Pending
        // transactions run after the click so the fragment can be found, and again after
        // dismissing so the next pass starts with no dialog attached.
        for (int id : new int[]{R.id.staticImgV, R.id.enlargeStaticImg_imgbut}) {
            a.findViewById(id).performClick();
            a.getSupportFragmentManager().executePendingTransactions();
            MapDialogFragment dialog = (MapDialogFragment) a.getSupportFragmentManager().findFragmentByTag("mapDialog");
            assertTrue(dialog.getDialog().isShowing());
            dialog.dismissAllowingStateLoss();
            a.getSupportFragmentManager().executePendingTransactions();
        }

        a.findViewById(R.id.share_imageView).performClick();
        // Sharing goes through a chooser. The wrapped intent's text must contain the code both on
        // its own and appended to the link_to_code_detail prefix.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("MB7K2P") && text.contains(a.getString(R.string.link_to_code_detail) + "MB7K2P"));
        a.findViewById(R.id.direction_imgview).performClick();
        // Directions open a view intent whose URL ends with the place's destination coordinates,
        // 6.3672,2.4105 here.
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("https://www.google.com/maps/dir/")
                && maps.getDataString().endsWith("destination=6.3672,2.4105"));

        // Audio: download with progress, recorded in Realm, then play and stop.
        final View play = a.findViewById(R.id.player_control_imageView);
        // When the download finishes, the screen hides the download button and shows the play
        // control. Waiting on the play control therefore means the transfer has ended, and the
        // progress bar must then read 100.
        a.findViewById(R.id.download_imageView).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return play.isShown();
            }
        });
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.player_audio_download_progressBar)).getProgress());
        assertFalse(a.findViewById(R.id.download_imageView).isShown());
        Realm realm = Realm.getDefaultInstance();
        // The download records a row that maps the web audio path to a local file. Looking it up
        // by webPath gives the file to check, which must be 8044 bytes long.
        AudioPath saved = realm.where(AudioPath.class).equalTo("webPath", place.getWebAudioPath()).findFirst();
        final String file = saved.getLocalPath();
        // The path is a plain String copied out of the row, so it stays usable after the Realm is
        // closed.
        realm.close();
        assertEquals(8044, new File(file).length());
        // The shadow player does not read the file, so it is told this source lasts 60000 ms. The
        // create listener collects each player the screen builds, in creation order, so the first
        // and a later playback can be checked separately.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        final TextView time = a.findViewById(R.id.audio_time_textView);
        final View seek = a.findViewById(R.id.player_seekBar);
        // The first click starts playback. The time label reaching 00:00:01 and the seek bar
        // becoming enabled show the player is running.
        play.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "00:00:01".equals(time.getText().toString()) && seek.isEnabled();
            }
        });
        // A second click on the same control stops playback, which the seek bar turning disabled
        // signals.
        play.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !seek.isEnabled();
            }
        });
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // stopped, it is released

        // Opened again, the place plays the saved file, and leaving it while it plays releases the
        // player; a failed download gives the button back.
        ActivityController<DisplayCodeActivity> again = Robolectric.buildActivity(DisplayCodeActivity.class,
                new Intent(a, DisplayCodeActivity.class).putExtra(DisplayCodeActivity.EXTRA_TO_DISPLAY_LOCATION, place)).setup();
        // A fresh activity for the same place finds the saved AudioPath row, so it shows the play
        // control at once and no download button.
        assertTrue(again.get().findViewById(R.id.player_control_imageView).isShown());
        assertFalse(again.get().findViewById(R.id.download_imageView).isShown());
        again.get().findViewById(R.id.player_control_imageView).performClick();
        // Playing from the saved file creates a second player. Destroying the activity while that
        // player is STARTED must move it to END.
        waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        again.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        // The audio path is pointed at a file expected to fail on the stub server. The screen must
        // then show audio_download_failed, bring the download button back, and keep the play
        // control hidden.
        place.setWebAudioPath(server.baseUrl() + "/media/audio/absent.wav");
        final DisplayCodeActivity failing = open(place);
        failing.findViewById(R.id.download_imageView).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(failing.getWindow().getDecorView(), failing.getString(R.string.audio_download_failed));
            }
        });
        assertTrue(failing.findViewById(R.id.download_imageView).isShown());
        assertFalse(failing.findViewById(R.id.player_control_imageView).isShown());
    }

    @Test
    public void addressDescriptionAndAudioHideWhenMissing() throws Exception {
        // The town and description are blanked, so their cards must be GONE. This place is
        // expected to have no audio and one photo, so the no-audio text replaces the controls and
        // the banner has a single page.
        Location place = fetch("MB6HV3");
        place.setTown("");
        place.setDescription("");
        DisplayCodeActivity a = open(place);
        assertEquals(View.GONE, a.findViewById(R.id.geoCodeCardV).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.descriptionCardV).getVisibility());
        assertTrue(a.findViewById(R.id.no_audio_txtv).isShown());
        assertFalse(a.findViewById(R.id.audio_control_container_clayout).isShown());
        assertEquals(1, ((SimpleImageBanner) a.findViewById(R.id.sib_the_most_comlex_usage)).getAdapter().getCount());
    }

    @Test
    public void editDialogChecksFieldsThenSendsWithTheUsersToken() throws Exception {
        final DisplayCodeActivity a = open(fetch("MB7K2P"));
        // Logged out, there is no token to send: the dialog says so and stays.
        shadowOf(a).clickMenuItem(R.id.action_edit);
        // Idling the main looper lets the menu action build and show the dialog before it is read
        // as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog out = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) out.findViewById(R.id.edit_nom)).setText("Nouveau nom");
        ((EditText) out.findViewById(R.id.edit_desc)).setText("Nouvelle description");
        // With no logged-in user, submitting shows edit_location_login_required inside the dialog,
        // and the dialog must stay open.
        out.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(out.getWindow().getDecorView(), a.getString(R.string.edit_location_login_required)));
        assertTrue(out.isShowing());
        out.dismiss();

        // Once logged in, the dialog opens prefilled with the server's current name and
        // description. The description is kept so it can be compared with the server copy later.
        logIn("+22997000001");
        shadowOf(a).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText nom = dialog.findViewById(R.id.edit_nom);
        EditText desc = dialog.findViewById(R.id.edit_desc);
        assertEquals("Restaurant Le Bélier", nom.getText().toString());
        String description = desc.getText().toString();
        assertTrue(description.startsWith("Cuisine béninoise"));

        // Each required field is tried empty in turn. An empty description, then an empty name,
        // must each set an error on that field.
        nom.setText("Nouveau nom");
        desc.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(desc.getError());
        nom.setText("");
        desc.setText("Nouvelle description");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(nom.getError());
        // The pause gives any request that did go out time to land. Refetching must show the place
        // unchanged, proving neither invalid submit reached the server.
        Thread.sleep(300);
        assertEquals("Restaurant Le Bélier", fetch("MB7K2P").getNom());
        assertEquals(description, fetch("MB7K2P").getDescription());

        // Amina does not own the place: the server refuses, the dialog stays with a snackbar.
        nom.setText("Nouveau nom");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal must appear as erreur_serveur inside the dialog, and the dialog stays open
        // with the entered values so the user can resubmit.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(dialog.getWindow().getDecorView(), a.getString(R.string.erreur_serveur));
            }
        });
        assertTrue(dialog.isShowing());

        // Logging in as another account and submitting again sends that account's token with the
        // same values. On success the activity shows edit_location_sucess, the dialog closes, and
        // the server now holds the new name and description.
        logIn("+22996000002");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(a.getWindow().getDecorView(), a.getString(R.string.edit_location_sucess));
            }
        });
        assertFalse(dialog.isShowing());
        assertEquals("Nouveau nom", fetch("MB7K2P").getNom());
        assertEquals("Nouvelle description", fetch("MB7K2P").getDescription());
    }
}
