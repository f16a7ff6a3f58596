/*
 * Supplies a Metal theme whose nine standard colours come from a ThemeColorMap, whose text fonts
 * all come from one primary font, and which adds fixed colour overrides to the look and feel
 * defaults. loadTheme builds an instance from three Properties resources on the class path,
 * turning read and colour errors into IllegalStateException. The static accessors look up a named
 * custom colour in whichever Metal theme is current. They return a built-in colour when that theme
 * is not of this class or lacks the key. Equality covers name, colours, overrides and font, while
 * the hash uses only the name.
 */
package GuiUtilities.LookAndFeel.Theme;

import com.syrobex.lib.guiutilities.color.ColorFormatException;
import com.syrobex.lib.guiutilities.color.ColorUtilities;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * A Metal theme read from a colours file: the standard Metal colours, the custom colours named in
 * the theme template (read through the static accessors below) and look and feel defaults to
 * override. The accessors answer their built-in colour when another theme is installed.
 */
public class SyrobexTheme extends DefaultMetalTheme {

    /**
     * Same RGB values as the fallbacks of almRotationControlSelectedColor and
     * radialMenuSelectedColor.
     */
    public static final Color SYROBEX_LIGHT_BLUE = new Color(102, 178, 255);

    /**
     * The default primary font, and also one of the supported sizes.
     */
    public static final FontUIResource FONT12 = new FontUIResource(Font.DIALOG, Font.PLAIN, 12);

    /**
     * Dialog plain fonts in sizes 11, 12, 13, 14 and 16; the 12 entry is the same instance as
     * FONT12.
     */
    public static final FontUIResource[] SUPPORTED_THEME_FONTS = {new FontUIResource(Font.DIALOG, Font.PLAIN, 11), FONT12,
        new FontUIResource(Font.DIALOG, Font.PLAIN, 13), new FontUIResource(Font.DIALOG, Font.PLAIN, 14),
        new FontUIResource(Font.DIALOG, Font.PLAIN, 16)};

    private static final int DISABLED_ICON_GRAY_INTENSITY = 50;

    /**
     * Source of the nine standard Metal colours and of the custom colours read by getCustomColor.
     */
    private final ThemeColorMap mThemeColorMap;

    private final String mName;

    /**
     * Maps UIManager keys to ColorUIResource values, which addCustomEntriesToTable writes into the
     * defaults table.
     */
    private final Map mOverrides;

    /**
     * Every text font of the theme is this font or is derived from it.
     */
    private FontUIResource mPrimaryFont = FONT12;

    /**
     * @param overrides look and feel keys (UIManager names) to the colours this theme gives them
     */
    public SyrobexTheme(ThemeColorMap themeColorMap, String name, Map overrides) {
        mThemeColorMap = new ThemeColorMap(themeColorMap);
        mName = name;
        // A new HashMap, so later changes to the caller's overrides map do not reach the theme.
        mOverrides = new HashMap(overrides);
    }

    /**
     * Reads a theme from class path resources: the colours file, the template of known custom keys
     * and the overrides file, all in Properties format.
     */
    public static SyrobexTheme loadTheme(String colorsPath, String name, String templatePath, String overridesPath) {
        try {
            // The colour file's properties and the template's keys both go to ThemeColorMap.
            ThemeColorMap colors = new ThemeColorMap(loadProperties(colorsPath), getAllKnownCustomColorKeys(templatePath));
            Map overrides = new HashMap();
            Properties overrideProperties = loadProperties(overridesPath);
            for (Iterator i = overrideProperties.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                // Each override value is parsed into a colour and wrapped as a ColorUIResource
                // before it is stored under its key. A value that does not parse ends the whole
                // load.
                overrides.put(entry.getKey(), new ColorUIResource(ColorUtilities.parseColor((String) entry.getValue())));
            }
            return new SyrobexTheme(colors, name, overrides);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read theme " + name, e);
        } catch (ColorFormatException e) {
            throw new IllegalStateException("Bad colour in the overrides of theme " + name, e);
        }
    }

    /**
     * The custom colour keys of the template, each with its description.
     */
    public static Map getAllKnownCustomColorKeys(String templatePath) throws IOException {
        // Properties is a Map, so the copy holds the same key and description pairs in a plain
        // HashMap.
        return new HashMap(loadProperties(templatePath));
    }

