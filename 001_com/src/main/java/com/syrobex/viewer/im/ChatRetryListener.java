package com.syrobex.viewer.im;

class ChatRetryListener implements ProfileLoadListener {
	final ImController owner;
	
	ChatRetryListener(ImController controller) {
		owner = controller;
	}

	@Override
	public void onLoaded() {
		refreshState();
	}

	@Override
	public void onFailed() {
		refreshState();
	}

	// Re-activates the controller whether the profile load succeeded or not.
	private void refreshState() {
		owner.setActive(true);
	}
}
