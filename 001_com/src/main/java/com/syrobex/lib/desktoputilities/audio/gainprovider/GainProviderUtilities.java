/*
 * Turns a configured initial gain string into a gain provider. Null or "auto" gives a changeable
 * provider that starts at the default, and any other text gives a fixed provider.
 */
package com.syrobex.lib.desktoputilities.audio.gainprovider;

import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControllers;
import com.syrobex.lib.logging.DebugUtilities;

public class GainProviderUtilities {
	
	// default is 50%
	public static final float DEFAULT_MICROPHONE_GAIN = 0.5f;
	public static final String AUTO_MODE_VALUE = "auto";

    public static GainProvider createDefaultGainProvider() {
    	return createGainProvider(Float.toString(DEFAULT_MICROPHONE_GAIN));
    }
	
	public static GainProvider createGainProvider(String initialGain) {
		// "auto" is matched after trimming and ignoring case, so " AUTO " also selects the
		// changeable provider.
		if (initialGain == null || isInAutoMode(initialGain)) {
			return new MutableGainProvider();	
		}
		Float parsedGain;
		try {
			// Parsed values are clamped to the allowable range, e.g. "0.05" becomes 0.1 and "1.5"
			// becomes 1.0. Text that does not parse, such as "50%", falls back to 0.5.
			parsedGain = Float.parseFloat(initialGain);
			if (parsedGain < GainControllers.MINIMUM_ALLOWABLE_GAIN_PERCENT) {
				DebugUtilities.printError("Rejecting the initial gain supplied by the site configuration: " +
						parsedGain + " since it is less than the minimum allowed: " +
						GainControllers.MINIMUM_ALLOWABLE_GAIN_PERCENT +
						". The minimum allowable value will be used instead.");
				parsedGain = GainControllers.MINIMUM_ALLOWABLE_GAIN_PERCENT;
			} else if (parsedGain > GainControllers.MAXIMUM_ALLOWABLE_GAIN_PERCENT) {
				DebugUtilities.printError("Rejecting the initial gain supplied by the site configuration: " +
						parsedGain + " since it is more than the maximum allowed: " +
						GainControllers.MAXIMUM_ALLOWABLE_GAIN_PERCENT +
						". The maximum allowable value will be used instead.");
				parsedGain = GainControllers.MAXIMUM_ALLOWABLE_GAIN_PERCENT;
			}
		}
		catch (NumberFormatException e) {
			DebugUtilities.printException("There was a problem parsing the initial gain from the site configuration: \"" + 
					initialGain + "\", the default value of: " + DEFAULT_MICROPHONE_GAIN + " will be used instead.", e);
			parsedGain = DEFAULT_MICROPHONE_GAIN;
		}
		// Every input other than null or "auto" ends here, so createDefaultGainProvider yields a
		// fixed provider at 0.5.
		return new ImmutableGainProvider(parsedGain);
	}
	
	private static boolean isInAutoMode(String initialGain) {
		return AUTO_MODE_VALUE.equalsIgnoreCase(initialGain.trim());
	}
	
}
