/*
 * Opens the About and Release Notes dialogs for the main frame in response to action commands. On
 * macOS it also binds about() to the application's About menu item through OSXAdapter. The method
 * is looked up by reflection during construction, and a registration failure is printed to
 * standard error without stopping construction.
 */
package Viewer.Handler;

import MelvaVo.AboutDialog;
import MelvaVo.ReleaseNotesDialog;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.event.ActionEvent;

public class AboutDialogHandler extends AbstractActionHandler {
	
	private BaseViewerFrame mMainFrame;

	public AboutDialogHandler(BaseViewerFrame mainFrame) {
		mMainFrame = mainFrame;
		registerForMacOSXEvents();
    }

	/**
	 * Commands other than ABOUT and RELEASE-NOTES fall through and are ignored.
	 */
	public void executeAction(ActionEvent event) {
		if(event.getActionCommand().equals("ABOUT"))
			about();
		else if(event.getActionCommand().equals("RELEASE-NOTES")) {
			new ReleaseNotesDialog(mMainFrame);
		}
	}

	public void about() {
	  	AboutDialog about = new AboutDialog(mMainFrame);
    }

	public void registerForMacOSXEvents() {
	    if (PlatformUtilities.isMacOSX()) {
	        try {
	            // Register about() as the handler for the application's About menu item
	            OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod("about", (Class[])null));
	        } catch (Exception e) {
	            System.err.println("Error while loading the OSXAdapter:");
	            e.printStackTrace();
	       }
	    }
	}
	
}
