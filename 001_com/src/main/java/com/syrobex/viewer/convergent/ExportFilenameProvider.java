/*
 * Maps an instance UID to a file inside the export directory of its PresentationStateFile, and
 * rejects names that resolve outside that directory.
 */
package com.syrobex.viewer.convergent;

import com.syrobex.lib.dicomtools.FilenameProvider;

import java.io.File;
import java.io.IOException;

class ExportFilenameProvider implements FilenameProvider {
	
	final PresentationStateFile presentationState;

	ExportFilenameProvider(PresentationStateFile presentationState) {
		this.presentationState = presentationState;
	}

	@Override
	public File getFilename(String instanceUid) throws IOException {
		String directory = presentationState.exportDirectory;
		File file = new File(directory, instanceUid);
		// A null directory is checked against the canonical current directory, and the file is
		// then resolved relative to it.
		File base = new File(directory == null ? "" : directory).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as /exp2 from passing the prefix test for
		// /exp.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		// Example: directory /exp and name ../x canonicalize to /x, which fails the prefix test
		// and throws; name 1.2 gives /exp/1.2 and passes.
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Export file name " + instanceUid + " is outside of the export directory " + base.getPath());
		}
		return file;
	}
}
