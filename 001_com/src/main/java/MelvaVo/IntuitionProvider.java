/*
 * Registers the iNtuition viewer with its name, executable name, preference launcher path and
 * default executable path, and makes an IntuitionFeature handler for each viewing frame from the
 * server settings.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

public class IntuitionProvider extends ExternalViewerFeature {
	
	private static final String NAME = "iNtuition";
	private static final String EXECUTABLE_NAME = "IntuitionViewer";
	private static final String LAUNCHER_PATH = "/Launch3rdParty/Intuition";
	private static final String DEFAULT_EXECUTABLE_PATH = "C:\\AqNetClient\\AquariusNetViewer.exe";
	private static final String ICON_FILE = "intuition_viewer_24x24.png";

	public IntuitionProvider() {
		super(NAME, EXECUTABLE_NAME, LAUNCHER_PATH, DEFAULT_EXECUTABLE_PATH);
	}

	@Override
	protected ExternalViewerLaunchHandler createAction(ViewingFrame frame, ExternalViewerServerSettings feature) {
		return new IntuitionFeature(this, frame, feature);
	}

}
