/*
 * A progress meter that also takes status text; EMPTY_PROGRESS is a shared instance that ignores
 * both progress and status, for callers that need no reporting.
 */
package com.syrobex.upgrader.client.progress;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

public interface UpgraderProgress extends ProgressMeter {

	public static final UpgraderProgress EMPTY_PROGRESS = new UpgraderProgress() {
		
		@Override
		public void setStatus(String status) {
		}
		
		@Override
		public void advanceMeter(double fractionDone) {
		}
	};
	
	public void setStatus(String status);
}
