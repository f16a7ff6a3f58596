package MelvaVo;

import java.awt.Color;

/**
 * Interface for objects which provide a color for a custom component which needs
 * to respond to LAF changes.
 */
interface ThemeColorProvider {
	/**
	 * Returns the appropriate color.
	 */
	Color getColor();
}
