/*
 * Marker entry for working offline; toString returns its localized label.
 */
package com.syrobex.viewer.launcher;

class WorkOfflineItem implements BookmarkMarker
{
	final LoginForm form;

	WorkOfflineItem(LoginForm form)
	{
		this.form = form;
	}

	public String toString()
	{
		return(LauncherStrings.getLocalizedString("LoginForm.WorkOffline.Label"));
	}
}
