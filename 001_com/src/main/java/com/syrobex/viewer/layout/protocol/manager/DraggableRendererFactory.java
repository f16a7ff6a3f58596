/*
 * Builds scroll containers for repository-backed step lists whose items can be dragged, handing
 * the drop-target list and drag enabler to a DropStepScrollPane.
 */
package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.DropStepScrollPane;
import MelvaVo.Presenter;
import MelvaVo.StepScrollContainer;
import MelvaVo.StepViewModelList;
import MelvaVo.ViewModelFactory;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.awt.Color;
import java.util.List;

final class DraggableRendererFactory implements ViewModelFactory {
	final StepViewFactory factory;
	/**
	 * The drop-target list is passed to each container as the same list object.
	 */
	final List items;
	final DragEnabler dragEnabler;
	final Color background;

	DraggableRendererFactory(StepViewFactory factory,
			List items, DragEnabler dragEnabler, Color background) {
		this.factory = factory;
		this.items = items;
		this.dragEnabler = dragEnabler;
		this.background = background;
	}

	@Override
	public StepScrollContainer createViewModel(Presenter model) {
		final StepScrollContainer p = new DropStepScrollPane(
				(StepViewModelList) model, factory, items, dragEnabler);
		ViewFactory.applyViewportBackground(background, p);
		return p;
	}
}
