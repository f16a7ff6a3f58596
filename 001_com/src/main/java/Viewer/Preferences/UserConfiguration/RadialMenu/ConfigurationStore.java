/*
 * Persists radial menu configurations per modality; setConfiguration takes the modality from the
 * configuration itself, not from a separate argument.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

public interface ConfigurationStore {

	RadialMenuConfiguration getConfiguration(LogicalModality modality);

	void setConfiguration(RadialMenuConfiguration configuration);

	void resetConfiguration(LogicalModality modality);
}
