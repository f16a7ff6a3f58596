/*
 * Launch handler for the iNtuition viewer. It builds the same credential and server arguments as
 * the AquariusNET handler but passes only the study, not a series.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

class IntuitionFeature extends ExternalViewerLaunchHandler {

	private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-Intuition";
	
	final IntuitionProvider provider;
	
	IntuitionFeature(IntuitionProvider provider, ViewingFrame frame, ViewerFeature feature) {
		super(frame, feature);
		this.provider = provider;
	}

	@Override
	protected String[] buildArguments(ImageDataset imageDataset, ExternalViewerServerSettings feature) {
		String studyInstanceUid = imageDataset.getSeriesHeader().getStudyInstanceUid();
		// The -s2 slot always gets the literal Auto, for example -l user -p pass -s1 <study uid>
		// -s2 Auto host port.
		return new String[] { "-l", feature.getUsername(), "-p", feature.getPassword(), "-s1",
				studyInstanceUid, "-s2", "Auto", feature.getHostName(),
				feature.getPort()};
	}

	@Override
	protected String getActionId() {
		return LAUNCH_ID;
	}

	@Override
	protected String getIconName() {
		return "intuition_viewer_24x24.png";
	}

	@Override
	protected String getViewerName() {
		return "iNtuition";
	}

}
