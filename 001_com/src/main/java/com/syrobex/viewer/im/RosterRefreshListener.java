package com.syrobex.viewer.im;

import com.syrobex.viewer.im.roster.RosterItemListener;

public interface RosterRefreshListener extends RosterItemListener {

	public void refreshRoster();

}
