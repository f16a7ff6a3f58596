/*
 * Contract for a view that shows roster group filters and reports the selected one to
 * SearchCriteriaListeners.
 */
package com.syrobex.viewer.im.roster;

import java.util.List;

public interface RosterView {

	public abstract void setGroups(List entries);
	
	public abstract void addListener(SearchCriteriaListener listener);
	
	public abstract void removeListener(SearchCriteriaListener listener);
	
	public abstract void clear();

	public abstract void setContentVisible(boolean visible);
}
