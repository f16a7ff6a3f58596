package com.syrobex.lib.desktoputilities.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

final class TextSizeSliderChangeListener implements PropertyChangeListener {

	/**
	 * Held weakly so the action's listener list does not keep the slider alive. The first event
	 * after it is collected unregisters this listener.
	 */
	private final WeakReference mSlider;
	private final Action mAction;


	public TextSizeSliderChangeListener(Action action, JComponent slider) {
		mAction = action;
		mSlider = new WeakReference(slider);
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		JComponent slider = (JComponent) mSlider.get();
		if (slider == null) {
			// Reference has been cleared.  The slider has been removed.  Unregister this listener.
			mAction.removePropertyChangeListener(this);
		}
		else if ("enabled".equals(evt.getPropertyName())) {
			// Keep the slider's enabled state in sync with the action.
			slider.setEnabled((Boolean)evt.getNewValue());
		}
	}
}
