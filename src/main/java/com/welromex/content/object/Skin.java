/*
 * Turns the colour strings Gson reads from the skin JSON into Android colour ints. Each int getter
 * hands its string and a fallback to parse, which returns the fallback when the string is null,
 * empty or rejected by Color.parseColor. The dim and icon-filter colours fall back to the resolved
 * primary dark colour, so a missing or bad dark colour chains on to its default. Menu backgrounds
 * and the public main-menu colour fields stay plain strings.
 */
package com.welromex.content.object;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * The colours and menu backgrounds of the company's skin (getSkin). Colours come as "#RRGGBB"
 * (or "#AARRGGBB"); the int getters give the colour, or a default when a colour is missing or
 * not readable.
 */
public class Skin {
    /**
     * Default strings, used as the text fallback of getPrimaryDark and, once parsed, as int
     * fallbacks.
     */
    private static final String DEFAULT_PRIMARY_DARK = "#303F9F";
    private static final String DEFAULT_PRIMARY_LIGHT = "#C5CAE9";

    @SerializedName("primary_dark_color")
    private String primaryDarkColor;

    @SerializedName("primary_light_color")
    private String primaryLightColor;

    @SerializedName("dim_primary_dark_color")
    private String dimPrimaryDarkColor;

    @SerializedName("menu_font_color")
    private String menuFontColor;

    @SerializedName("tab_font_color")
    private String tabFontColor;

    @SerializedName("header_font_color")
    private String headerFontColor;

    @SerializedName("icons_filter_color")
    private String iconsFilterColor;

    @SerializedName("main_screen_background_color")
    private String mainScreenBackgroundColor;

    @SerializedName("background_left_menu")
    private String backgroundLeftMenu;

    @SerializedName("background_header_left_menu")
    private String backgroundHeaderLeftMenu;

    @SerializedName("background_main_menu")
    private String backgroundMainMenu;

    @SerializedName("main_menu_font_color")
    public String main_menu_font_color;

    @SerializedName("main_menu_selected_font_color")
    public String main_menu_selected_font_color;

    @SerializedName("main_menu_normal_icon_filter_color")
    public String main_menu_normal_icon_filter_color;

    @SerializedName("main_menu_selected_icon_filter_color")
    public String main_menu_selected_icon_filter_color;

    /**
     * The fallback is parsed on every call, even when color is valid, so it must be a readable
     * colour or this throws.
     */
    private static int parse(String color, String fallback) {
        return parse(color, Color.parseColor(fallback));
    }

    /**
     * Null or empty input, or an IllegalArgumentException from Color.parseColor (e.g. for
     * "#12345"), gives the fallback, so callers never see the exception.
     */
    private static int parse(String color, int fallback) {
        if (color != null && !color.isEmpty()) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return fallback;
    }

    /**
     * The primary dark colour as the server wrote it, e.g. "#303F9F".
     */
    public String getPrimaryDark() {
        // Only null or empty gets the default here; a malformed string such as "#zz" is returned
        // as is, unlike getPrimaryDarkColor.
        return primaryDarkColor == null || primaryDarkColor.isEmpty() ? DEFAULT_PRIMARY_DARK : primaryDarkColor;
    }

    public int getPrimaryDarkColor() {
        return parse(primaryDarkColor, DEFAULT_PRIMARY_DARK);
    }

    public int getPrimaryLightColor() {
        return parse(primaryLightColor, DEFAULT_PRIMARY_LIGHT);
    }

    /**
     * Falls back to the primary dark colour.
     */
    public int getDimPrimaryDarkColor() {
        // Example: with dim missing and primary dark "#1976D2", this returns that parsed colour;
        // with both missing, the parsed default.
        return parse(dimPrimaryDarkColor, getPrimaryDarkColor());
    }

    public int getMenuFontColor() {
        return parse(menuFontColor, "#FFFFFF");
    }

    public int getTabFontColor() {
        return parse(tabFontColor, "#FFFFFF");
    }

    public int getHeaderFontColor() {
        return parse(headerFontColor, "#FFFFFF");
    }

    /**
     * Falls back to the primary dark colour.
     */
    public int getIconsFilterColor() {
        return parse(iconsFilterColor, getPrimaryDarkColor());
    }

    public int getMainScreenBackgroundColor() {
        return parse(mainScreenBackgroundColor, "#FFFFFF");
    }

    /**
     * Returned raw and possibly null, with no parsing or default.
     */
    public String getBackroundLeftMenu() {
        return backgroundLeftMenu;
    }

    public String getBackgroundHeaderLeftMenu() {
        return backgroundHeaderLeftMenu;
    }

    public String getBackgroundMainMenu() {
        return backgroundMainMenu;
    }

    /**
     * Answer of getSkin.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("skin")
        public Skin skin;
    }
}
