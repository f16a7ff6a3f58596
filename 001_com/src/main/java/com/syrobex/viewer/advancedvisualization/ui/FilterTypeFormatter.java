/*
 * Formats filter types by delegating to ControlFactory.getFilterTypeLabel, including its null
 * handling.
 */
package com.syrobex.viewer.advancedvisualization.ui;

final class FilterTypeFormatter implements LabelFormatter {

    @Override
    public String format(Object item) {
        return ControlFactory.getFilterTypeLabel(item);
    }
}
