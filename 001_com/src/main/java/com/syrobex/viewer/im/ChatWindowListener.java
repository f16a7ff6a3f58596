package com.syrobex.viewer.im;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class ChatWindowListener implements WorkflowContextConsumer {

	final ImFrameExtender extension;
	final MessagingStatusBarAction action;

	ChatWindowListener(ImFrameExtender ext, MessagingStatusBarAction action) {
		extension = ext;
		this.action = action;
	}

	@Override
	public void accept(ViewingFrame value) {
		action.unregisterListeners();
	}

}
