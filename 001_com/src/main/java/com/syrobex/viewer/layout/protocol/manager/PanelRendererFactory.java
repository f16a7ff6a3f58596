package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.Presenter;
import MelvaVo.StepScrollContainer;
import MelvaVo.StepScrollPane;
import MelvaVo.ViewModelFactory;

import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.awt.Color;

/**
 * Builds plain (non-draggable) scroll containers for any presenter and gives them the configured
 * background.
 */
final class PanelRendererFactory implements ViewModelFactory {
	final StepViewFactory factory;
	final Color background;

	PanelRendererFactory(StepViewFactory factory, Color background) {
		this.factory = factory;
		this.background = background;
	}

	@Override
	public StepScrollContainer createViewModel(Presenter model) {
		StepScrollPane p = new StepScrollPane(model, factory);
		// Paints both the viewport and its content, so the area around and behind the step panels
		// shows the same color.
		ViewFactory.applyViewportBackground(background, p);
		return p;
	}
}
