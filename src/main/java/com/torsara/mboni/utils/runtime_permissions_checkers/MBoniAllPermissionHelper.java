/*
 * Asks in one request for audio recording, camera, fine location and external-storage write, plus
 * read on Jelly Bean and later, and reports a single combined outcome to an
 * MBoniAllPermissionCallback. newInstance binds the callback, activity and context for the base
 * check. After a re-attach, onAttach rebinds them, and onDetach clears them.
 */
package com.torsara.mboni.utils.runtime_permissions_checkers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.torsara.mboni.R;

public class MBoniAllPermissionHelper extends BasePermissionHelperFragment {

    public static final String TAG = "MBoniAllPerm";

    private Context mContext;
    private Activity mActivity;

    /**
     * Null until newInstance or onAttach binds it, and null again after onDetach.
     */
    private MBoniAllPermissionCallback mCallback;


    public interface MBoniAllPermissionCallback {
        void onMBoniAllPermissionGranted();
        void onMBoniAllPermissionDenied();
    }

    public static MBoniAllPermissionHelper newInstance(MBoniAllPermissionCallback callback, @NonNull Activity activity, @NonNull Context context){
        MBoniAllPermissionHelper fragment = new MBoniAllPermissionHelper();
        fragment.setContextCallback(callback, activity, context);
        return fragment;
    }

    private void setContextCallback (@NonNull MBoniAllPermissionCallback callback, @NonNull Activity activity, @NonNull Context context) {
        mActivity = activity;
        mContext = context;
        mCallback = callback;
    }

    @NonNull
    @Override
    public Activity getMActivity() {
        return mActivity;
    }

    @NonNull
    @Override
    public Context getMContext() {
        return mContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept across a rotation: after a detach, the new host takes the place of the destroyed one.
        Object host = getParentFragment() != null ? getParentFragment() : context;
        // When a parent fragment is present, it is the host tested for the callback, while the
        // activity and context still come from the attaching context.
        if (mActivity == null && host instanceof MBoniAllPermissionCallback)
            setContextCallback((MBoniAllPermissionCallback) host, (Activity) context, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The destroyed host is let go.
        mActivity = null;
        mContext = null;
        mCallback = null;
    }

    @Override
    public String[] getNeededPermissions() {
        String[] permissions;
        // Five permissions on Jelly Bean and later, four below; if any one is missing, the whole
        // set goes through the base class's rationale or request path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //jelly bean
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return permissions;
    }

    @Override
    public void onPermissionsGranted() {
        // Called only when every listed permission is held, so a partial grant, such as location
        // denied and the rest allowed, ends in onMBoniAllPermissionDenied.
        if (mCallback != null)
            mCallback.onMBoniAllPermissionGranted();
    }

    @Override
    public void onPermissionsDenied() {
        if (mCallback != null)
            mCallback.onMBoniAllPermissionDenied();
    }

    @Override
    public String getExplanationDialogTitle() {
        // The title and message come from different string resources than the other helpers use.
        return getString(R.string.permission_needed);
    }

    @Override
    public String getExplanationDialogMessage() {
        return getString(R.string.permissions_list_to_add_code);
    }
}
