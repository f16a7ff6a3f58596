/*
 * Registers the AquariusNET viewer with its name, executable name, preference launcher path and
 * default executable path, and makes an AquariusNetFeature handler for each viewing frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

public class AquariusNetProvider extends ExternalViewerFeature {
	
	private static final String NAME = "AquariusNET";
	private static final String EXECUTABLE_NAME = "AquariusNetViewer";
	private static final String LAUNCHER_PATH = "/Launch3rdParty/AquariusNet";
	private static final String DEFAULT_EXECUTABLE_PATH = "C:\\AqNetClient\\AquariusNetViewer.exe";
	private static final String ICON_FILE = "aquariusNET_Viewer_24x24.png";

	public AquariusNetProvider() {
		super(NAME, EXECUTABLE_NAME, LAUNCHER_PATH, DEFAULT_EXECUTABLE_PATH);
	}

	/**
	 * The new handler keeps this provider and reads its credentials and server from the given
	 * settings.
	 */
	@Override
	protected ExternalViewerLaunchHandler createAction(ViewingFrame frame, ExternalViewerServerSettings feature) {
		return new AquariusNetFeature(this, frame, feature);
	}

}
