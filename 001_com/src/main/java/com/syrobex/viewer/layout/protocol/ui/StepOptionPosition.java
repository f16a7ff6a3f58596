/*
 * Grid cell for one step option. Constructing it also registers it in StepOptionsPanel.POSITIONS
 * under its option, replacing any earlier position for that option.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.StepOption;

class StepOptionPosition {
	private final StepOption option;
	private final int row;
	private final int column;

	public StepOptionPosition(final StepOption option, final int row, final int column) {
		this.option = option;
		this.row = row;
		this.column = column;
		StepOptionsPanel.POSITIONS.put(option, this);
	}

	public StepOption getOption() {
		return option;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
