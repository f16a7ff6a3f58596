/*
 * Launch handler for the AquariusNET desktop viewer. It supplies the action id, icon and display
 * name, and turns the selected dataset and the stored server settings into command-line arguments
 * that the base handler appends to the configured client command.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

class AquariusNetFeature extends ExternalViewerLaunchHandler {

	private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-AquariusNET";
	
	final AquariusNetProvider provider;
	
	AquariusNetFeature(AquariusNetProvider provider, ViewingFrame frame, ViewerFeature feature) {
		super(frame, feature);
		this.provider = provider;
	}

	@Override
	protected String[] buildArguments(ImageDataset imageDataset, ExternalViewerServerSettings feature) {
		// The arguments come out as -l user -p pass -s1 <study uid> -s2 <series uid> host port,
		// with host and port as the last two bare arguments.
		String seriesInstanceUid = imageDataset.getSeriesHeader().getSeriesInstanceUid();
		String studyInstanceUid = imageDataset.getSeriesHeader().getStudyInstanceUid();
		return new String[] { "-l", feature.getUsername(), "-p", feature.getPassword(), "-s1",
				studyInstanceUid, "-s2", seriesInstanceUid, feature.getHostName(),
				feature.getPort()};
	}

	@Override
	protected String getActionId() {
		return LAUNCH_ID;
	}

	@Override
	protected String getIconName() {
		return "aquariusNET_Viewer_24x24.png";
	}

	@Override
	protected String getViewerName() {
		return "AquariusNET";
	}

}
