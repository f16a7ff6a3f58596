/*
 * Turns a theme choice into a loaded SyrobexTheme. Each Theme constant carries a
 * SyrobexThemeProvider that holds the paths of its colors file and overrides file under
 * THEME_PATH_PREFIX, and getTheme asks that provider to build the theme from those resources plus
 * the shared template file. Names map back to constants through a static lookup table, and any
 * name missing from it resolves to CLASSIC. createTheme builds a theme straight from an in-memory
 * ThemeColorMap instead of resources, and getDefaultKnownCustomColorKeys reads the custom color
 * keys named by the template.
 */
package GuiUtilities.LookAndFeel.Theme;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MetalThemeFactory
{
    /**
     * Slash deliminated resource path of the theme files.
     * Path values must be start and end with a slash.
     */
    
    static final String THEME_PATH_PREFIX="/GuiUtilities/LookAndFeel/Theme/resources/";

    private static final String CLASSIC_THEME=THEME_PATH_PREFIX+"Classic.colors";

    private static final String DARK_THEME=THEME_PATH_PREFIX+"Dark.colors";

    private static final String DARK_OVERRIDES=THEME_PATH_PREFIX+"Dark.overrides";

    private static final String CLASSIC_OVERRIDES=THEME_PATH_PREFIX+"Classic.overrides";

    static final String TEMPLATE_THEME_FULL_PATH=THEME_PATH_PREFIX+"theme_template.template";

    /**
     * Not instantiable; every member is static or nested.
     */
    private MetalThemeFactory()
    {
    }
 
    public static SyrobexTheme createTheme(ThemeColorMap themeMap, String name)
    {
        // The third argument is always a new, empty HashMap here, so nothing beyond the given
        // color map and name is handed over.
        return new SyrobexTheme(themeMap, name, new HashMap());
    }

    static Map getDefaultKnownCustomColorKeys() throws IOException
    {
        return SyrobexTheme.getAllKnownCustomColorKeys(TEMPLATE_THEME_FULL_PATH);
    }

    public static SyrobexTheme getTheme(Theme theme)
    {
        return theme.loadTheme();
    }

    public enum Theme implements LocalizedObject
    {
        /**
         * Each constant owns its provider. loadTheme builds a new SyrobexTheme from resources on
         * every call, with no caching.
         */
        CLASSIC("Classic", "Classic", "Original metal grey", new SyrobexThemeProvider(CLASSIC_THEME, CLASSIC_OVERRIDES, "Classic")), DARK("Dark", "Dark", "Low ambient light environment",
                new SyrobexThemeProvider(DARK_THEME, DARK_OVERRIDES, "Dark"));

        public final String mName;
        
        private String mLocalizedName;

        public final String mDescription;

        private ThemeProvider mThemeProvider;
        
        private final static HashMap THEME_LOOKUP_MAP= new HashMap();
        
        /**
         * The table is filled in a static block and not from the constructor because an enum
         * constructor cannot read the enum's own static fields, which are not yet initialized
         * while the constants are being built.
         */
        static
        {
            // Keyed by mName, the same string toString returns, so toTheme(theme.toString()) gives
            // back the same constant.
            THEME_LOOKUP_MAP.put(CLASSIC.mName, CLASSIC);
            THEME_LOOKUP_MAP.put(DARK.mName, DARK);
        }

        Theme(String name, String localizedName, String description, ThemeProvider themeProvider)
        {
             mName=name;
             mLocalizedName=localizedName;
             mDescription=description;
             mThemeProvider=themeProvider;
         }

        final SyrobexTheme loadTheme()
        {
            return mThemeProvider.provideTheme();
        }

        public String toString()
        {
            return mName;
        }
        /**
         * Returns the localized name given at construction; for both constants it equals mName.
         */
        public String getUiString()
        {
            return mLocalizedName;
        }

        /**
         * @param str
         * @return Theme whose name is <i>str</i>, or CLASSIC if there is none
         */
        public static Theme toTheme(String str)
        {
            Theme theme=(Theme)THEME_LOOKUP_MAP.get(str);
            // A null name, an unknown name, or a different letter case such as "dark" falls back
            // to CLASSIC rather than failing.
            if(theme==null) return CLASSIC;
            return theme;
        }
    }

    /**
     * Interface for constructing and returning an {@link SyrobexTheme}.
     * Implemented to allow customization of how SyrobexThemes are to be created.
     */
    interface ThemeProvider
    {
        /**
         * Provides an {@link SyrobexTheme}.
         * @return an {@link SyrobexTheme}.
         */
        public SyrobexTheme provideTheme();
    }

    static class SyrobexThemeProvider implements ThemeProvider
    {
        private final String mResourceFile;

        private final String mName;

        private final String mOverridesFile;

        public SyrobexThemeProvider(String resourceFile, String overidesFile, String name)
        {
            mResourceFile=resourceFile;
            mOverridesFile=overidesFile;
            mName=name;
        }
        
        @Override
        public SyrobexTheme provideTheme()
        {
            // The closing trace is printed only when loadTheme returns normally, so a log without
            // the "loaded successfully" line marks a load that threw.
            DebugManager.getDefault().printTrace("    About to load theme ["+mName+"]...");
            // Every provider passes the same template path; only the colors file and the overrides
            // file differ per theme.
            final SyrobexTheme theme=SyrobexTheme.loadTheme(mResourceFile, mName, MetalThemeFactory.TEMPLATE_THEME_FULL_PATH, mOverridesFile);
            DebugManager.getDefault().printTrace("    Theme ["+mName+"] loaded successfully");
            return theme;
        }
    }
}
