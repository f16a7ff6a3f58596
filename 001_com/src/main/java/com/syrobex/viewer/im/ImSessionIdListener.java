/*
 * Forwards session-id events to the feature's registry: stopAll before the id is invalidated,
 * startAll once it is renewed.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

class ImSessionIdListener implements SessionIdListener {
	final ImSessionFeature feature;

	ImSessionIdListener(ImSessionFeature imSessionFeature) {
		this.feature = imSessionFeature;
	}

	@Override
	public void sessionIdWillInvalidate() {
		feature.model.stopAll();
	}

	@Override
	public void sessionIdRenewed() {
		feature.model.startAll();
	}
}
