/*
 * Builds presenters backed by an asynchronous protocol item repository, so the step list can load
 * through that repository.
 */
package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.Presenter;
import MelvaVo.PresenterFactory;
import MelvaVo.StepViewModelList;

import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;

import java.util.List;

final class RepositoryLayoutFactory implements PresenterFactory {
	final AsyncProtocolItemRepository repository;
	final DefinitionStepFactory stepModelFactory;

	RepositoryLayoutFactory(AsyncProtocolItemRepository repository,
			DefinitionStepFactory stepModelFactory) {
		this.repository = repository;
		this.stepModelFactory = stepModelFactory;
	}

	@Override
	public Presenter createPresenter(List states) {
		return new StepViewModelList(repository, states, stepModelFactory);
	}
}
