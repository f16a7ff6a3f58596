/*
 * Turns a list item into the text shown for it in a combo box.
 */
package com.syrobex.viewer.advancedvisualization.ui;

interface LabelFormatter {

    String format(Object labeled);

}
