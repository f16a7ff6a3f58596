/*
 * Reads and writes a radial menu configuration for a given modality, keyed by that modality.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

public interface ConfigurationSource {

	RadialMenuConfiguration getConfiguration(LogicalModality modality);

	void setConfiguration(LogicalModality modality, RadialMenuConfiguration configuration);

}
