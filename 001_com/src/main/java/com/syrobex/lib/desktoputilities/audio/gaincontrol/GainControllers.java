/*
 * Builds gain controls for the microphone line found by the recorder utilities. The
 * build-and-initialize path narrows the usable range to the upper 90% of the line's VOLUME
 * control. It returns the no-op control for an immutable provider, and otherwise applies the
 * provider's gain before creating the real control.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

import com.syrobex.lib.desktoputilities.audio.RecorderUtilities;
import com.syrobex.lib.desktoputilities.audio.VolumeControlException;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.logging.DebugUtilities;

import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;

////////////////////////////////////////////////////////////////////////////
// Builder method of gain controllers - only this should use the internal API
////////////////////////////////////////////////////////////////////////////
public class GainControllers {
	
	/**
	 * Fractions of the control range or of full volume. They also bound the initial gains accepted
	 * by the gain provider utilities.
	 */
	public static final float MINIMUM_ALLOWABLE_GAIN_PERCENT = 0.1f;
	public static final float MAXIMUM_ALLOWABLE_GAIN_PERCENT = 1.0f;

	private GainControllers() {
	}

	public static GainControl buildAndInitializeGainControl(GainProvider gainProvider) throws GainControlException {
		Line volumeControlLine = RecorderUtilities.findMicrophoneGainControlLine();
		FloatControl gainControl = (FloatControl) volumeControlLine.getControl(FloatControl.Type.VOLUME);
		float maximum = gainControl.getMaximum();
		float minimum = gainControl.getMinimum();
		// A control spanning 0 to 1 gives 0.1, and one spanning -80 to 6 gives -71.4.
		float minimumAllowableGain = minimum + (maximum - minimum) * MINIMUM_ALLOWABLE_GAIN_PERCENT;
		// This is true only when the maximum is below the minimum. Equal bounds pass here but are
		// rejected by createGainControl, because the lower bound then equals the maximum.
		if (maximum < minimumAllowableGain) {
			throw new GainControlException("The maximum gain has to be greater than the minimum gain.");
		}
		// The range test runs first, so a broken control throws even for an immutable provider. An
		// immutable provider leaves the line's volume as it was.
		if (!gainProvider.isMutable()) {
			return GainControl.NULL_GAIN_CONTROL;
		}
		setVolume(gainProvider, volumeControlLine);
		return buildGainControl(volumeControlLine, minimumAllowableGain, maximum, gainProvider);
	}
	
	public static GainControl buildGainControl(Line volumeControlLine, float minimumGain, float maximumGain, GainProvider gainProvider) 
			throws GainControlException {
		DebugUtilities.printTrace("Creating gain control with min " + minimumGain + " and max " + maximumGain);
		return GainControlImpl.createGainControl(volumeControlLine, minimumGain, maximumGain, gainProvider);
	}

	private static void setVolume(GainProvider gainProvider, Line volumeControlLine) {
		float gain = gainProvider.getGain();
		// A failure to set the initial volume is only logged, and the control is still built.
		try {
			RecorderUtilities.setVolumeByPercent(volumeControlLine, gain);
		}
		catch (IllegalArgumentException e) {
			printSetVolumeException(e, gain);
		}
		catch (VolumeControlException e) {
			printSetVolumeException(e, gain);
		}
	}
	
	private static void printSetVolumeException(Exception e, float gain) {
		DebugUtilities.printException("Unable to set the volume to " +  (int)(gain*100) + "%. " + 
						"Will try to use the gain controller anyway.", e);
	}
	
}
