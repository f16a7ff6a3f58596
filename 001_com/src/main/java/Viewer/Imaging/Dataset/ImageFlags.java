/*
 * Stores on or off flags per flag type in a map, where a flag never set reads as false.
 */
package Viewer.Imaging.Dataset;

import com.google.common.collect.Maps;

import java.util.Map;

public class ImageFlags {
	private final Map/* <Enum,Boolean> */flags = Maps.newHashMap();

	public void setFlag(ImageFlags.FlagType flag, boolean value) {
		// PRINT_COMPOSER is never stored, so isFlagSet reports it false whatever value was passed.
		if (flag == ImageFlags.FlagType.PRINT_COMPOSER) {
			return;
		}
		flags.put(flag, value);
	}

	public boolean isFlagSet(ImageFlags.FlagType flag) {
		Boolean father = (Boolean) flags.get(flag);
		return (father != null) ? father.booleanValue() : false;
	}

    public enum FlagType {
    	VIEWED_STATUS, KEY_IMAGE, TEACHING_CASE, PRINT_COMPOSER;
    }
}
