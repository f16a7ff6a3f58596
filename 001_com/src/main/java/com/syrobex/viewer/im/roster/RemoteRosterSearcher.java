/*
 * Runs a directory user search over the chat connection and turns each reported row into a
 * DirectoryEntry. updateFeatures must enable search first, and search must run off the Swing event
 * thread. It returns an empty list when the connection has no search manager, no search service or
 * no search form.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;

public class RemoteRosterSearcher {

	private final ChatConnection connection;
	/**
	 * Stays false until updateFeatures sees the search feature, so search throws before making any
	 * call.
	 */
	private boolean searchSupported = false;

	public RemoteRosterSearcher(ChatConnection connection) {
		this.connection = connection;
	}

	public List search(String text) throws XMPPException {
		EventQueueUtilities.ensureNotEventDispatcherThread();
		
		if (!searchSupported) {
			throw new UnsupportedOperationException(
					"Remote roster search is not supported. Only a local search will be performed for: " + text + ".");
		}
		
		UserSearchManager searchManager = this.connection.getUserSearchManager();
		if (searchManager == null) {
			return Lists.newArrayList();
		}

		// Only the first advertised search service is used.
		String serviceName = findSearchService(searchManager);
		if (serviceName == null) {
			return Lists.newArrayList();
		}
		
		Viewer.Util.Log.trace("Starting chat roster search for " + text + ".");

		Form searchForm = getSearchForm(searchManager, serviceName);
		if (searchForm == null) {
			return Lists.newArrayList();
		}

		// The same query text is put into the username, first-name and last-name fields of the
		// answer form.
		Form answerForm = searchForm.createAnswerForm();
		setFormAnswers(answerForm, "username", text);
		setFormAnswers(answerForm, "first-name", text);
		setFormAnswers(answerForm, "last-name", text);

		// Server-side failures surface as XMPPException, either here or from the earlier service
		// and form lookups.
		return toEntries(searchManager.getSearchResults(answerForm, serviceName));
	}

	public void updateFeatures(ChatConnectionFeatures features) {
		this.searchSupported = supportsSearch(features);
	}
	
	public boolean isSearchSupported() {
		return this.searchSupported;
	}

	private void setFormAnswers(Form form, String htmlTagName, String value) {
		// Splits on each non-word character, so "Ann Lee" gives "Ann" and "Lee", and "Ann  Lee"
		// gives an empty token between them. Each token goes to setAnswer in turn.
		String[] values = value.split("\\W");
		setFormAnswerValues(form, htmlTagName, values);
	}

	private void setFormAnswerValues(Form form, String htmlTagName, String[] values) {
		for (int index = 0; index < values.length; index++) {
			String value = values[index];
			form.setAnswer(htmlTagName, value);
		}
	}

	private Form getSearchForm(UserSearchManager searchManager, String serviceName) throws XMPPException {
		return searchManager.getSearchForm(serviceName);
	}

	private String findSearchService(UserSearchManager searchManager) throws XMPPException {
		List serviceList = Lists.newArrayList();
		// Copied into a list so the first service can be read by index.
		serviceList.addAll(searchManager.getSearchServices());
		if (serviceList.isEmpty()) {
			DebugManager.getDefault().printTrace(
					"Unable to find a smack search service. Chat roster searches will not be performed.");
			return null;
		}
		return (String) serviceList.get(0);
	}

	private List toEntries(ReportedData data) {
		List entries = Lists.newArrayList();

		for (Iterator iterator = data.getRows(); iterator.hasNext();) {
			entries.add(toEntry((ReportedData.Row) iterator.next()));
		}

		return entries;
	}

	private RosterItem toEntry(ReportedData.Row row) {
		return new DirectoryEntry(row);
	}

	private boolean supportsSearch(ChatConnectionFeatures features) {
		return features.isSupported(ChatConnectionFeatures.ConnectionFeature.SYROBEX_SEARCH_FEATURE);
	}
}
