/*
 * Registers the Voxar3D launcher by name and creates a Voxar3DFeature for each viewing frame from
 * its settings.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

public class Voxar3DProvider extends ExternalViewerLauncher {

	public Voxar3DProvider() {
		super("Voxar3D");
	}
	
	@Override
	protected LaunchHandler createLaunchItem(ExternalViewerSettings feature, ViewingFrame frame) {
		return new Voxar3DFeature(feature, frame);
	}

	@Override
	public String getName() {
		return "Voxar3D";
	}

}
