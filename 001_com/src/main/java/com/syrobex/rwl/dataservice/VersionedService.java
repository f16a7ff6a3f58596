/*
 * Reports whether an implementation supports a given integer version number.
 */
package com.syrobex.rwl.dataservice;

public interface VersionedService
{
	boolean isVersionSupported(int version);
}