    private static Properties loadProperties(String path) throws IOException {
        // Class.getResourceAsStream resolves a path without a leading slash against this class's
        // package.
        InputStream in = SyrobexTheme.class.getResourceAsStream(path);
        // A missing resource is reported as an IOException, which loadTheme wraps like any read
        // failure.
        if (in == null) {
            throw new IOException("Missing theme resource " + path);
        }
        try {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } finally {
            // The stream is closed whether loading succeeds or throws.
            in.close();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    public ThemeColorMap getThemeColorMap() {
        // Callers get a new ThemeColorMap object built from this theme's map, not the field
        // itself.
        return new ThemeColorMap(mThemeColorMap);
    }

    public void setPrimaryFont(FontUIResource font) {
        // From then on, the font getters return this font and fonts derived from it.
        mPrimaryFont = font;
    }

    @Override
    public void addCustomEntriesToTable(UIDefaults table) {
        // Metal's own entries go in first, so an override with the same key replaces them.
        super.addCustomEntriesToTable(table);
        for (Iterator i = mOverrides.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            table.put(entry.getKey(), entry.getValue());
        }
    }

    private ColorUIResource getStandardColor(ThemeColorMap.ThemeKey key, ColorUIResource fallback) {
        // Shared by the nine standard colour getters. A key absent from the map falls back to the
        // DefaultMetalTheme colour passed in.
        ColorUIResource color = mThemeColorMap.get(key);
        return color == null ? fallback : color;
    }

    @Override
    public ColorUIResource getPrimary1() {
        // The fallback argument is evaluated before the lookup, so super's colour is fetched on
        // every call, even when the map has the key.
        return getStandardColor(ThemeColorMap.PRIMARY_1_KEY, super.getPrimary1());
    }

    @Override
    public ColorUIResource getPrimary2() {
        return getStandardColor(ThemeColorMap.PRIMARY_2_KEY, super.getPrimary2());
    }

    @Override
    public ColorUIResource getPrimary3() {
        return getStandardColor(ThemeColorMap.PRIMARY_3_KEY, super.getPrimary3());
    }

    @Override
    public ColorUIResource getSecondary1() {
        return getStandardColor(ThemeColorMap.SECONDARY_1_KEY, super.getSecondary1());
    }

    @Override
    public ColorUIResource getSecondary2() {
        return getStandardColor(ThemeColorMap.SECONDARY_2_KEY, super.getSecondary2());
    }

    @Override
    public ColorUIResource getSecondary3() {
        return getStandardColor(ThemeColorMap.SECONDARY_3_KEY, super.getSecondary3());
    }

    @Override
    public ColorUIResource getWhite() {
        return getStandardColor(ThemeColorMap.WHITE_KEY, super.getWhite());
    }

    @Override
    public ColorUIResource getBlack() {
        return getStandardColor(ThemeColorMap.BLACK_KEY, super.getBlack());
    }

    @Override
    public ColorUIResource getInactiveControlTextColor() {
        return getStandardColor(ThemeColorMap.INACTIVE_CONTROL_TEXT_KEY, super.getInactiveControlTextColor());
    }

    @Override
    public FontUIResource getControlTextFont() {
        // Control, menu, system and user text all return the primary font unchanged.
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getSystemTextFont() {
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getUserTextFont() {
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getWindowTitleFont() {
        // Bold variant of the primary font, at the same size.
        return new FontUIResource(mPrimaryFont.deriveFont(Font.BOLD));
    }

    @Override
    public FontUIResource getSubTextFont() {
        // Two points smaller, so the 12-point default gives 10 and the 16-point supported font
        // gives 14.
        return new FontUIResource(mPrimaryFont.deriveFont(mPrimaryFont.getSize2D() - 2));
    }

    /**
     * Themes are equal when they have the same name, colours, overrides and font.
     */
    @Override
    public boolean equals(Object obj) {
        // Also false for null, since instanceof is false for null.
        if (!(obj instanceof SyrobexTheme)) {
            return false;
        }
        SyrobexTheme other = (SyrobexTheme) obj;
        // Colours are compared through the getAllColors results of both maps, not through the
        // ThemeColorMap objects themselves.
        return mName.equals(other.mName) && mThemeColorMap.getAllColors().equals(other.mThemeColorMap.getAllColors())
            && mOverrides.equals(other.mOverrides) && mPrimaryFont.equals(other.mPrimaryFont);
    }

    @Override
    public int hashCode() {
        // Based on the name alone, which equal themes share, so it agrees with equals.
        return mName.hashCode();
    }

    private static Color getCustomColor(String key, Color fallback) {
        // Reads the installed Metal theme on each call, so the answer follows theme switches.
        MetalTheme theme = MetalLookAndFeel.getCurrentTheme();
        // Only a theme of this class has a colour map to search. Any other theme, or a missing
        // key, gives the fallback.
        if (theme instanceof SyrobexTheme) {
            Color color = ((SyrobexTheme) theme).mThemeColorMap.get(new ThemeColorMap.ThemeKey(key, ""));
            if (color != null) {
                return color;
            }
        }
        return fallback;
    }

    /**
     * The percentage of grey GrayFilter mixes into disabled icons.
     */
    public static int getDisabledIconGrayIntensity() {
        // A constant, the same for every theme.
        return DISABLED_ICON_GRAY_INTENSITY;
    }

    public static Font getMenuAcceleratorTextFont() {
        MetalTheme theme = MetalLookAndFeel.getCurrentTheme();
        // The sub text font of the current theme; with this class that is the primary font two
        // points smaller.
        return theme.getSubTextFont();
    }

    public static Color getAboutFontFeatureDisableColor() {
        // Each accessor below follows this pattern. The string names a custom colour key in the
        // current theme's map, and the second argument is returned when that key is absent.
        return getCustomColor("aboutFontFeatureDisableColor", new Color(128, 128, 128));
    }

    public static Color getAboutFontFeatureEnableColor() {
        return getCustomColor("aboutFontFeatureEnableColor", new Color(0, 0, 0));
    }

    public static Color getAlmRotationControlDeselectedColor() {
        return getCustomColor("almRotationControlDeselectedColor", new Color(160, 160, 160));
    }

    public static Color getAlmRotationControlSelectedColor() {
        return getCustomColor("almRotationControlSelectedColor", new Color(102, 178, 255));
    }

    public static Color getButtonBackground() {
        return getCustomColor("buttonBackground", new Color(238, 238, 238));
    }

    public static Color getButtonForeground() {
        return getCustomColor("buttonForeground", new Color(0, 0, 0));
    }

    public static Color getChatHyperlinkColor() {
        return getCustomColor("chatHyperlinkColor", new Color(0, 0, 238));
    }

    public static Color getComboBoxSelectionBackgroundColor() {
        return getCustomColor("comboBoxSelectionBackgroundColor", new Color(184, 207, 229));
    }

    public static Color getCurrentAccessionOrPatientIdMismatchColor() {
        return getCustomColor("currentAccessionOrPatientIdMismatchColor", new Color(255, 0, 0));
    }

    public static Color getDueInOverdueColumnColor() {
        // The overdue and warning columns have separate keys, each with its own fallback.
        return getCustomColor("dueInOverdueColumnColor", new Color(255, 80, 80));
    }

    public static Color getDueInWarningColumnColor() {
        return getCustomColor("dueInWarningColumnColor", new Color(255, 200, 0));
    }

    public static Color getEmergencyImpressionAlertColor() {
        return getCustomColor("emergencyImpressionAlertColor", new Color(255, 0, 0));
    }

    public static Color getGroupBorderFontColorColor() {
        return getCustomColor("groupBorderFontColorColor", new Color(0, 0, 0));
    }

    public static Color getGroupBorderHighlightColor() {
        return getCustomColor("groupBorderHighlightColor", new Color(255, 255, 255));
    }

    public static Color getGroupBorderShadowColor() {
        return getCustomColor("groupBorderShadowColor", new Color(128, 128, 128));
    }

    public static Color getIncomingChatMessageForeground() {
        return getCustomColor("incomingChatMessageForeground", new Color(0, 0, 160));
    }

    public static Color getInfoDisableFontColor() {
        return getCustomColor("infoDisableFontColor", new Color(128, 128, 128));
    }

    public static Color getInfoEnableFontColor() {
        return getCustomColor("infoEnableFontColor", new Color(0, 0, 0));
    }

    public static Color getMostRecentPriorStudyBackgroundColor() {
        // The five Plus keys that follow continue this series, each with a different fallback
        // background.
        return getCustomColor("mostRecentPriorStudyBackgroundColor", new Color(255, 255, 180));
    }

    public static Color getMostRecentPriorStudyPlus1BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus1BackgroundColor", new Color(200, 255, 200));
    }

    public static Color getMostRecentPriorStudyPlus2BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus2BackgroundColor", new Color(200, 230, 255));
    }

    public static Color getMostRecentPriorStudyPlus3BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus3BackgroundColor", new Color(255, 210, 170));
    }

    public static Color getMostRecentPriorStudyPlus4BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus4BackgroundColor", new Color(230, 200, 255));
    }

    public static Color getMostRecentPriorStudyPlus5BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus5BackgroundColor", new Color(210, 210, 210));
    }

