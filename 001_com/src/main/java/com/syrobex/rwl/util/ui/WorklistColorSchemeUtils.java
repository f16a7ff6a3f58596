/*
 * Colour schemes for worklist labels and values. Each is either the standard key-value metadata
 * scheme or one built from the theme's related-order font colour, with labels drawn in a darker
 * shade of that colour. A fixed scheme for header boxes uses the preview pane border colour.
 */
package com.syrobex.rwl.util.ui;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;

import java.awt.Color;

public class WorklistColorSchemeUtils {
  /**
   * Built once when the class loads, so later theme changes do not affect it.
   */
  public static final UiColorScheme PRT_HEADER_BOX_SCHEME = UiColorSchemeFactory.createScheme(null, null,
      SyrobexTheme.getPreviewPaneBorderColor());

  public static UiColorScheme createLabelColorScheme(boolean useKeyValueLabelColorScheme) {
    return useKeyValueLabelColorScheme ? KeyValuePanelFactory.DEFAULT_METADATA_LABEL_SCHEME
        : UiColorSchemeFactory.createScheme(getRelatedOrderForegroundColor().darker(), null, null);
  }

  public static UiColorScheme createValueColorScheme(boolean useKeyValueValueColorScheme) {
    return useKeyValueValueColorScheme ? KeyValuePanelFactory.DEFAULT_METADATA_VALUE_SCHEME
        : UiColorSchemeFactory.createScheme(getRelatedOrderForegroundColor(), null, null);
  }

  public static Color getRelatedOrderForegroundColor() {
    // Color.BLACK is passed as the fallback for this theme key.
    return ThemeUtils.getThemeColor("Prior.Overlay.Font.Color", Color.BLACK);
  }
}
