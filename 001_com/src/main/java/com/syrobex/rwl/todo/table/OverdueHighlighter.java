/*
 * Paints the due-by cell's background in the theme's overdue colour when that row's DueInObject
 * reports overdue. Other cells in the row are left unchanged.
 */
package com.syrobex.rwl.todo.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.rwl.util.DueInObject;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class OverdueHighlighter extends DynamicColorHighlighter {

	public OverdueHighlighter(int dueByColumnIndex) {
		super(dueInPredicate(dueByColumnIndex));
		updateColors();
	}

	@Override
	public void updateColors() {
		setBackground(SyrobexTheme.getDueInOverdueColumnColor());
	}

	private static HighlightPredicate dueInPredicate(final int dueByColumnIndex) {
		return new HighlightPredicate() {
			public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
				// Compares model indices, so the due-by cell is still matched after its column is
				// moved in the view.
				int modelIndex = adapter.viewToModel(adapter.column);
				DueInObject dueByObject = (DueInObject) adapter.getValue(dueByColumnIndex);
				// A row with no due value is never highlighted.
				if (dueByObject == null) {
					return false;
				}
				if (modelIndex == dueByColumnIndex && dueByObject.isOverdue()) {
					return true;
				}
				return false;
			}
		};
	}

}
