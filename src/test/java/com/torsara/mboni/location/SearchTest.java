/*
 * Runs three ways of finding a place under Robolectric: a name typed in the main screen's search
 * bar, which leads to a results list and then to the code screen; a code arriving by link or
 * extra, which prefills the code search screen before the lookup; and the link helpers of Utils.
 * mainWithSearchBar must run before search, which needs the bar's field. snackbar waits for a
 * message by its resource text and returns its action button. One test repoints the server system
 * property and must restore it before retrying.
 */
package com.torsara.mboni.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torsara.mboni.AppTestBase;
import com.torsara.mboni.MainActivityV2;
import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.location.details.DisplayCodeActivity;
import com.torsara.mboni.location.details.LocationDetailFragment;
import com.torsara.mboni.location.search_result.LocationSearchResultActivity;
import com.torsara.mboni.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 search from the main screen's bar, J13 code lookup by code or link, and Utils link parsing. */
public class SearchTest extends AppTestBase {

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The search action is fired through the toolbar menu before returning, because search() looks
     * its field up in the action bar's custom view.
     */
    private static MainActivityV2 mainWithSearchBar() throws Exception {
        MainActivityV2 main = launch(new Intent(RuntimeEnvironment.getApplication(), Utils.getMasterMainActivityClass()));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        return main;
    }

