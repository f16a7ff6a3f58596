/*
 * Builds staging paths beside a folder by appending _todelete_, a millisecond timestamp and a
 * running counter, e.g. CFusion_todelete_<yyMMddHHmmssSSS>_0.
 */
package com.syrobex.viewer.convergent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class TodeletePaths {
	
	private TodeletePaths() {
	}
	
	private static volatile long counter = 0;	
	private static final String TODELETE_MARKER = "_todelete_";

	static String createTimestampedPath(File _anyFolder) {			
		String timestamp = new SimpleDateFormat("yyMMddHHmmssSSS").format(
				Calendar.getInstance().getTime());
		
		return _anyFolder.getAbsolutePath() + TODELETE_MARKER + timestamp + "_" + counter++;
	}
}
