/*
 * Launch task that runs an external viewer from a prepared argument list: the client command
 * tokens followed by the viewer's own arguments.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.List;

class ExternalViewerFeatureExtender extends ExternalViewerAction {
	
	final List arguments;
	final ExternalViewerLaunchHandler owner2;
	
	ExternalViewerFeatureExtender(ExternalViewerLaunchHandler owner, ViewingFrame frame, List arguments) {
		super(owner, frame);
		owner2 = owner;
		this.arguments = arguments;
	}
	
	/**
	 * Copies the list into a new String array on each call; a non-String element would fail with
	 * ArrayStoreException.
	 */
	@Override
	protected String[] getCommandParameters() {
		return (String[])(arguments.toArray(new String[arguments.size()]));
	}
}
