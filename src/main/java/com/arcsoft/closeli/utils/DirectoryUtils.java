/*
 * Resolves the app's private files directory once and hands it out as a path prefix.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;

import java.io.File;

/**
 * The SDK's working folder: the app's files folder, given with a trailing separator.
 */
public class DirectoryUtils {
    /**
     * Null until init runs. Ending with a separator lets callers append file names directly, as
     * setUpModules does.
     */
    private static String appFilesDir;

    public static void init(Context context) {
        // Calling init again replaces the stored path.
        appFilesDir = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getAppFilesDir() {
        return appFilesDir;
    }
}
