/*
 * Lists the selectable UI languages with their display names and maps each to a Locale; DEFAULT
 * has an empty display name and resolves to the JVM default locale at the moment getLocale is
 * called.
 */
package Viewer.Preferences;

import java.util.Locale;

public enum LanguageType {
    ENGLISH("English"), FRENCH("Français"), DEFAULT("");
    
    private final String uiString;

    private LanguageType(String uiString) {
        this.uiString = uiString;
    }

    public String getUiString() {
        return uiString;
    }

    public Locale getLocale() {
        if (this == ENGLISH) {
            return Locale.ENGLISH;
        } else if (this == FRENCH) {
            return Locale.FRENCH;
        }
        
        return Locale.getDefault();
    }

    public static LanguageType lookup(String value) {
        try {
            // valueOf matches constant names exactly, so "FRENCH" gives FRENCH while "French" or
            // any unknown name falls back to DEFAULT; a null value makes valueOf throw
            // NullPointerException, which is not caught here.
            return LanguageType.valueOf(value);
        } catch (IllegalArgumentException e) {
            return LanguageType.DEFAULT;
        }
    }

    /**
     * Compares display text exactly, so "English" gives ENGLISH and "" gives DEFAULT; any other
     * string throws.
     */
    public static LanguageType lookupByUiString(String uiString) {
        LanguageType[] languageTypes = LanguageType.values();
        for (LanguageType languageType : languageTypes) {
            if (languageType.getUiString().equals(uiString)) {
                return languageType;
            }
        }
        
        throw new IllegalArgumentException("Invalid LanguageType: " + uiString);
    }

    public static String[] getSupportedLanguages() {
        // DEFAULT is left out, so only the two named languages are offered.
        return new String[] { ENGLISH.getUiString(), FRENCH.getUiString() };
    }
    
    

}
