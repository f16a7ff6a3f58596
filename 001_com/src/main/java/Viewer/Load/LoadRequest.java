/*
 * One series to load, with a numeric priority and an urgency flag; it is the element type of
 * LoadQueue's pending list.
 */
package Viewer.Load;

import com.syrobex.viewer.datasource.AbstractSeries;

class LoadRequest {
    private final boolean                   urgent;
    private AbstractSeries                  location;
    /**
     * The -1 initializer is always replaced by the constructor argument.
     */
    private double                          priority = -1;

    LoadRequest(AbstractSeries location, double priority, boolean urgent) {
        this.location = location;
        this.priority = priority;
        this.urgent = urgent;
    }

    public boolean isUrgent() {
        return urgent;
    }
    
    final AbstractSeries getLocation() {
        return location;
    }

    final double getPriority() {
        return priority;
    }

}
