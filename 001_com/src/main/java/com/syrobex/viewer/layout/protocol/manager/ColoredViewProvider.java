/*
 * A step view factory that builds step panels with a fixed background color and picks a border
 * style from whether the step is loaded.
 */
package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.StepComponentFactory;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;
import com.syrobex.viewer.layout.protocol.ui.LayoutController;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.awt.Color;

final class ColoredViewProvider implements StepViewFactory {
	final StepComponentFactory componentFactory;
	final Color background;

	ColoredViewProvider(StepComponentFactory componentFactory, Color background) {
		this.componentFactory = componentFactory;
		this.background = background;
	}

	/**
	 * The controller must be a DefinitionStep; the cast fails otherwise. Loaded steps get the
	 * unselected border style, and steps not yet loaded get the selected (line) style.
	 */
	@Override
	public StepView createStepView(LayoutController c) {
		return ViewFactory.createStepPanel((DefinitionStep) c, componentFactory,
				background, c.isLoaded() ? ViewFactory.createUnselectedBorderStyle()
						: ViewFactory.createSelectedBorderStyle());
	}
}