    public static Color getNonDictatableHighlighterColor() {
        return getCustomColor("nonDictatableHighlighterColor", new Color(200, 200, 200));
    }

    public static Color getOutgoingChatMessageForeground() {
        return getCustomColor("outgoingChatMessageForeground", new Color(0, 110, 0));
    }

    public static Color getPhoneRequestActionMessageForeground() {
        return getCustomColor("phoneRequestActionMessageForeground", new Color(160, 0, 160));
    }

    public static Color getPreviewPaneBackgroundColor() {
        return getCustomColor("previewPaneBackgroundColor", new Color(255, 255, 255));
    }

    public static Color getPreviewPaneBorderColor() {
        return getCustomColor("previewPaneBorderColor", new Color(160, 160, 160));
    }

    public static Color getPreviewPaneLabelTextColor() {
        return getCustomColor("previewPaneLabelTextColor", new Color(90, 90, 90));
    }

    public static Color getPreviewPaneValueTextColor() {
        return getCustomColor("previewPaneValueTextColor", new Color(0, 0, 0));
    }

    public static Color getPriority2HighlightColor() {
        return getCustomColor("priority2HighlightColor", new Color(255, 230, 150));
    }

    public static Color getPriority2TextColor() {
        return getCustomColor("priority2TextColor", new Color(0, 0, 0));
    }

