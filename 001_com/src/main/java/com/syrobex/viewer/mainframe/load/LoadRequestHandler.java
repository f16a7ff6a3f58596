/*
 * Handles a load request by wrapping the request type in a new LoadContext and loading the given
 * models through SeriesLoadUtils, with the session's primary frame as the only target frame.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.LoadCallback;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;

import java.util.List;

final class LoadRequestHandler implements LoadCallback {
	final ViewerSession session;

	LoadRequestHandler(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void loadItems(List dataModels, LoadRequestType loadRequestType) {
		LoadContext context = new LoadContext(loadRequestType);
		SeriesLoadUtils.loadSeriesForModels(session, context, dataModels, ImmutableList.of(session.getPrimaryFrame()));
	}
}
