/*
 * Adapts a ViewerSession's preferences to the UserPreferenceProvider interface that the
 * persistence repositories use. Each method fetches session.getPreferences() at call time instead
 * of caching it. Template replacement is handed to the event thread through TemplateReplaceTask,
 * which reads the session field back from this provider.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Preferences.PreferenceUtils;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.nodemanager.TemplatePreferenceNode;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.prefs.BackingStoreException;

public class SessionPreferenceProvider implements UserPreferenceProvider {

	final ViewerSession session;

	public SessionPreferenceProvider(ViewerSession session) {
		this.session = session;
	}

	@Override
	public PreferenceNodeInterface getPreferenceNodeInterfaceRoot() {
		return session.getPreferences().getPreferenceNode();
	}

	@Override
	public RoamingProfileBackingStore getRoamingProfileBackingStore() {
		return session.getPreferences().getBackingStore();
	}

	@Override
	public RoamingTemplateIdentifier getRoamingTemplateIdentifier(Category category) {
		return session.getPreferences().getActiveTemplateIdentifier(category);
	}

	@Override
	public boolean isKeyValueLocal(KeyPath keyPath) {
		// A key counts as local when the session preferences report having it.
		return session.getPreferences().hasKey(keyPath);
	}

	@Override
	public void replaceTemplate(RoamingTemplate template) throws BackingStoreException {
		// Hands off to PreferenceUtils.runOnEventThread. A BackingStoreException from the
		// replacement itself is caught and logged inside TemplateReplaceTask instead of reaching
		// this caller.
		PreferenceUtils.runOnEventThread(new TemplateReplaceTask(this, template));
	}

	@Override
	public void runAtomicCommit(Runnable task) {
		session.getPreferences().runAtomicCommit(task);
	}

    @Override
    public PreferenceNodeInterface getTemplateRoot(RoamingTemplate template) {
        // Builds the node from the template alone; the session is not consulted.
        return TemplatePreferenceNode.createPreferenceNodeInterface(template);
    }
}
