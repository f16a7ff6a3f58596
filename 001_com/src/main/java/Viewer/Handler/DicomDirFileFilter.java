/*
 * File chooser filter that lets the user browse folders and see only files named DICOMDIR, with a
 * localized label in the filter list.
 */
package Viewer.Handler;

import MelvaVo.ViewerLocalization;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class DicomDirFileFilter extends FileFilter {


	final OpenDicomDirHandler owner;
	
	DicomDirFileFilter(OpenDicomDirHandler owner)
	{
		this.owner = owner;
	}
	
    //Accept directories and files named DICOMDIR
	public boolean accept(File file) {
		// The name match is exact and case-sensitive, so a file named "dicomdir" is hidden.
		// Directories pass so the user can still navigate.
		return file.isDirectory() || file.getName().equals("DICOMDIR");
    }
	
    public String getDescription() {
    	return ViewerLocalization.getLocalizedString("OpenFileHandler.DicomDirFiles.FileBrowser.FileType.Label");
    }
}
