/*
 * Attaches the TraumaCad launch action to a viewing frame and offers its preferences page.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

class TraumaCadFrameExtender extends HandlerFrameExtender {

	final VersionedFeature settings;
	final TraumaCadFeature feature;
	final TraumaCadProvider provider;

	TraumaCadFrameExtender(TraumaCadProvider owner2, ViewingFrame frame, LaunchHandler handler, VersionedFeature settings, TraumaCadFeature feature) {
		super(frame, handler);
		this.provider = owner2;
		this.settings = settings;
		this.feature = feature;
	}

	@Override
	public ImmutableList getDefaultItems() {
		return ImmutableList.of(new TraumaCadPreferencesPage(settings.getSession(), (ServerUrlSettings)settings, feature));
	}
	
	
}
