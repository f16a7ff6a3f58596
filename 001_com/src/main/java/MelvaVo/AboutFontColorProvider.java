package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;

/**
* Provides a themed font color for a label in the About dialog.
*/
class AboutFontColorProvider implements ThemeColorProvider {
	/**
	* Creates a provider for the given dialog.
	*/
	AboutFontColorProvider(AboutDialog owner) { this.owner = owner; }
	
	/**
	* Returns the theme's About feature-enable font color.
	*/
	@Override
	public Color getColor() {
		// The color is read from the theme on every call rather than cached, so a label refreshed
		// after a look-and-feel change picks up the new theme's value.
		return SyrobexTheme.getAboutFontFeatureEnableColor();
	}
	
	/**
	 * Kept only as a back-reference; getColor never reads it.
	 */
	final AboutDialog owner;
}
