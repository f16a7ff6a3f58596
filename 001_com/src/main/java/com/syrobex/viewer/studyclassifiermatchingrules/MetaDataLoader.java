/*
 * Background task that waits up to 20 seconds for options.isModalityRequired to become true, then
 * returns text that MetaDataCallback reads as an error message. On timeout it logs a warning and
 * returns a connection-failure message. Otherwise it returns options.getPlaceholder(), which
 * counts as success only if ValidatorUtils.isValid accepts it.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.Callable;

class MetaDataLoader implements Callable<String> {
	
	final MatchingRuleOptions options;
	final MatchingRuleDialog dialog;

	MetaDataLoader(MatchingRuleDialog dialog, MatchingRuleOptions options) {
		this.dialog = dialog;
		this.options = options;
	}

	@Override
	public String call() throws Exception {
		long startTime = System.currentTimeMillis();
		// spin until the options are ready or 20 seconds have passed
		while (!options.isModalityRequired()) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed >= 20000L) {
				break;
			}
		}
		
		// Checked again because the loop ends either on this condition or on the time limit.
		if (!options.isModalityRequired()) {
			DebugUtilities.printWarning("Timeout while attempting to retrieve study classifier meta-data.");
			return "<html>Failed to connect to server. <br> Please contact your PACS administrator for assistance</html>";
		}
		
		return options.getPlaceholder();
	}
}
