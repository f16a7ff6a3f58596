package com.syrobex.viewer.im;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class ChatWindowListener implements WorkflowContextConsumer {

	final ImFrameExtender extension;
	final MessagingStatusBarAction action;

	ChatWindowListener(ImFrameExtender ext, MessagingStatusBarAction action) {
		extension = ext;
		this.action = action;
	}

	@Override
	public void accept(ViewerFrame2 value) {
		action.unregisterListeners();
	}

}
