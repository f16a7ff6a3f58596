/*
 * Builds presenters over a fixed list of steps with no repository behind them.
 */
package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.Presenter;
import MelvaVo.PresenterFactory;
import MelvaVo.StaticStepCollection;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;

import java.util.List;

final class ListLayoutFactory implements PresenterFactory {
	final DefinitionStepFactory stepModelFactory;

	ListLayoutFactory(DefinitionStepFactory stepModelFactory) {
		this.stepModelFactory = stepModelFactory;
	}

	@Override
	public Presenter createPresenter(List steps) {
		return new StaticStepCollection(steps, stepModelFactory);
	}
}
