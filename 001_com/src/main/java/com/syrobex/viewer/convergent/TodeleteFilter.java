/*
 * Accepts names that begin with the target folder's name followed by _todelete_, the marker
 * TodeletePaths appends.
 */
package com.syrobex.viewer.convergent;

import java.io.File;
import java.io.FilenameFilter;

final class TodeleteFilter implements FilenameFilter {
	
	final File target;

	TodeleteFilter(File _target) {
		this.target = _target;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith(target.getName() + "_todelete_");
	}		
}
