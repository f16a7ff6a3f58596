/*
 * On onDispose it removes itself from the session feature's lifecycle registry and clears the
 * factory's cached controller and session, so the next applicable frame creates a new controller;
 * start and stop do nothing.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.LifecycleListener;

class FeatureCloseListener implements LifecycleListener {
	final ImSessionFeature feature;
	final InstantMessagingFeature owner;

	FeatureCloseListener(InstantMessagingFeature imFeature, ImSessionFeature imSessionFeature) {
		this.owner = imFeature;
		this.feature = imSessionFeature;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDispose() {
		feature.getModel().removeListener(this);
		owner.controller = null;
		owner.session = null;
	}
}
