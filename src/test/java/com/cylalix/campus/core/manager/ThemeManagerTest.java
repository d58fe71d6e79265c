/*
 * Checks that ThemeManager, once initialised with the application, looks up the app's own string
 * and animation resources by name: "app_name" must give the same text as R.string.app_name, and
 * "popwindow_in" must resolve to an animation.
 */
package com.cylalix.campus.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void resolvesTheAppsOwnResourcesByName() {
        ThemeManager themes = ThemeManager.init(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.jalvoza.campus.R.string.app_name),
                themes.getString("app_name"));
        assertNotNull(themes.getAnimation("popwindow_in"));
    }
}