    public static Color getRadialMenuFillColor() {
        return getCustomColor("radialMenuFillColor", new Color(230, 230, 230));
    }

    public static Color getRadialMenuLineColor() {
        return getCustomColor("radialMenuLineColor", new Color(100, 100, 100));
    }

    public static Color getRadialMenuSelectedColor() {
        return getCustomColor("radialMenuSelectedColor", new Color(102, 178, 255));
    }

    public static Color getRelevantCheckboxIconDisabledColor() {
        return getCustomColor("relevantCheckboxIconDisabledColor", new Color(170, 170, 170));
    }

    public static Color getReportHyperlinkColor() {
        return getCustomColor("reportHyperlinkColor", new Color(0, 0, 238));
    }

    public static Color getReportViewerBackground() {
        return getCustomColor("reportViewerBackground", new Color(255, 255, 255));
    }

    public static Color getReportViewerForeground() {
        return getCustomColor("reportViewerForeground", new Color(0, 0, 0));
    }

    public static Color getRoutineCaseHighlightColor() {
        // Routine and stat cases each have a highlight key and a text key.
        return getCustomColor("routineCaseHighlightColor", new Color(255, 255, 255));
    }

    public static Color getRoutineCaseTextColor() {
        return getCustomColor("routineCaseTextColor", new Color(0, 0, 0));
    }

    public static Color getStatCaseHighlightColor() {
        return getCustomColor("statCaseHighlightColor", new Color(255, 170, 170));
    }

    public static Color getStatCaseTextColor() {
        return getCustomColor("statCaseTextColor", new Color(0, 0, 0));
    }

    public static Color getStudyFromOtherOrderColor() {
        return getCustomColor("studyFromOtherOrderColor", new Color(0, 0, 200));
    }

    public static Color getSystemChatMessageForeground() {
        return getCustomColor("systemChatMessageForeground", new Color(128, 128, 128));
    }

    public static Color getTextfieldColumnFilterActiveBackground() {
        return getCustomColor("textfieldColumnFilterActiveBackground", new Color(255, 255, 200));
    }

    public static Color getTreeSelectionBackground() {
        return getCustomColor("treeSelectionBackground", new Color(184, 207, 229));
    }

    public static Color getWorklistAreaBorderColor() {
        return getCustomColor("worklistAreaBorderColor", new Color(128, 128, 128));
    }

    public static Color getWorklistAssignmentSuspendedBackgroundColor() {
        // Like every accessor above, this falls back when the current theme lacks the key or is
        // not of this class.
        return getCustomColor("worklistAssignmentSuspendedBackgroundColor", new Color(255, 200, 120));
    }
}
