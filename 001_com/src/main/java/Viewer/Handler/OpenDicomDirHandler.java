/*
 * On the OPEN-FILE command, lets the user pick a DICOMDIR file in a file chooser. If a file is
 * chosen, its path is logged and the file is handed to a DicomDirOpenThread, so the session opens
 * off the calling thread. The frame field is package-visible because that thread reads the current
 * session from it.
 */
package Viewer.Handler;

import GuiUtilities.Util.EnhancedJFileChooser;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class OpenDicomDirHandler extends AbstractActionHandler {

	BaseViewerFrame mainFrame;

	public OpenDicomDirHandler(BaseViewerFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void executeAction(ActionEvent event) {
		if(!event.getActionCommand().equals("OPEN-FILE"))
			return;
		
		openFile();
	}

	public void openFile() {
		File file = chooseFile();
		if(file == null)
			return;

		// A cancelled chooser returns null above, so this runs only for an approved selection.
		DebugManager.getDefault().printTrace("====[ Opening DICOMDIR File located at: " + file.getPath() + " ]====");
		new DicomDirOpenThread(this, file).start();
	}
	
	// Shows a dialog box to select a DICOMDIR file; returns null if cancelled.
	private File chooseFile() {
		JFileChooser chooser = new EnhancedJFileChooser();
		// The all-files filter stays available beside the DICOMDIR filter, which is set as the
		// selected one.
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileFilter(new DicomDirFileFilter(this));
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle(ViewerLocalization.getLocalizedString("OpenFileHandler.OpenFile.FileBrowser.Title"));
		if(chooser.showOpenDialog(mainFrame) != JFileChooser.APPROVE_OPTION)
			return null;
		
		// Because all files can be shown, the returned file is not guaranteed to be named
		// DICOMDIR.
		return chooser.getSelectedFile();
	}

}
