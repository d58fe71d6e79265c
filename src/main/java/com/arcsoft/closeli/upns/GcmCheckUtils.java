package com.arcsoft.closeli.upns;

import android.content.Context;

import com.arcsoft.closeli.Log;

/**
 * The Class GcmCheckUtils.
 */
class GcmCheckUtils {

    /**
     * Meaningful only once checkDone is true.
     */
    private static boolean googleSupported = false;

    private static boolean checkDone = false;

    /**
     * Reset.
     */
    public static void reset() {
        // Marks the check as done with a false result, so isGoogleSupported returns false from
        // then on without checking.
        checkDone = true;
        googleSupported = false;
    }

    /**
     * Checks if Google services are supported.
     *
     * @param context the context
     * @return true, if Google services are supported
     */
    public synchronized static boolean isGoogleSupported(Context context) {
        // The check runs at most once and the result is cached; synchronized so concurrent callers
        // cannot run it twice.
        if (!checkDone) {
            checkDone = true;
            googleSupported = checkGoogleServices(context);
        }
        return googleSupported;
    }

    /**
     * Check google services.
     *
     * @param context the context
     * @return true, if successful
     */
    private static boolean checkGoogleServices(Context context) {
        boolean result;
        // All three checks must pass; any exception from them gives false.
        try {
            GcmManager.checkPlayServices(context);
            GcmManager.verifyManifest(context);
            GcmManager.checkAccounts(context);
            result = true;
        } catch (Exception e) {
            Log.info("GCMCHECKUTILS", e, "checkGoogleSupporting error");
            result = false;
        }
        return result;
    }
}
