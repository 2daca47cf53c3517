/*
 * Reads the theme colours from the app settings through AppConfigManager on each call. Nothing is
 * cached here, so a changed setting shows on the next call, and every getter goes through
 * colour().
 */
package com.renlenor.mybuilder.data.managers;

import android.graphics.Color;

/** The theme colours of the settings, as "#RRGGBB" text (or a colour int where the name says so). */
public class ThemeManager {

    private static String colour(String key) {
        return AppConfigManager.getInstance().getSetting(key);
    }

    public static String ACCENT_COLOR() {
        return colour("accent_color");
    }

    public static String M_ACCENT_COLOR() {
        return colour("m_accent_color");
    }

    public static String HEADER_BACKGROUND() {
        return colour("header_background");
    }

    public static String M_HEADER_BACKGROUND() {
        return colour("m_header_background");
    }

    public static String M_TITLE_TEXT() {
        return colour("m_title_text");
    }

    public static String M_TEXT_COLOR() {
        return colour("m_text_color");
    }

    public static String CATEGORY_TEXT() {
        return colour("category_text");
    }

    public static int BACKGROUND_COLOR_ANDROID() {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // text it cannot read; "#FF0000" gives 0xFFFF0000.
        return Color.parseColor(colour("background_color"));
    }
}
