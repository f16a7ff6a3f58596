/*
 * Asks the user in a modal Discard/Cancel dialog whether to throw away report changes before
 * switching templates, and notifies the listener only when Discard is chosen.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TemplateChangeApprover {

	private final JComponent mParentView;

	public TemplateChangeApprover(JComponent parentView) {
		mParentView = Preconditions.checkNotNull(parentView);
	}

	public void requestTemplateChange(final MultiMethodDictationTemplate template, final TemplateChangeApproverListener listener) {
		// The listener is checked before the dialog is deferred, so a null listener fails in the
		// caller; template is not checked and may be null.
		Preconditions.checkNotNull(listener);
		// The dialog is queued on the Swing event thread, so requestTemplateChange returns at once
		// and the listener is called later on that thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				doRequestTemplateChange(template, listener);
			}
		});
	}

	final void doRequestTemplateChange(final MultiMethodDictationTemplate template,
	        final TemplateChangeApproverListener listener) {
		final String discardString = "Discard";
		Object[] options = {discardString, "Cancel"};

		int selection = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(mParentView),
		    "Changing template now will discard your current report changes.\n" +
		            "Do you want to discard?",
		    "Discard report changes?",
		    JOptionPane.DEFAULT_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    null,
		    options,
		    null
		);
		// A negative result (-1, CLOSED_OPTION) means the dialog was closed without a choice and
		// is handled like Cancel.
		if (selection < 0) {
			return;
		}
		// Matches by label rather than by index, so reordering the options keeps Discard as the
		// approving choice.
		if(discardString.equals(options[selection])){
			listener.templateChangeApproved(template);
		}
	}

	public interface TemplateChangeApproverListener {
		void templateChangeApproved(MultiMethodDictationTemplate template);
	}

}
