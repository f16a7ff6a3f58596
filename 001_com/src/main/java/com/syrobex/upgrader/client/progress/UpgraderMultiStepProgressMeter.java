/*
 * Narrows the library's multi-step progress meter so that each step meter it hands out is an
 * UpgraderProgress. Progress fractions go to the current step's meter, while status text always
 * goes straight to the global progress given at construction. The constructor passes that same
 * global progress to the parent with a weight of 1.0.
 */
package com.syrobex.upgrader.client.progress;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;

public class UpgraderMultiStepProgressMeter extends MultiStepProgressMeter {

	final UpgraderProgress mGlobalProgress;
	
	public UpgraderMultiStepProgressMeter(UpgraderProgress globalProgress) {
		super(globalProgress, 1.0);
		mGlobalProgress = globalProgress;
	}
	
	@Override
	public UpgraderProgress advanceToNextStep(double fraction) {
		return (UpgraderProgress)super.advanceToNextStep(fraction);
	}
	
	@Override
	public UpgraderProgress getStepMeter() {
		final ProgressMeter stepMeter = super.getStepMeter();

		// Wraps the plain step meter: advancing moves only this step, but status skips the step
		// and is set on the global progress.
		return new UpgraderProgress() { 

				@Override
				public void advanceMeter(double fraction) {
					stepMeter.advanceMeter(fraction);
				}	

				@Override
				public void setStatus(String status) {
					mGlobalProgress.setStatus(status);
				}
		}; 
	}

	public void setStatus(String status) {
		mGlobalProgress.setStatus(status);
	}
}
