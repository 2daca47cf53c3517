package com.renlenor.mybuilder.data.managers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Translates the app's texts with the "translations" of the settings. */
public class LocalizationManager {

    /** The translation the settings hold for this text, else the text itself. */
    public static String translate(String text) {
        // A null text gives an empty string, so a caller can set the result on a view without its
        // own check.
        if (text == null) return "";
        JsonObject translations = AppConfigManager.getInstance().getSetting("translations", JsonObject.class);
        // Without a translations setting, every text stays as it is.
        JsonElement translation = translations == null ? null : translations.get(text);
        return translation == null ? text : translation.getAsString();
    }
}
