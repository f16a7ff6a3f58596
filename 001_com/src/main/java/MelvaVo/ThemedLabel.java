package MelvaVo;

import javax.swing.JLabel;

/**
* Specialized label which utilize the themed colors.
*/
class ThemedLabel extends JLabel {	
	/**
	* Creates a new instance with the given text and color.
	*/
	ThemedLabel(AboutDialog owner, String text, ThemeColorProvider provider) {
		super(text);
		
		// Cache our arguments
		this.owner = owner;
		// Must be set before any later updateUI call, which reads it.
		colorProvider = provider;
		// JLabel's constructor ran updateUI before the provider was set: the color is applied now.
		updateUI();
	}
		
	/** Updates the label's color scheme. **/
	@Override
	public void updateUI() {
		super.updateUI();
		if (colorProvider == null) {
			return;
		}
		// Reapplied after every look-and-feel change, since super.updateUI installs default colors
		// that would otherwise replace the themed foreground.
		setForeground(colorProvider.getColor());
	}
	
	/**
	 * Stored for reference only; no method here reads it.
	 */
	final AboutDialog owner;
	final ThemeColorProvider colorProvider;
}
