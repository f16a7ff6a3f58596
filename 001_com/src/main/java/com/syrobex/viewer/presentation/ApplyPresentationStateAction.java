/*
 * Menu action that applies one study presentation when chosen. It asks the owning listener's
 * manager to apply the presentation, passing the captured viewport in selection mode and no
 * viewport otherwise.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.base.Optional;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyPresentationStateAction extends AbstractAction {
	
	final StudyPresentation presentation;
	/**
	 * Viewport that was active when the menu was built; it is passed on only in selection mode.
	 */
	final SeriesView viewport;
	final PresentationStateMenuListener owner;

	ApplyPresentationStateAction(PresentationStateMenuListener owner, String displayName,
			StudyPresentation presentation, SeriesView viewport) {
		super(displayName);
		this.owner = owner;
		this.presentation = presentation;
		this.viewport = viewport;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		StudyPresentationKey key = StudyPresentationKey.fromPresentation(this.presentation);
		Optional<SeriesView> viewportOption = getViewportOption();
		this.owner.manager.applyPresentations(key, viewportOption, true);
	}

	private Optional<SeriesView> getViewportOption() {
		return this.owner.selectionMode ? Optional.of(this.viewport) : Optional.<SeriesView>absent();
	}
}
