/*
 * Static helpers for the screens: string checks, hiding the keyboard, reading code links, app
 * folders, time formatting, default shared preferences, the app version and three alert dialogs.
 * The link helpers build on each other: isUriCodeSelectType takes the code that
 * getCodeMBoniFromUri reads and compares it with the select segment. Both folder getters go
 * through appDir, which makes the folder before returning its path. The contact-lost dialog uses
 * the application accessor, the boolean preference setter and the main-activity getter to leave
 * for the main screen.
 */
package com.torsara.mboni.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torsara.mboni.MainActivityV2;
import com.torsara.mboni.MyApplication;
import com.torsara.mboni.R;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    /**
     * Last path segment of a select-code link: R.string.link_to_code_detail + "select".
     */
    private static final String SELECT_CODE_SEGMENT = "select";

    public static boolean isEmpty(String s) {
        // Null and strings made only of whitespace both count as empty.
        return s == null || s.trim().isEmpty();
    }

    public static boolean notEmptyString(String s) {
        return !isEmpty(s);
    }

    public static MyApplication getMyapplicationInstance(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service is unavailable or no view is given.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Class<?> getMasterMainActivityClass() {
        return MainActivityV2.class;
    }

    /**
     * R.string.link_to_code_detail (no Context here to read it).
     */
    private static final String CODE_LINK = "https://mboni.example/code/";

    /**
     * Links have the form R.string.link_to_code_detail + code: the code is the last path segment.
     * Other links give null.
     */
    public static String getCodeMBoniFromUri(Uri uri) {
        // Only the prefix is checked. The code is the last path segment, and a link without the
        // prefix gives null so callers can tell the two kinds apart.
        return uri.toString().startsWith(CODE_LINK) ? uri.getLastPathSegment() : null;
    }

    public static boolean isUriCodeSelectType(Uri uri) {
        // True only when the last segment is exactly "select". A link that is not a code link
        // gives null here, which equals nothing, so the answer is false.
        return SELECT_CODE_SEGMENT.equals(getCodeMBoniFromUri(uri));
    }

    /**
     * Folder of the downloaded audio guides (created if missing, so it can be cleaned on logout).
     */
    public static String getCodeAudioDirPath(Context context) {
        return appDir(context, "codes_audio");
    }

    /**
     * Folder of the audio recorded while creating a code.
     */
    public static String getCreateCodeAudioDirPath(Context context) {
        return appDir(context, "create_code_audio");
    }

    private static String appDir(Context context, String name) {
        // getExternalFilesDir gives null when shared storage is not available, and the folder then
        // goes under the internal files directory instead.
        File base = context.getExternalFilesDir(null);
        String path = new File(base != null ? base : context.getFilesDir(), name).getAbsolutePath();
        // The path is returned whatever createDirIfNotExist reports.
        createDirIfNotExist(path);
        return path;
    }

    public static boolean createDirIfNotExist(String path) {
        File dir = new File(path);
        // True when the folder already exists, or when mkdirs made it along with any missing
        // parents. False when the path is a file or the creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean fileExist(String path) {
        // False for null and for a path that names a directory.
        return path != null && new File(path).isFile();
    }

    public static Locale getAppLocal() {
        return Locale.FRANCE;
    }

    /**
     * Runs the runnable on the main thread after ms milliseconds.
     */
    public static void wait(long ms, Runnable runnable) {
        // The Handler is bound to the main looper, so the runnable runs on the main thread
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ms);
    }

    /**
     * 3725 gives "01:02:05".
     */
    public static String formatSeconds(int seconds) {
        // Hours do not wrap at 24, so 90000 gives "25:00:00". Locale.US keeps the digits ASCII
        // whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static boolean getBooleanSharedPref(Context context, String key) {
        // A key that was never set reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanSharedPref(Context context, String key, boolean value) {
        // apply writes to disk in the background and returns at once; reads from the same
        // preferences see the new value straight away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * versionName of the installed app, or "" if unknown.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showUpdateAppDialog(final String url, final Activity activity) {
        // The dialog cannot be cancelled, so the button is the only way out. It opens url with
        // whichever app handles ACTION_VIEW.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.utils_update_title)
                .setMessage(R.string.utils_update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.utils_update_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    public static void displayAppAPropos(Activity activity) {
        // The message resource takes the app name and the version name as its two format
        // arguments.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.utils_a_propos_title)
                .setMessage(activity.getString(R.string.utils_a_propos_message,
                        activity.getString(R.string.app_name), getAppVersionName(activity)))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The app was opened by a select-code link on its first launch: the calling app cannot get the
     * code back. OK leaves for the main screen.
     */
    public static void showAPIContactLostDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.utils_api_contact_lost_title)
                .setMessage(R.string.utils_api_contact_lost_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag and the preference are both set before the main screen starts.
                        // The current activity is finished so that back does not return to it.
                        getMyapplicationInstance(activity).setInDynamiLink_SelectCodeMode_And_FirstLaunch(false);
                        setBooleanSharedPref(activity, "app_is_already_discovered", true);
                        activity.startActivity(new Intent(activity, getMasterMainActivityClass()));
                        activity.finish();
                    }
                })
                .show();
    }
}
