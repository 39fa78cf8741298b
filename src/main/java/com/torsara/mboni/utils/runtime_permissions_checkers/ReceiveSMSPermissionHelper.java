/*
 * Asks for RECEIVE_SMS alone and passes the outcome to a ReceiveSMSPermissionCallback. newInstance
 * binds the callback, activity and context before the base check reads them. After a re-attach,
 * onAttach rebinds them from the new host, and onDetach clears them so a retained instance holds
 * no destroyed host.
 */
package com.torsara.mboni.utils.runtime_permissions_checkers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.torsara.mboni.R;

public class ReceiveSMSPermissionHelper extends BasePermissionHelperFragment {

    public static final String TAG = "ReceiveSMSPerm";

    private Context mContext;
    private Activity mActivity;

    /**
     * Target of onPermissionsGranted and onPermissionsDenied, which both check it for null first.
     */
    private ReceiveSMSPermissionCallback mCallback;



    public interface ReceiveSMSPermissionCallback {
        void onReceiveSMSPermissionGranted();
        void onReceiveSMSPermissionDenied();
    }

    public static ReceiveSMSPermissionHelper newInstance(ReceiveSMSPermissionCallback callback, @NonNull Activity activity, @NonNull Context context){
        ReceiveSMSPermissionHelper fragment = new ReceiveSMSPermissionHelper();
        fragment.setContextCallback(callback, activity, context);
        return fragment;
    }

    private void setContextCallback (@NonNull ReceiveSMSPermissionCallback callback, @NonNull Activity activity, @NonNull Context context) {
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
        // Skipped on the first attach, because newInstance has already set mActivity.
        if (mActivity == null && host instanceof ReceiveSMSPermissionCallback)
            setContextCallback((ReceiveSMSPermissionCallback) host, (Activity) context, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The destroyed host is let go.
        mActivity = null;
        mContext = null;
        // All three fields are cleared together, so the null check on mActivity in the next
        // onAttach tells whether a rebind is due.
        mCallback = null;
    }

    @Override
    public String[] getNeededPermissions() {
        // A one-entry list; below Marshmallow the base treats it as held and reports a grant
        // without any dialog.
        String[] permissions = new String[]{Manifest.permission.RECEIVE_SMS};
        return permissions;
    }

    @Override
    public void onPermissionsGranted() {
        if (mCallback != null)
            mCallback.onReceiveSMSPermissionGranted();
    }

    @Override
    public void onPermissionsDenied() {
        if (mCallback != null)
            mCallback.onReceiveSMSPermissionDenied();
    }

    @Override
    public String getExplanationDialogTitle() {
        return getString(R.string.permission);
    }

    @Override
    public String getExplanationDialogMessage() {
        // Shown only when the platform says a rationale is due, which the base checks before
        // asking.
        return getString(R.string.permissions_read_sms_explanation);
    }
}
