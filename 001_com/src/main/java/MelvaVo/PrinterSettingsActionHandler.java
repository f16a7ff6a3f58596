/*
 * When the action fires, it asks the owning print menu extender to open the printer settings; the
 * event itself is not used.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class PrinterSettingsActionHandler extends AbstractActionHandler {

	 final PrintMenuExtender owner;

	    PrinterSettingsActionHandler(PrintMenuExtender printmenuextender) {
	        owner = printmenuextender;
	    }

	    @Override
	    public void executeAction(ActionEvent actionevent) {
	        owner.openPrinterSettings();
	    }
}
