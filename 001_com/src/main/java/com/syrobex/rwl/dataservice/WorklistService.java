/*
 * Gives access to the version 5 worklist services; WorklistServiceQueryUtils issues all of its
 * queries through it.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.worklistservice.lib.WorklistServices5;

public interface WorklistService
{
	WorklistServices5 getWorklistServices5();
}
