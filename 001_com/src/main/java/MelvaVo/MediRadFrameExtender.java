/*
 * Supplies the frame's default items for MediRad: a single preference pane built by
 * MediRadProcess. The owner feature is cast to MediRadSession, so it must be one.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;

class MediRadFrameExtender
	extends FrameExtender
{
	final VersionedFeature owner;
	final MediRadProcess parent;
	
	MediRadFrameExtender(MediRadProcess parent, ViewerSession viewerSession, VersionedFeature ownerFeature) {
		super(viewerSession);
		this.parent = parent;
		this.owner = ownerFeature;
	}
	
	@Override
	public ImmutableList getDefaultItems() {
		return ImmutableList.of(
				parent.createPreferencePane((MediRadSession) owner));
	  }

}
