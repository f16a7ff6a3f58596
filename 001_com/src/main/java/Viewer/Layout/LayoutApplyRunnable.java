/*
 * Applies a protocol to the layout protocols pane. With replaceLayout set, it opens the stored
 * protocol of the same label for editing; otherwise it adds the protocol as a new entry.
 */
package Viewer.Layout;

import Viewer.Preferences.LayoutProtocolsPane;

final class LayoutApplyRunnable implements Runnable {

	final boolean replaceLayout;
	final LayoutProtocolsPane targetNode;
	final LayoutProtocol layout;
	LayoutApplyRunnable(boolean replaceLayout, LayoutProtocolsPane layoutProtocolsPane, LayoutProtocol protocol) {
		this.replaceLayout = replaceLayout;
		this.targetNode = layoutProtocolsPane;
		this.layout = protocol;
	}

	@Override
	public void run() {
		if (this.replaceLayout) {
			// The lookup uses only the label, so the pane's protocol of that name is the one
			// edited.
			this.targetNode.editProtocolNamed(this.layout.getLabel());
		} else {
			this.targetNode.addProtocol(this.layout);
		}
	}
}
