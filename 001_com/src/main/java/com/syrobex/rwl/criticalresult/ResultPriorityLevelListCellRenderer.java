/*
 * Renders priority levels in a list, handing each level's look to CriticalResultUtilities and
 * showing plain strings as text with a matching tooltip. The colour overrides latch the first
 * foreground set on the renderer and report it from then on.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ResultPriorityLevelListCellRenderer extends DefaultListCellRenderer {
	/** Foreground colour captured by the first setForeground() call after construction. */
	private Color mForegroundColour = null;
	
	@Override
	public void setForeground(final Color theCompForegroundColour) {
		super.setForeground(theCompForegroundColour);
		
		if (null == mForegroundColour) {
			mForegroundColour = theCompForegroundColour;
		}
	}

	/**
	 * Once a colour is latched, later setForeground calls, such as those the superclass makes for
	 * selected cells, change the stored colour but not what this returns.
	 */
	@Override
	public Color getForeground() {
		if (null!=mForegroundColour) {
			return mForegroundColour;
		} else {
			return super.getForeground();
		}
	}
	    
	@Override
	public Component getListCellRendererComponent(final JList list, Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Resets text, tooltip and icon because the same renderer serves every cell; a disabled
		// list therefore shows blank cells.
		setText("");
		setToolTipText("");
		setIcon(null);
		if (!list.isEnabled()) {
			return this;
		}
		if (value instanceof String) {
			setText(value.toString());
			setToolTipText(value.toString());
			return this;
		}
		// Any value that is not a String is cast to ResultPriorityLevel, so a value of another
		// type throws ClassCastException.
		return CriticalResultUtilities.setPriorityLevelUIComponent(this, (ResultPriorityLevel)value);
	}
}
