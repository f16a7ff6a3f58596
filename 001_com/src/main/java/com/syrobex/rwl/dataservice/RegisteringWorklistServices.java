/*
 * Lets a WorklistDataService be supplied to a service after construction.
 */
package com.syrobex.rwl.dataservice;

public interface RegisteringWorklistServices {

    void setWorklistDataService(WorklistDataService worklistDataService);

}
