/*
 * Joins data-service registration and WorklistService into one type, adding no members.
 */
package com.syrobex.rwl.dataservice;

public interface EnhancedWorklistService extends RegisteringWorklistServices, WorklistService {
}
