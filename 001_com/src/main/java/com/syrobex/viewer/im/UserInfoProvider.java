/*
 * Adapts session user data to WorkstationInfo. The location getter returns the user's full name
 * from ImServiceFactory.getFullName, the name getter returns the username, and privilege checks go
 * to the session.
 */
package com.syrobex.viewer.im;

import com.syrobex.datamodels.user.Privilege;
import Viewer.Session.ViewerSession;

final class UserInfoProvider implements WorkstationInfo {
	final ViewerSession session;

	UserInfoProvider(ViewerSession session) {
		this.session = session;
	}

	@Override
	public String getWorkstationLocation() {
		return ImServiceFactory.getFullName(session.getUser());
	}

	@Override
	public String getWorkstationName() {
		return session.getUsername();
	}

	@Override
	public boolean hasPrivilege(Privilege privilege) {
		return session.hasPrivilege(privilege);
	}
}
