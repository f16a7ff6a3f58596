/*
 * Accepts exactly the measurement tools whose isValid returns true; the tool manager filters its
 * finished tools with it before sorting them.
 */
package Viewer.Imaging.MeasurementTools;

import org.apache.commons.collections.Predicate;

class ToolVisibilityPredicate implements Predicate {
    final ToolManager owner;

    ToolVisibilityPredicate(ToolManager manager) {
        this.owner = manager;
    }

    @Override
    public boolean evaluate(Object obj) {
        return ((MeasurementTool) obj).isValid();
    }
}
