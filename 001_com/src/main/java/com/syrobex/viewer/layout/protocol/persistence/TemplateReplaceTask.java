/*
 * Replaces the session's preference template and then refreshes the session view;
 * SessionPreferenceProvider runs it through PreferenceUtils.runOnEventThread.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Preferences.PreferenceUtils;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.RoamingTemplate;

import java.util.prefs.BackingStoreException;

class TemplateReplaceTask implements Runnable {

	final RoamingTemplate template;
	final SessionPreferenceProvider provider;

	TemplateReplaceTask(SessionPreferenceProvider provider, RoamingTemplate template) {
		this.provider = provider;
		this.template = template;
	}

	@Override
	public void run() {
		try {
			this.provider.session.getPreferences().replaceTemplate(this.template);
		} catch (BackingStoreException e) {
			Log.exception("Could not replace the template because a BackingStoreException occurred.", e);
		}

		// This sits outside the try, so the view refreshes even when the replacement failed and
		// was only logged.
		PreferenceUtils.refreshSessionView(this.provider.session);
	}
}
