/*
 * Default MessageDisplayer that passes every argument unchanged to
 * MultiMonitorOptionDialog.showMessageDialog.
 */
package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.Component;

class MultiMonitorMessageDisplayer implements MessageDisplayer
{
	@Override
	public void showMessage(Component parent, Object message, String title, int messageType) {
		MultiMonitorOptionDialog.showMessageDialog(parent, message, title, messageType);
	}
}
