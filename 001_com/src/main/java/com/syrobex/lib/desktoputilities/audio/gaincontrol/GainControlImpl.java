/*
 * Adjusts the VOLUME control of a microphone line between a fixed minimum and maximum, and records
 * each successful step in a gain provider so the value can be reapplied later. Increase and
 * decrease first read the control's raw value and compare it with the bounds, then apply a
 * relative change through the recorder utilities. Restore sets the line back to the percentage the
 * provider holds. Instances come only from createGainControl, which rejects bounds that are not
 * strictly ordered.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

import com.syrobex.lib.desktoputilities.audio.RecorderUtilities;
import com.syrobex.lib.desktoputilities.audio.VolumeControlException;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.logging.DebugUtilities;

import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;

class GainControlImpl implements GainControl {
	/**
	 * close() closes this line, and every read and change goes through its VOLUME control.
	 */
	private final Line mMicGainControlLine;
	private final float mMinimumGain;
	private final float mMaximumGain;
	private final GainProvider mInitialGainProvider;

	private GainControlImpl(Line micGainControlLine, float minimumGain, float maximumGain, GainProvider initialGainProvider) {
		super();
		mMicGainControlLine = micGainControlLine;
		mMaximumGain = maximumGain;
		mMinimumGain = minimumGain;
		mInitialGainProvider = initialGainProvider;
	}

	/**
	 * The bound is tested on the value before the step, so a value just under the maximum still
	 * receives the full step.
	 */
	@Override
	public void increaseGain(int gainCoeff) {
		float currentGain = extractAbsoluteGain();
		if (currentGain < mMaximumGain) {
			DebugUtilities.printTrace("Increasing the gain by " + gainCoeff + " percent (current gain is " + currentGain + ").");
			doGainAdjustment(gainCoeff);
			DebugUtilities.printTrace("New gain is " + extractAbsoluteGain() + ".");
		} else {
			DebugUtilities.printTrace("Cannot increase gain, the current gain, " + currentGain + ", is already at its maximum value"
					+ " (" + mMaximumGain + ").");
		}
	}
	
	/**
	 * The cast is unchecked, and getControl throws IllegalArgumentException when the line has no
	 * VOLUME control. The value is in the control's own units, like the two bounds.
	 */
	private float extractAbsoluteGain() {
		FloatControl control = (FloatControl) mMicGainControlLine.getControl(FloatControl.Type.VOLUME);
		return control.getValue();
	}

	@Override
	public void decreaseGain(int gainCoeff) {
		float currentGain = extractAbsoluteGain();
		if (currentGain > mMinimumGain) {
			DebugUtilities.printTrace("Decreasing the gain by " + gainCoeff + " percent (current gain is " + currentGain + ").");
			doGainAdjustment(-gainCoeff);
			DebugUtilities.printTrace("New gain is " + extractAbsoluteGain() + ".");
		} else {
			// At or below the minimum, the gain is set back to the provider's stored value instead
			// of being lowered further.
			restoreLastGain();
			DebugUtilities.printTrace("Cannot decrease gain, the current gain, " + currentGain + ", is already at its minimum value"
					+ " (" + mMinimumGain + ").");
		}
	}
	
	@Override
	public void restoreLastGain() {
		// The provider holds a fraction, e.g. 0.5 for 50%, which is why the error message
		// multiplies it by 100.
		float gain = mInitialGainProvider.getGain();
		DebugUtilities.printDebug("Restoring the gain to the last value of " + gain + ".");
		try {
			RecorderUtilities.setVolumeByPercent(mMicGainControlLine, gain);
		}
		catch (IllegalArgumentException e) {
			printRestoreLastGainException(gain, e);
		}
		catch (VolumeControlException e) {
			printRestoreLastGainException(gain, e);
		}
	}

	@Override
	public void close() {
		mMicGainControlLine.close();
	}

	/**
	 * Reports a percentage-based figure from the recorder utilities, whereas the bound checks use
	 * the raw control value.
	 */
	@Override
	public float getCurrentGain() throws VolumeControlException {
		return RecorderUtilities.getVolumeByPercent(mMicGainControlLine);
	}

	static GainControl createGainControl(Line line, float minimumGain, float maximumGain,
			GainProvider initialGainProvider) throws GainControlException {
		if (maximumGain > minimumGain) {
			return new GainControlImpl(line, minimumGain, maximumGain, initialGainProvider);
		}
		throw new GainControlException("The maximum gain has to be greater than the minimum gain.");
	}
	
	private void doGainAdjustment(int gainCoeff) {
        try {
            // The integer percentage becomes a fraction, e.g. 4 becomes 0.04. The returned gain is
            // stored so that restoreLastGain returns to it. If the step fails, it is only logged
            // and the provider keeps its earlier gain.
            float newGain = RecorderUtilities.adjustVolumeBy(mMicGainControlLine, gainCoeff / 100f);
            mInitialGainProvider.setGain(newGain);
        }
        catch (IllegalArgumentException e) {
            printGainAdjustmentException(gainCoeff, e);
        }
        catch (VolumeControlException e) {
            printGainAdjustmentException(gainCoeff, e);
        }
    }
	
	private static void printGainAdjustmentException(int gainCoeff, Exception e) {
		DebugUtilities.printException("Cannot apply the following gain adjustment " + gainCoeff + "%.", e);
	}

	private static void printRestoreLastGainException(float gain, Exception e) {
		DebugUtilities.printException("Cannot restore gain to " + (int)(gain*100) + "%.", e);
	}
}
