package GuiUtilities.Util;

import javax.swing.JButton;

/**
 * Implemented by classes that expose a default button.
 *
 */
public interface DefaultButtonProvider {

    /**
     * Returns the button meant to be the default for its container.
     */
    public JButton getDefaultButton();

}
