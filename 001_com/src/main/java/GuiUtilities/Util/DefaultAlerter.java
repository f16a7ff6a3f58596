package GuiUtilities.Util;

import java.awt.Toolkit;

/**
 * Default <code>Alerter</code> that issues a warning beep.
 */
public class DefaultAlerter implements Alerter {

	/**
	 * Issue a warning beep.
	 * 
	 * @see Alerter#alert()
	 */
	public void alert() {
		// Uses the platform beep and does nothing more.
		Toolkit.getDefaultToolkit().beep();
	}

}
