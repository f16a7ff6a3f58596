/*
 * Gives the font colour for a feature row in the About dialog: one theme colour for enabled
 * features, another for disabled.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;

class FeatureColorSupplier implements ThemeColorProvider {
	final boolean enabled;
	final AboutDialog owner;

	FeatureColorSupplier(AboutDialog owner, boolean enabled) {
		this.owner = owner;
		this.enabled = enabled;
	}

	@Override
	public Color getColor() {
		// The enabled flag is fixed at construction.
		return enabled ? SyrobexTheme.getAboutFontFeatureEnableColor() : SyrobexTheme.getAboutFontFeatureDisableColor();
	}
}
