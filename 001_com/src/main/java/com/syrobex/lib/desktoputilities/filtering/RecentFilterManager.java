/*
 * Contract for a component that keeps a list of filters, with separate setters for the visible
 * filters and the locked filters.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Collection;
import java.util.List;

public interface RecentFilterManager {

    public List getFilters();

    public void setVisibleFilters(Collection filters);

    public List getLockedFilters();

    public void setLockedFilters(Collection filters);

}
