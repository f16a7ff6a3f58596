/*
 * Shows message dialogs for the controller, so the display can be swapped.
 */
package Viewer.KeyImage;

import java.awt.Component;

interface MessageDisplayer
{
	public void showMessage(Component parent,
			Object message, String title, int messageType);
}
