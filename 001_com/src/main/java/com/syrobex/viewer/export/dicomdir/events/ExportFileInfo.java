/*
 * Holds one exported file, its ExportResult for display, and a deleteAfter flag. All fields are
 * final and are set only in the constructor.
 */
package com.syrobex.viewer.export.dicomdir.events;

import MelvaVo.ExportResult;

import java.io.File;

public class ExportFileInfo {
	public final File file;
	public final ExportResult display;
	public final boolean deleteAfter;
	
	public ExportFileInfo(File file, ExportResult display, boolean deleteAfter) {
		this.file = file;
		this.display = display;
		this.deleteAfter = deleteAfter;
	}	
}
