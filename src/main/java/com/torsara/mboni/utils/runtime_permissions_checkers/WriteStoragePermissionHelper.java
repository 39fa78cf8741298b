/*
 * Asks for external-storage write, plus read on Jelly Bean and later, and passes the outcome to a
 * WriteStoragePermissionCallback. newInstance binds the callback, activity and context for the
 * base check. After a re-attach, onAttach rebinds them from the new host, and onDetach clears
 * them.
 */
package com.torsara.mboni.utils.runtime_permissions_checkers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.torsara.mboni.R;

public class WriteStoragePermissionHelper extends BasePermissionHelperFragment {

    public static final String TAG = "WriteStoragePerm";

    private Context mContext;
    private Activity mActivity;

    private WriteStoragePermissionCallback mCallback;



    public interface WriteStoragePermissionCallback {
        void onWriteStoragePermissionGranted();
        void onWriteStoragePermissionDenied();
    }

    /**
     * Binds the values before the base onCreate reads them through getMActivity.
     */
    public static WriteStoragePermissionHelper newInstance(WriteStoragePermissionCallback callback, Activity activity, Context context){
        WriteStoragePermissionHelper fragment = new WriteStoragePermissionHelper();
        fragment.setContextCallback(callback, activity, context);
        return fragment;
    }

    private void setContextCallback (@NonNull WriteStoragePermissionCallback callback, @NonNull Activity activity, @NonNull Context context) {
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
        // When the parent fragment implements the callback, it becomes the receiver, while the
        // activity and context still come from the attaching context, which is cast to Activity.
        if (mActivity == null && host instanceof WriteStoragePermissionCallback)
            setContextCallback((WriteStoragePermissionCallback) host, (Activity) context, context);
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
        // Two permissions on Jelly Bean and later, one below; with two, the base reports a grant
        // only if both results are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //jelly bean
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return permissions;
    }

    @Override
    public void onPermissionsGranted() {
        // The result is dropped while detached, since onDetach sets the callback to null.
        if (mCallback != null)
            mCallback.onWriteStoragePermissionGranted();
    }

    @Override
    public void onPermissionsDenied() {
        // Reached from a denied request and from the explanation dialog's Cancel button or its
        // dismissal.
        if (mCallback != null)
            mCallback.onWriteStoragePermissionDenied();
    }

    @Override
    public String getExplanationDialogTitle() {
        return getString(R.string.permission);
    }

    /**
     * The camera helper shows this same message string.
     */
    @Override
    public String getExplanationDialogMessage() {
        return getString(R.string.permissions_write_external_dir_explanation);
    }
}
