/*
 * Asks for the camera and external-storage write permissions, plus read on Jelly Bean and later,
 * and passes the outcome to a CamerasWrtieStoragePermissionCallback. newInstance stores the
 * callback, activity and context before the base onCreate runs the check, which reads them through
 * getMActivity. After a re-attach, onAttach rebinds them from the new host. onDetach clears them,
 * so the outcome hooks do nothing until a host is bound again.
 */
package com.torsara.mboni.utils.runtime_permissions_checkers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.torsara.mboni.R;

public class CamerasWriteStoragePermissionHelper extends BasePermissionHelperFragment {

    public static final String TAG = "CamWritePerm";

    private Context mContext;
    /**
     * Separate from the base class's private field of the same name; this one is what getMActivity
     * hands to the base.
     */
    private Activity mActivity;

    private CamerasWrtieStoragePermissionCallback mCallback;



    /**
     * The receiver of the outcome; onAttach looks for it on the parent fragment, or else on the
     * attaching context.
     */
    public interface CamerasWrtieStoragePermissionCallback {
        void onCamerasWrtieStoragePermissionGranted();
        void onCamerasWrtieStoragePermissionDenied();
    }

    public static CamerasWriteStoragePermissionHelper newInstance(CamerasWrtieStoragePermissionCallback callback, @NonNull Activity activity, @NonNull Context context){
        CamerasWriteStoragePermissionHelper fragment = new CamerasWriteStoragePermissionHelper();
        fragment.setContextCallback(callback, activity, context);
        return fragment;
    }

    private void setContextCallback (@NonNull CamerasWrtieStoragePermissionCallback callback, @NonNull Activity activity, @NonNull Context context) {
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
        // mActivity is still set on the first attach after newInstance, so the values given there
        // win; it is null only after onDetach.
        if (mActivity == null && host instanceof CamerasWrtieStoragePermissionCallback)
            setContextCallback((CamerasWrtieStoragePermissionCallback) host, (Activity) context, context);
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
        // On Jelly Bean and later READ_EXTERNAL_STORAGE is asked for as well, so the list has
        // three entries there and two below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //jelly bean
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return permissions;
    }

    @Override
    public void onPermissionsGranted() {
        // The callback is null between onDetach and the next attach with a matching host, and the
        // result is then dropped.
        if (mCallback != null)
            mCallback.onCamerasWrtieStoragePermissionGranted();
    }

    @Override
    public void onPermissionsDenied() {
        if (mCallback != null)
            mCallback.onCamerasWrtieStoragePermissionDenied();
    }

    @Override
    public String getExplanationDialogTitle() {
        return getString(R.string.permission);
    }

    @Override
    public String getExplanationDialogMessage() {
        return getString(R.string.permission_write_external_dir_explanation);
    }

}
