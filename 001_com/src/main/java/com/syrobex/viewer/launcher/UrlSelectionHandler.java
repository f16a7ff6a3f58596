/*
 * Maps the bookmark panel's selection onto form state. Selecting the work-offline marker switches
 * to the offline state. Selecting a server bookmark switches to the online state, and its
 * auto-connect flag drives the create-account toggle. When nothing is selected, the login action
 * is disabled and the current state is left as it is. Any other selection type is ignored.
 */
package com.syrobex.viewer.launcher;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class UrlSelectionHandler implements ListSelectionListener
{
	final LoginForm form;

	UrlSelectionHandler(LoginForm form)
	{
		this.form = form;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		Object selectedItem = form.urlPanel.getSelectedBookmark();
		if(selectedItem instanceof BookmarkMarker)
		{
			form.setOfflineState(true);
			form.setConnected(false);
			form.setCustomState(false);
			form.setOkEnabled(true);
		}
		else if(selectedItem instanceof ServerBookmark)
		{
			form.setOfflineState(false);
			form.setConnected(true);
			form.setCustomState(((ServerBookmark)selectedItem).isAutoConnect());
			form.setOkEnabled(true);
		}
		else if(selectedItem == null)
		{
			form.setConnected(false);
			form.setCustomState(false);
			form.setOkEnabled(false);
		}
	}

}
