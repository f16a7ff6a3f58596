/*
 * Holds one shared box color scheme, built from the theme's preview pane background and border
 * colors, with null passed as the first scheme argument.
 */
package com.syrobex.lib.desktoputilities.util;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;

public class ColorSchemeUtils {

    public static final UiColorScheme DEFAULT_BOX_SCHEME = UiColorSchemeFactory.createScheme(null, SyrobexTheme.getPreviewPaneBackgroundColor(),
            SyrobexTheme.getPreviewPaneBorderColor());

}
