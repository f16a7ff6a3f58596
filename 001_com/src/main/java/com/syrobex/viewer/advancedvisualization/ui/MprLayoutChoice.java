/*
 * Layout option that reacts to selection and supplies its display grid.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

interface MprLayoutChoice {

	void onSelected(boolean selected);

	Grid getGrid();

}
