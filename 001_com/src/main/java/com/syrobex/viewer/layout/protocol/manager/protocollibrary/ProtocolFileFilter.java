package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the ".xml" files that protocols are exported to.
 */
class ProtocolFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
	}

	@Override
	public String getDescription() {
		return "Protocol files (*.xml)";
	}
}
