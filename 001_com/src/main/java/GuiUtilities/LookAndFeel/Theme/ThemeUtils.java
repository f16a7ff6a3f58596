package GuiUtilities.LookAndFeel.Theme;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.SyrobexMetalLookAndFeel;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

public final class ThemeUtils
{
    private ThemeUtils()
    {
    }

    public static void changeTheme (final MetalThemeFactory.Theme theme, final FontUIResource font)
    {
        changeTheme (MetalThemeFactory.getTheme(theme), font);
    }

    public static void changeTheme (final SyrobexTheme theme, final FontUIResource font)
    {
        // The font is set before the equality check, so it is applied to the theme object even
        // when the theme is not reinstalled.
        theme.setPrimaryFont(font);

        // Reinstalling the current theme is skipped, which avoids a full UI refresh for no visible
        // change.
        if (theme.equals(SyrobexMetalLookAndFeel.getCurrentTheme()))
        {
            return;
        }

        DebugManager.getDefault().printTrace("    Changing theme to ["+theme.getName()+" FontSize="+font.getSize()+"]");

        ThemeUtils.installTheme(theme);
    }

    public static void installTheme(final MetalThemeFactory.Theme theme)
    {
        ThemeUtils.installTheme(MetalThemeFactory.getTheme(theme));
    }

    public static void installTheme(final SyrobexTheme theme)
    {
        ThemeUtils.installLookAndFeel(theme);
    }

    public static void refreshTheme()
    {
        for(final Iterator iter = ThemeUtils.getAllWindows().iterator(); iter.hasNext();)
        {
            final Window window=(Window)iter.next();
            // The wait cursor is shown only while this window's tree is updated, then the previous
            // cursor is restored.
            final Cursor preUpdateCursor=window.getCursor();
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            SwingUtilities.updateComponentTreeUI(window);
            window.setCursor(preUpdateCursor);
        }
    }

    private static void installLookAndFeel(final SyrobexTheme theme)
    {
        final Runnable runLater=new Runnable() {
            public void run()
            {
                try
                {
                    // The theme must be set before the look and feel is created and installed,
                    // because Metal reads the current theme when installed.
                    SyrobexMetalLookAndFeel.setCurrentTheme(theme);
                    UIManager.setLookAndFeel(new SyrobexMetalLookAndFeel());
                }
                catch(final UnsupportedLookAndFeelException e)
                {
                    DebugManager.getDefault().printException("Failed to install Look&Feel", e);
                    // If installation fails, open windows are not refreshed and keep their current
                    // UI.
                    return;
                }
                ThemeUtils.refreshTheme();
            }
        };
        try
        {
            // The work runs on the event dispatch thread while the caller waits for it. Any
            // failure is rethrown unchecked, with the cause attached.
            EventQueueUtilities.invokeAndWaitFromAnyThread(runLater);
        }
        catch(final Throwable e)
        {
            final RuntimeException ex=new RuntimeException("Failed to install Look&Feel");
            ex.initCause(e);
            throw ex;
        }
    }

    private static List getAllWindows()
    {
        // Takes a fixed snapshot of the windows open at call time. Windows opened later are not
        // refreshed.
        return CollectionUtilities.finalList(Window.getWindows());
    }

    /**
     * Gets the {@link ThemeColorMap} from a {@link MetalTheme}. 
     * If the {@link MetalTheme} is a {@link SyrobexTheme},
     * it has the added benefit of retrieving custom colors.
     * @param theme
     * a {@link MetalTheme}
     * @return a {@link ThemeColorMap} 
     */
    public static ThemeColorMap extractThemeColorMap(MetalTheme theme)
    {
        if(theme instanceof SyrobexTheme)
        {
            //this has the additional benefit of returning the custom colors too.
            return ((SyrobexTheme)theme).getThemeColorMap();
        }
        // For non-Inteleradheme themes, only the standard colors can be recovered, and the
        // template map is empty.
        ThemeColorMap themeColorMap=new ThemeColorMap(new HashMap());
        themeColorMap.setPrimary1(theme.getPrimaryControlDarkShadow());
        themeColorMap.setPrimary2(theme.getPrimaryControlShadow());
        themeColorMap.setPrimary3(theme.getPrimaryControl());
        themeColorMap.setSecondary1(theme.getControlDarkShadow());
        themeColorMap.setSecondary2(theme.getControlDisabled());
        themeColorMap.setSecondary3(theme.getMenuBackground());
        themeColorMap.setBlack(theme.getPrimaryControlInfo());
        themeColorMap.setWhite(theme.getPrimaryControlHighlight());
        themeColorMap.setInactiveControlTextColor(theme.getInactiveControlTextColor());
        return themeColorMap;
    }
    
    /**
     * @param key
     * the key used to look for a color in the current UI's theme
     * @param defaultColor
     * the default color to return.
     * @return
     * the UI's color for key or defaultColor if none found.
     */
    public static Color getThemeColor(String key, Color defaultColor)
    {
        Color color=UIManager.getColor(key);
        if(color==null)
        {
            return defaultColor;
        }
        return color;
    }
    
    /**
     * Dims the intensity of a color.
     * @param original
     * the original color which we want to dim.
     * @param intensityReduction
     * the amount of intensity to take away. Legal range: [-1,1]. An out-of-range value is equivalent to the corresponding bound.
     * @return
     * A variation of <i>original</i>. The returned Color will be opaque (alpha value 255).
     */
    public static Color dimIntensity(Color original,float intensityReduction)
    {
        float hsb[] = new float[3];
        int r = original.getRed();
        int g = original.getGreen();
        int b = original.getBlue();
        Color.RGBtoHSB(r,g,b,hsb);
        // Despite the name, the value is added to brightness, so a negative value dims. For
        // example, 0.6 with -0.2 gives 0.4, and the result is clamped to [0,1].
        hsb[2] = Math.max(0.0f,Math.min(1.0f,intensityReduction+hsb[2]));
        // getHSBColor always returns an opaque color, so the original alpha is dropped.
        return Color.getHSBColor(hsb[0],hsb[1],hsb[2]);
    }

    public static Color getControlTextColor(boolean enabled)
    {
        return enabled ? SyrobexMetalLookAndFeel.getCurrentTheme().getControlTextColor() : SyrobexMetalLookAndFeel.getCurrentTheme().getInactiveControlTextColor();
    }
}
