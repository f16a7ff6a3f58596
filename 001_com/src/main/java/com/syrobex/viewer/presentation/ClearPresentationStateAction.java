/*
 * Menu action, with mnemonic C, that turns its presentation into a study key and hands that key to
 * the owning listener's manager through applyAll.
 */
package com.syrobex.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

class ClearPresentationStateAction extends AbstractAction {
	
	final StudyPresentation presentation;
	final PresentationStateMenuListener owner;

	ClearPresentationStateAction(PresentationStateMenuListener owner,
			String displayName, StudyPresentation presentation) {
		
		super(displayName);
		this.owner = owner;
		this.presentation = presentation;
		putValue(MNEMONIC_KEY, KeyEvent.VK_C);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The menu enables this item only when a presentation is applied, so the key comes from
		// the applied presentation.
		StudyPresentationKey key = StudyPresentationKey.fromPresentation(this.presentation);
		this.owner.manager.applyAll(key);
	}
}
