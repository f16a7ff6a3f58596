/*
 * Base for Swing actions that work on a dictation. Subclasses implement actionPerformed and read
 * the dictation through getDictation, which returns null until setDictation is called.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class DictationAwareAction extends AbstractAction {

	private MultiModalReportingDictation mDictation;

	public DictationAwareAction(final String name, final Icon icon) {
		super(name, icon);
	}

	@Override
	public abstract void actionPerformed(final ActionEvent actionEvent);

	public void setDictation(MultiModalReportingDictation dictation) {
		mDictation = dictation;
	}

	protected MultiModalReportingDictation getDictation() {
		return mDictation;
	}
}
