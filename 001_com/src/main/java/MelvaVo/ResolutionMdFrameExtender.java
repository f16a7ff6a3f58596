/*
 * Adds a preferences page for ResolutionMD to a viewing frame. ResolutionMdLauncher passes the
 * same object as feature and thinClientFeature, and the same viewer item as the base handler.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

class ResolutionMdFrameExtender extends HandlerFrameExtender {
	final ResolutionMdExternalViewer viewerItem;
	final VersionedFeature feature;
	final ResolutionMdFeature thinClientFeature;
	final ResolutionMdLauncher launcher;

	ResolutionMdFrameExtender(ResolutionMdLauncher launcher, ViewingFrame frame,
			LaunchHandler extendibleHandler, VersionedFeature feature, ResolutionMdFeature thinClientFeature, ResolutionMdExternalViewer viewerItem) {
		super(frame, extendibleHandler);
		this.launcher = launcher;
		this.feature = feature;
		this.thinClientFeature = thinClientFeature;
		this.viewerItem = viewerItem;
	}

	@Override
	public ImmutableList getDefaultItems() {
		// The page gets the feature's session, the ResolutionMD settings and the launch item.
		return ImmutableList.of(new TraumaCadPreferencesPage(this.feature.getSession(),
				this.thinClientFeature, this.viewerItem));
	}
}
