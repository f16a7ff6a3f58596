package Viewer.Preferences;

import TimeUtilities.TimeFormat;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Time format choices, each with a label and a preview of the current time in that format.
 */
enum AppearancePreferencePane$TimeFormatItem implements LocalizedObject {
    LOCALE_FULL(TimeFormat.LOCALE_FULL, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Full.Label")),
    LOCALE_LONG(TimeFormat.LOCALE_LONG, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Long.Label")),
    LOCALE_MEDIUM(TimeFormat.LOCALE_MEDIUM, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Medium.Label")),
    LOCALE_SHORT(TimeFormat.LOCALE_SHORT, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Short.Label")),
    
    LONG_12HR(TimeFormat.LONG_12HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.12Hour.Label")),
    /**
     * All 12-hour entries share one label; the time preview in getUiString tells them apart.
     */
    MEDIUM_12HR(TimeFormat.MEDIUM_12HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.12Hour.Label")),
    SHORT_12HR(TimeFormat.SHORT_12HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.12Hour.Label")),
    
    LONG_24HR(TimeFormat.LONG_24HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.24Hour.Label")),
    MEDIUM_24HR(TimeFormat.MEDIUM_24HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.24Hour.Label")),
    SHORT_24HR(TimeFormat.SHORT_24HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.24Hour.Label")),
    ;
    
    private final TimeFormat timeFormat;
    private final String label;
    
    private AppearancePreferencePane$TimeFormatItem(TimeFormat timeFormat, String label) {
        this.timeFormat = timeFormat;
        this.label = label;
    }
    
    @Override
    public String getUiString() {
        // Shows the label followed by the current time formatted in this style, computed on each
        // call.
        return MessageFormat.format("{0} [ {1} ]", label, timeFormat.getTimeInstance().format(new Date()));
    }
    public int getStyle() {
        // The stored style is the TimeFormat ordinal, so reordering TimeFormat changes how saved
        // preferences are read.
        return timeFormat.ordinal();
    }
    
    public static AppearancePreferencePane$TimeFormatItem[] getLocaleTimeFormatItems() {
        return getTimeFormatItems(true);
    }
    
    public static AppearancePreferencePane$TimeFormatItem[] getCustomTimeFormatItems() {
        return getTimeFormatItems(false);
    }
    
    /**
     * Returns null when no item matches the stored style.
     */
    public static AppearancePreferencePane$TimeFormatItem getFromStyle(int style) {
        for (AppearancePreferencePane$TimeFormatItem item : values()) {
            if (item.timeFormat.ordinal() == style) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Returns items in declaration order whose locale flag equals the argument.
     */
    private static AppearancePreferencePane$TimeFormatItem[] getTimeFormatItems(boolean localeStyle) {
        ArrayList<AppearancePreferencePane$TimeFormatItem> timeFormatItems = new ArrayList<AppearancePreferencePane$TimeFormatItem>();
        for (AppearancePreferencePane$TimeFormatItem item : values()) {
            if (item.timeFormat.styleIsLocale() == localeStyle) {
                timeFormatItems.add(item);
            }
        }
        return timeFormatItems.toArray(new AppearancePreferencePane$TimeFormatItem[]{});
    }
}
