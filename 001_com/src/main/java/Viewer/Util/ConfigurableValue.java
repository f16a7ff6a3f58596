/*
 * Exposes a value together with a flag saying whether it is enabled.
 */
package Viewer.Util;

public interface ConfigurableValue{

	Object getValue();
	boolean isEnabled();
}
