/*
 * Lazily creates and keeps one ProtocolRepositoryManager per modality for a session, so repeated
 * lookups for the same modality return the same instance.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import java.util.HashMap;
import java.util.Map;

public class ModalityRepositoryCache {

	private final Map modalityRepositories = new HashMap();
	private final ViewerSession session;

	public ModalityRepositoryCache(ViewerSession session) {
		this.session = session;
	}

	public ProtocolRepositories getRepositoryFor(LogicalModality modality) {
		if (!modalityRepositories.containsKey(modality)) {
			modalityRepositories.put(modality, new ProtocolRepositoryManager(session, modality));
		}

		// The cast requires ProtocolRepositoryManager to be a ProtocolRepositories.
		return (ProtocolRepositories)modalityRepositories.get(modality);
	}
}
