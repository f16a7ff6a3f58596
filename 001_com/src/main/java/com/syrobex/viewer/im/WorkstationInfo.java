/*
 * Read-only view of this workstation's name, its location and which privileges it holds.
 */
package com.syrobex.viewer.im;

import com.syrobex.datamodels.user.Privilege;

public interface WorkstationInfo {

	String getWorkstationName();

	String getWorkstationLocation();

	boolean hasPrivilege(Privilege privilege);
}