    private static void search(MainActivityV2 main, String query) {
        EditText bar = (EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        bar.setText(query);
        // The query is submitted through an editor action, as from the keyboard's search key, so
        // the bar's own action handling runs.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for a snackbar with this text and returns its action button. */
    private static View snackbar(final Activity activity, final int text) {
        // The wait ends only when a snackbar text view shows exactly the given resource string,
        // not on a snackbar with another message.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView t = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
                return t != null && t.getText().toString().equals(str(text));
            }
        });
        return activity.getWindow().getDecorView().findViewById(R.id.snackbar_action);
    }

    private static Object frame(DisplayCodeActivity activity) {
        // Idling first runs anything queued on the main looper, such as a posted fragment
        // transaction, so the lookup sees the current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void searchBarListsPlacesAndOpensOne() throws Exception {
        logIn("+22997000001");
        MainActivityV2 main = mainWithSearchBar();
        search(main, "Houngbo");
        // Pending transactions are run so that the loading dialog added by the search is attached;
        // finding it shows the request is under way.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));

        Intent results = nextStarted();
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));
        final LocationSearchResultActivity list = launch(results);
        assertTrue(((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString().contains("Houngbo"));
        final RecyclerView rcv = list.findViewById(R.id.locations_RCV);
        // The query is expected to match two places on the test server; the first row is then
        // checked field by field.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rcv.getChildCount() == 2;
            }
        });
        View first = rcv.getChildAt(0);
        assertEquals("Cabinet Houngbo Architecture", ((TextView) first.findViewById(R.id.text_localisation)).getText().toString());
        TextView code = first.findViewById(R.id.text_desc_localisation);
        assertEquals("MB2AM1", code.getText().toString());
        assertTrue(code.isAllCaps());
        assertEquals("Rue 310, Ganhi, Cotonou, Bénin",
                ((TextView) first.findViewById(R.id.location_city_town_country)).getText().toString());

        // Tapping a row opens DisplayCodeActivity with the chosen Location in the extra location,
        // and from it the screen shows details at once.
        first.performClick();
        Intent details = nextStarted();
        assertEquals(DisplayCodeActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("MB2AM1", details.<Location>getParcelableExtra("location").getUniqueCode());
        DisplayCodeActivity display = launch(details);
        assertTrue(frame(display) instanceof LocationDetailFragment);
        assertEquals("MB2AM1", ((TextView) display.findViewById(R.id.code_unique_textView)).getText().toString());
    }

    @Test
    public void searchBarShortQueryNoMatchAndRetry() throws Exception {
        logIn("+22997000001");
        MainActivityV2 main = mainWithSearchBar();
        // Three letters fall below the minimum of four named in the toast, so no loading dialog
        // appears.
        search(main, "Hou");
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(main.getString(R.string.search_text_min_lenght_error, 4), ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));

        // The same query is sent twice while the first is pending; the test only requires the
        // not-found snackbar and that no loading dialog is left behind.
        search(main, "introuvable");
        search(main, "introuvable"); // again, while the first search waits
        snackbar(main, R.string.erreur_no_location_founded_for_search_name);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment") == null);

        // A server address on port 1 of the loopback makes the request fail, so the server error
        // snackbar appears with a retry action and no results screen starts.
        System.setProperty("mboni.server", "http://127.0.0.1:1");
        search(main, "Dantokpa");
        View retry = snackbar(main, R.string.erreur_serveur);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The property is restored before the retry, which repeats the last query and delivers its
        // results in the extras querystring and list.
        System.setProperty("mboni.server", server.baseUrl());
        retry.performClick();
        Intent results = nextStarted();
        assertEquals("Dantokpa", results.getStringExtra("querystring"));
        assertEquals("MB9DJ6", results.<Location>getParcelableArrayListExtra("list").get(0).getUniqueCode());
    }

    @Test
    public void codeLinkOrExtraFillsSearchThenLooksCodeUp() throws Exception {
        logIn("+22997000001");
        // The link is the resource prefix followed by a code; resolving it within this app's
        // package checks that the manifest routes it here.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(str(R.string.link_to_code_detail) + "MB6HV3"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0)
                .activityInfo.getComponentName());
        ActivityController<DisplayCodeActivity> controller = Robolectric.buildActivity(DisplayCodeActivity.class, link).setup();
        DisplayCodeActivity display = controller.get();
        // A code from a link is not looked up at once: the search fragment is shown with the code
        // typed in.
        assertTrue(frame(display) instanceof SearchFragment);
        EditText field = display.findViewById(R.id.search_code_edt);
        assertEquals("MB6HV3", field.getText().toString());

        display.findViewById(R.id.search_code_btn).performClick();
        final DisplayCodeActivity d = display;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return d.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof LocationDetailFragment;
            }
        });
        assertEquals("MB6HV3", ((TextView) display.findViewById(R.id.code_unique_textView)).getText().toString());
        display = controller.recreate().get(); // rotated: the details stay, Back still returns to the search
        assertTrue(frame(display) instanceof LocationDetailFragment);
        display.onBackPressed();
        assertTrue(frame(display) instanceof SearchFragment);

        field = display.findViewById(R.id.search_code_edt);
        field.setText("MBZZZZ");
        display.findViewById(R.id.search_code_btn).performClick();
        snackbar(display, R.string.code_inconnu);
        assertTrue(frame(display) instanceof SearchFragment);
        // Whitespace alone counts as empty input, so the field gets an error and no lookup runs.
        field.setText("  ");
        display.findViewById(R.id.search_code_btn).performClick();
        assertEquals(str(R.string.text_entrer_mot_de_recherche), String.valueOf(field.getError()));

        display = launch(new Intent(display, DisplayCodeActivity.class).putExtra("code", "MB4PL8"));
        assertEquals("MB4PL8", ((EditText) display.findViewById(R.id.search_code_edt)).getText().toString());
    }

    @Test
    public void linkParsing() {
        String base = str(R.string.link_to_code_detail);
        Uri code = Uri.parse(base + "MB7K2P");
        assertEquals("MB7K2P", Utils.getCodeMBoniFromUri(code));
        assertFalse(Utils.isUriCodeSelectType(code));
        assertTrue(Utils.isUriCodeSelectType(Uri.parse(base + "select")));
        // A link on another host is rejected even though its path ends in select, so the prefix is
        // checked, not only the last segment; such a link yields a null code, while a code under
        // the prefix is what follows it.
        Uri foreign = Uri.parse("https://ailleurs.example/page/select");
        assertFalse(Utils.isUriCodeSelectType(foreign));
        assertNull(Utils.getCodeMBoniFromUri(foreign));
    }
}
