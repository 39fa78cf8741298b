/*
 * Exercises the runtime permission helpers as headless fragments added to a host activity. Once
 * attached, a helper reports a grant at once when everything is held; otherwise it asks, or first
 * shows an explanation dialog when a rationale is due, and reports the answer through its
 * callback. Outcomes are appended to heard in order, so a test compares one string against the
 * whole sequence. The rotation test shows a helper kept under its tag rebinding to the recreated
 * activity, and the last test covers PermissionUtil's checks of result arrays and held
 * permissions.
 */
package com.torsara.mboni.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.torsara.mboni.AppTestBase;
import com.torsara.mboni.R;
import com.torsara.mboni.utils.runtime_permissions_checkers.CamerasWriteStoragePermissionHelper;
import com.torsara.mboni.utils.runtime_permissions_checkers.FineLocationPermissionHelper;
import com.torsara.mboni.utils.runtime_permissions_checkers.MBoniAllPermissionHelper;
import com.torsara.mboni.utils.runtime_permissions_checkers.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J19: the runtime permission helpers and PermissionUtil. */
public class PermissionHelpersTest extends AppTestBase {
    /**
     * Short names keep answer arrays readable; each position answers the permission at the same
     * index of the request.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;
    private final StringBuilder heard = new StringBuilder();
    private FragmentActivity host;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private final MBoniAllPermissionHelper.MBoniAllPermissionCallback all = new MBoniAllPermissionHelper.MBoniAllPermissionCallback() {
        public void onMBoniAllPermissionGranted() { heard.append("granted;"); }
        public void onMBoniAllPermissionDenied() { heard.append("denied;"); }
    };

    private <F extends Fragment> F add(F helper) {
        // commitNow attaches the helper synchronously, so its permission check has run before the
        // next assertion; every helper shares the tag helper, so only the returned reference
        // reaches a given one.
        host.getSupportFragmentManager().beginTransaction().add(helper, "helper").commitNow();
        return helper;
    }

    @Test
    public void reportsGrantedWhenAllHeldElseAsksAndReportsTheAnswer() {
        String[] five = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // With all five held, the helper reports granted at once and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(five);
        add(MBoniAllPermissionHelper.newInstance(all, host, host));
        assertEquals("granted;", heard.toString());
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        add(MBoniAllPermissionHelper.newInstance(all, host, host));
        // One missing permission makes the helper ask for all five, not only the missing one, and
        // one denial in the answer is reported as denied.
        assertArrayEquals(five, answerPermissions(host, G, D, G, G, G));
        MBoniAllPermissionHelper helper = add(MBoniAllPermissionHelper.newInstance(all, host, host));
        answerPermissions(host, G, G, G, G, G);
        // This helper is both answered and handed a result with request code 7 directly, yet the
        // expected string grows by a single granted.
        helper.onRequestPermissionsResult(7, five, new int[]{G, G, G, G, G});
        assertEquals("granted;denied;granted;", heard.toString());
    }

    @Test
    public void explainsWhenARationaleIsDueAndItsOkAsks() {
        // With a rationale due, an explanation dialog comes first and nothing is asked until its
        // positive button is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        add(FineLocationPermissionHelper.newInstance(null, host, host));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.permissions_fine_location_explanation),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, answerPermissions(host, G));

        // Among several permissions, the third one's rationale is enough; Cancel asks nothing and
        // counts as a denial.
        add(MBoniAllPermissionHelper.newInstance(all, host, host));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.permission_needed), ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the Cancel click left queued on the main looper before heard is read,
        // which must then hold exactly one denial.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("denied;", heard.toString());
    }

    /** A host that takes the camera helper's answer itself. */
    public static class CameraHost extends FragmentActivity implements CamerasWriteStoragePermissionHelper.CamerasWrtieStoragePermissionCallback {
        /**
         * Each instance keeps its own record, so the old and the recreated activity can be told
         * apart.
         */
        String heard = "";
        public void onCamerasWrtieStoragePermissionGranted() { heard += "granted;"; }
        public void onCamerasWrtieStoragePermissionDenied() { heard += "denied;"; }
    }

    @Test
    public void aHelperKeptAcrossARotationAnswersTheNewHostAndLetsTheOldOneGo() {
        ActivityController<CameraHost> controller = Robolectric.buildActivity(CameraHost.class).setup();
        CameraHost old = controller.get();
        // The helper is added under its TAG so that, kept across the recreation, it can be found
        // again by that tag.
        old.getSupportFragmentManager().beginTransaction()
                .add(CamerasWriteStoragePermissionHelper.newInstance(old, old, old), CamerasWriteStoragePermissionHelper.TAG).commitNow();
        // The request made for the old activity is kept, to be answered later through the new one.
        ShadowActivity.PermissionsRequest asked = shadowOf(old).getLastRequestedPermission();
        CameraHost now = controller.recreate().get();
        CamerasWriteStoragePermissionHelper helper = (CamerasWriteStoragePermissionHelper)
                now.getSupportFragmentManager().findFragmentByTag(CamerasWriteStoragePermissionHelper.TAG);
        // After recreation the helper must point at the new activity.
        assertSame(now, helper.getMActivity());
        // Answering through the new activity reaches only its callback; the old instance hears
        // nothing.
        now.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{G, G, G});
        assertEquals("", old.heard);
        assertEquals("granted;", now.heard);
    }

    @Test
    public void permissionUtilBranches() {
        // An empty result array counts as all granted.
        assertTrue(PermissionUtil.verifyPermissions(new int[0]));
        assertTrue(PermissionUtil.verifyPermissions(new int[]{G, G}));
        assertFalse(PermissionUtil.verifyPermissions(new int[]{G, D}));

        String[] two = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtil.hasSelfPermission(host, Manifest.permission.CAMERA));
        assertFalse(PermissionUtil.hasSelfPermission(host, Manifest.permission.RECORD_AUDIO));
        // The array form holds only when every listed permission is held.
        assertFalse(PermissionUtil.hasSelfPermission(host, two));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionUtil.hasSelfPermission(host, two));
    }
}
