/*
 * Adds a launch panel for one external viewer to a viewing frame. The handler passed to the base
 * extender and the panel's launch item are the same object when ExternalViewerLauncher builds this
 * class.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

class ExternalViewerFrameExtender extends HandlerFrameExtender {
	final LaunchHandler launchItem;
	final ExternalViewerSettings feature;
	final ExternalViewerLauncher launcher;

	ExternalViewerFrameExtender(ExternalViewerLauncher launcher, ViewingFrame frame, LaunchHandler handler, ExternalViewerSettings feature, LaunchHandler launchItem) {
		super(frame, handler);
		this.launcher = launcher;
		this.feature = feature;
		this.launchItem = launchItem;
	}

	@Override
	public ImmutableList getDefaultItems() {
		// The panel is titled with the launcher's name and gets the feature's session.
		return ImmutableList.of(new ViewerCommandPanel(launcher.getName(), feature.getSession(), feature, launchItem));
	}
}
