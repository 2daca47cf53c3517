/*
 * Checks that strings committed to the preferences file named by AppConfigManager.PREFERENCES take
 * precedence over what AppConfigManager and LocalizationManager answer without them.
 */
package com.renlenor.mybuilder.data.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * commit writes synchronously, so the getter called right after sees the new value.
     */
    private void override(String key, String value) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConfigManager.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    @Test
    public void aStoredValueOverridesTheShippedFile() {
        assertEquals("1", AppConfigManager.MARKET_ID());
        override("market_id", "42");
        assertEquals("42", AppConfigManager.MARKET_ID());
        override("lms_config", "{\"bucket\":\"local\"}");
        assertEquals("local", AppConfigManager.getInstance().getLmsConfig().bucket);
    }

    @Test
    public void translateUsesTheSettingsTranslationElseItsInput() {
        override("translations", "{\"Feed\":\"Fil\"}");
        assertEquals("Fil", LocalizationManager.translate("Feed"));
        // A key missing from the stored translations map comes back unchanged.
        assertEquals("Learn", LocalizationManager.translate("Learn"));
    }
}
