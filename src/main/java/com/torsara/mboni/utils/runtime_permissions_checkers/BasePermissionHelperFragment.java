/*
 * Runs one runtime-permission round for a host and reports the result through two abstract hooks.
 * onCreate marks the fragment as retained and calls checkPermissions, which takes the list from
 * getNeededPermissions and the activity from getMActivity. If every permission is already held
 * (PermissionUtil treats them as held below Marshmallow), it calls onPermissionsGranted. Otherwise
 * it shows an explanation dialog when any permission needs a rationale, or it requests the
 * permissions directly. The platform's answer arrives in onRequestPermissionsResult, which maps it
 * to onPermissionsGranted or onPermissionsDenied.
 */
package com.torsara.mboni.utils.runtime_permissions_checkers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.torsara.mboni.R;

public abstract class BasePermissionHelperFragment extends Fragment {


    // Request code for the permission request.
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Activity used only for the rationale checks; it is filled in checkPermissions and cleared in
     * onDetach.
     */
    private Activity mActivity;

    @NonNull
    public abstract Context getMContext();
    @NonNull
    public abstract Activity getMActivity();
    public abstract String[] getNeededPermissions();
    public abstract void onPermissionsGranted();
    public abstract void onPermissionsDenied();
    public abstract String getExplanationDialogMessage();
    public abstract String getExplanationDialogTitle();

    /**
     * Copy of getNeededPermissions taken when the check starts, reused by the rationale loop and
     * by both request calls, so the dialog's OK button asks for the same list that was checked.
     */
    private String[] neededPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment outlives a configuration change and this onCreate is not run again
        // for it, so the check runs once per instance.
        setRetainInstance(true);
        checkPermissions();
    }

    /**
     * Returns true as soon as one permission needs a rationale, and the loop stops there. For
     * CAMERA then WRITE_EXTERNAL_STORAGE, where only the second needs one, the first step gives
     * false and the second gives true. An empty list gives false.
     */
    private boolean checkshouldShowRequestPermissionRationale (){
        boolean shouldShowReasonNeededFlag = false;
        for (String permission:neededPermissions) {
            shouldShowReasonNeededFlag =ActivityCompat.shouldShowRequestPermissionRationale(mActivity,permission);
            if(shouldShowReasonNeededFlag)
                break;
        }
        return shouldShowReasonNeededFlag;
    }


    private void checkPermissions() {

            neededPermissions = getNeededPermissions();

            // Must be set before checkshouldShowRequestPermissionRationale runs, since that loop
            // reads mActivity.
            mActivity = getMActivity();

            if (PermissionUtil.hasSelfPermission(getContext(), neededPermissions)) {//all good
                onPermissionsGranted();
            } else {
                if ((checkshouldShowRequestPermissionRationale())) {// explain before asking again
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                    alertDialogBuilder.setTitle(getExplanationDialogTitle());
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(neededPermissions, REQUEST_PERMISSIONS);
                        }
                    });
                    // Cancelling or dismissing the explanation counts as a denial.
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onPermissionsDenied();
                        }
                    });
                    alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onPermissionsDenied();
                        }
                    });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.setMessage(getExplanationDialogMessage());
                    dialog.show();
                } else {// Continue
                    requestPermissions(neededPermissions, REQUEST_PERMISSIONS);
                }
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A retained helper lets its destroyed activity go.
        mActivity = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only answers to this helper's own request code are handled; any other code goes to the
        // superclass.
        if (requestCode == REQUEST_PERMISSIONS) {
            // Counts as granted only if every result is PERMISSION_GRANTED, so one denial among
            // three results calls onPermissionsDenied.
            if (PermissionUtil.verifyPermissions(grantResults)) {// all permissions granted
                onPermissionsGranted();
            } else {// some or permissions have been denied
                onPermissionsDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
