package com.syrobex.rwl.todo.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.Component;
import java.awt.Font;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class NonDictatableHighlighter extends DynamicColorHighlighter {

	public NonDictatableHighlighter(final String currentUsername, final LocalOrderStateTracker localOrderStateTracker) {
		super(createPredicate(currentUsername, localOrderStateTracker));
		// Takes the colour from the current theme. updateColors re-reads it, so it can be called
		// again after a theme change.
		updateColors();
	}

	@Override
	protected Component doHighlight(Component component, ComponentAdapter adapter) {
		Font font = component.getFont();
		// Derives from the component's current font, so family and size stay and only the style
		// becomes italic.
		font = font.deriveFont(Font.ITALIC);
		component.setFont(font);
		return super.doHighlight(component, adapter);
	}

	@Override
	public void updateColors() {
		setForeground(SyrobexTheme.getNonDictatableHighlighterColor());
	}

	private static HighlightPredicate createPredicate(final String currentUsername,
			final LocalOrderStateTracker localOrderStateTracker) {

		return new HighlightPredicate() {
			@Override
			public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
				TodoTable table = (TodoTable) adapter.getComponent();
				WorklistOrder order = table.getModel().getWorklistOrder(table.convertRowIndexToModel(adapter.row));
				return !WorklistOrderUtils.couldBeDictatable(order, localOrderStateTracker, currentUsername);
			}
		};
	}

}
