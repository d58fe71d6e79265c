package com.arcsoft.closeli.upns;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.closeli.utils.PreferenceUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class GcmManager.
 */
class GcmManager {

    /** registration expiry time. */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 7 * 24 * 3600 * 1000;

    /**
     * Created on first registration and reused afterwards.
     */
    static GoogleCloudMessaging gcm;

    /**
     * Set only after a new ID is stored; nothing here sets it back to false.
     */
    private static boolean registrationChanged = false;

    /**
     * Gets the registration id.
     *
     * @param context the context
     * @param senderId the sender id
     * @return the registration id
     */
    public static String getRegistrationId(Context context, String senderId) {
        PreferenceUtils prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");

        // no stored registration id
        if (TextUtils.isEmpty(registrationId)) {
            Log.d("GCMMANAGER", "Registration not found in local.");
            // registerNewId gives an empty string on failure, and that is returned to the caller.
            registrationId = registerNewId(context, senderId);
        }

        else {
            // re-register if the app version changed or the registration expired
            int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            // The Integer.MIN_VALUE default never matches a real version or the -1 failure value,
            // so a missing stored version forces re-registration.
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion || isRegistrationExpired(context)) {
                Log.d("GCMMANAGER", "App version changed or registration expired.");
                // retrieve new registration id

                registrationId = registerNewId(context, senderId);

            }
        }
        // May be empty if registering failed.
        return registrationId;
    }

    /**
     * Check play services: the device must be at least API level 8 and have Google Play services installed.
     * Throws UnsupportedOperationException otherwise.
     * 
     * @param context
     *            the context
     */
    public static void checkPlayServices(Context context) {
        int apiLevel = Build.VERSION.SDK_INT;
        // Throws instead of returning so that checkGoogleServices can treat any failure as
        // unsupported.
        if (apiLevel < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + apiLevel + ")");
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Checks only that the Play services package is installed, not its version.
            pm.getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException(e);
        }

    }

    /**
     * Verify receivers.
     *
     * @param context the context
     * @param requiredReceivers the required receivers
     * @param action the action
     */
    private static void verifyReceivers(Context context, Set<String> requiredReceivers, String action) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();
        final Intent intent = new Intent(action);
        // Limits the query to this app's own receivers.
        intent.setPackage(packageName);
        final List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
        if (receivers.isEmpty()) {
            throw new IllegalStateException("No receivers for action " + action);
        }
        Log.d("GCMMANAGER", "Found " + receivers.size() + " receivers for action " + action);
        // make sure receivers match
        for (ResolveInfo receiver : receivers) {
            String name = receiver.activityInfo.name;
            // Every receiver that handles the action must be one protected by the SEND permission,
            // or this throws.
            if (!requiredReceivers.contains(name)) {
                throw new IllegalStateException("Receiver " + name + " is not set with permission "
                        + "com.google.android.c2dm.permission.SEND");
            }
        }
    }

    /**
     * Whether a new registration id was obtained.
     *
     * @return true, if is registration changed
     */
    public static boolean isRegistrationChanged() {
        Log.d("GCMMANAGER", "RegistrationChanged" + registrationChanged);
        return registrationChanged;
    }

    /**
     * Register new id.
     *
     * @param context the context
     * @param senderId the sender id
     * @return the string
     */
    private static String registerNewId(Context context, String senderId) {
        Log.d("GCMMANAGER", "register new id start");
        // Stays empty on any failure. The error is only logged, and registrationChanged is left as
        // it was.
        String registrationId = "";
        try {
            if (null == gcm) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            // register is a blocking network call, so this must not run on the main thread.
            registrationId = gcm.register(senderId);
            // The ID is stored before the flag is set, so a failed store leaves the flag
            // unchanged.
            GcmManager.storeRegistration(context, registrationId);
            registrationChanged = true;
            Log.d("GCMMANAGER", "new registration id: " + registrationId);
        } catch (Exception e) {
            Log.d("GCMMANAGER", "RegisterNewId occur unexpectd error: " + e);
        }
        return registrationId;
    }

    /**
     * Verify manifest.
     *
     * @param context the context
     */
    public static void verifyManifest(Context context) {
        // check C2D_MESSAGE permission
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // For example, package "com.example.app" gives "com.example.app.permission.C2D_MESSAGE".
        String permissionName = packageName + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permissionName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        // check receivers
        PackageInfo packageInfo;
        try {
            // GET_RECEIVERS is needed, or packageInfo.receivers is not filled in.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityInfo[] receivers = packageInfo.receivers;
        if (receivers == null || receivers.length == 0) {
            throw new IllegalStateException("No receiver for package " + packageName);
        }
        Log.d("GCMMANAGER", "number of receivers for " + packageName + ": " + receivers.length);
        Set<String> allowedReceivers = new HashSet<String>();
        for (ActivityInfo receiver : receivers) {
            // Only receivers declared with the SEND permission count; verifyReceivers then
            // requires every RECEIVE handler to be one of them.
            if ("com.google.android.c2dm.permission.SEND".equals(receiver.permission)) {
                allowedReceivers.add(receiver.name);
            }
        }

        if (allowedReceivers.isEmpty()) {
            throw new IllegalStateException("No receiver allowed to receive com.google.android.c2dm.permission.SEND");
        }

        verifyReceivers(context, allowedReceivers, "com.google.android.c2dm.intent.RECEIVE");

    }

    /**
     * Check accounts.
     *
     * @param context the context
     */
    public static void checkAccounts(Context context) {
        // Requires a Google account only when getSystemVersion is below 15; otherwise it passes
        // without checking.
        if (CloseliUtils.getSystemVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType("com.google");
            /* assuming there is at least one account */
            if (accounts == null || accounts.length <= 0) {
                throw new IllegalStateException("No Google account");
            }
            else {
                for (int i = 0; i < accounts.length; ++i) {
                    Log.d("GCMMANAGER", "account: " + accounts[i].name);
                }
            }
        }
    }

    /**
     * Store registration.
     *
     * @param context the context
     * @param regId the reg id
     */
    private static void storeRegistration(Context context, String regId) {
        // ID, app version and expiry are saved together; getRegistrationId uses the version and
        // expiry to decide when to re-register.
        PreferenceUtils prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        Log.d("GCMMANAGER", "Saving regId on app version " + appVersion);
        prefs.putString("registration_id", regId);
        prefs.putInt("appVersion", appVersion);

        // 7 × 24 × 3600 × 1000 = 604,800,000 ms, seven days from now; this still fits in an int.
        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

        Log.d("GCMMANAGER", "Setting registration expiry time to " + new Timestamp(expirationTime));
        prefs.putLong("onServerExpirationTimeMs", expirationTime);
    }

    /**
     * Gets the preferences.
     *
     * @param context the context
     * @return the preferences
     */
    private static PreferenceUtils getPreferences(Context context) {
        // context is not used; the shared PreferenceUtils instance is returned.
        return PreferenceUtils.getInstance();
    }

    /**
     * Gets the app version.
     *
     * @param context the context
     * @return the app version
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.info("GCMMANAGER", e, "getAppVersion error");
            // -1 on lookup failure; this may be stored as appVersion and compared on later calls.
            return -1;
        }
    }

    /**
     * Checks if is registration expired.
     *
     * @param context the context
     * @return true, if is registration expired
     */
    private static boolean isRegistrationExpired(Context context) {
        final PreferenceUtils prefs = getPreferences(context);
        // The -1 default is below any current time, so a missing expiry counts as expired.
        long expirationTime = prefs.getLong("onServerExpirationTimeMs", -1L);
        return System.currentTimeMillis() > expirationTime;
    }
}
