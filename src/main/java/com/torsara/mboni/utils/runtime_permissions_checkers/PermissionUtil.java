package com.torsara.mboni.utils.runtime_permissions_checkers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * Holds only static helpers. Being abstract keeps it from being instantiated directly.
 */
public abstract class PermissionUtil {

    /**
     * A single entry that is not PERMISSION_GRANTED makes the result false. An empty array returns
     * true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * check if the app has permission for a list of permissions. these permissions should still be
     * declared  in manifest
     *
     * @param cxt         context used for the check
     * @param permissions list of permissions to be checked
     * @return boolean Result true - for yes, false for no
     */
    public static boolean hasSelfPermission(Context cxt, String[] permissions) {
        // Below Android M, permissions are granted at install time, so the loop is skipped and the
        // method returns true.
        if (isMNC()) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(cxt, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * check if the app has permission for a specific permission. the permission should still be declared
     * in manifest
     *
     * @param cxt        context used for the check
     * @param permission permission to be checked
     * @return boolean Result true - for yes, false for no
     */
    public static boolean hasSelfPermission(Context cxt, String permission) {
        // Follows the same rule as the array version: it is always true before M, and after that
        // only when this permission is granted.
        return (!isMNC() || ActivityCompat.checkSelfPermission(cxt, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * check if marshmallow or above
     *
     * @return Result
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
