package com.syrobex.lib.desktoputilities.util.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * This Combo Box provides auto complete functionality AND notifies an ItemSelector
 * whenever an item is picked from the drop down list with the mouse or confirmed
 * with the Enter key in the editor.
 */
public class AutoCompleteComboBox extends JComboBox {

	private final ItemSelector mItemSelector;

	public AutoCompleteComboBox(ItemSelector itemSelector) {

		mItemSelector = itemSelector;

		// Decorating installs the auto-complete editor, so the key listener must be added after
		// this to reach the editor actually in use.
		AutoCompleteDecorator.decorate(this);

		((JTextComponent)getEditor().getEditorComponent()).addKeyListener(createComboBoxEditorKeyAdapter());
	}

	@Override
	public void updateUI() {
		// Replaces the look-and-feel UI on every updateUI so the popup list always gets the
		// wrapped mouse listener, including after a look-and-feel change.
		setUI(new MetalComboBoxUI() {
			@Override
			protected ComboPopup createPopup() {
				return new BasicComboPopup(comboBox) {
					@Override
					protected MouseListener createListMouseListener() {
						MouseListener mouseListener = super.createListMouseListener();

						return createComboPopupMouseListener(mouseListener);
					}
				};
			}
		});
	}

	/**
	 * Create a compound mouse listener that fires ItemSelected on every mouse release, even if the same item is selected twice in a row.
	 *
	 * @param mouseListener
	 *            the mouse listener that was created for the popup list
	 * @return a MouseListener that calls the original MouseListener and then sends the ItemSelected event to be handled on mouse release.
	 */
	final MouseListener createComboPopupMouseListener(final MouseListener mouseListener) {
		return new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent anEvent) {
				// The original listener runs first so the selection is updated before the selector
				// reads it.
				mouseListener.mouseReleased(anEvent);
				fireItemSelected();
			}

			@Override
			public void mousePressed(MouseEvent anEvent) {
				mouseListener.mousePressed(anEvent);
			}

			@Override
			public void mouseExited(MouseEvent anEvent) {
				mouseListener.mouseExited(anEvent);
			}

			@Override
			public void mouseEntered(MouseEvent anEvent) {
				mouseListener.mouseEntered(anEvent);
			}

			@Override
			public void mouseClicked(MouseEvent anEvent) {
				mouseListener.mouseClicked(anEvent);
			}
		};
	}

	private KeyAdapter createComboBoxEditorKeyAdapter() {
		return new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the editor reports the current selection even when it has not changed.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					fireItemSelected();
				}
			}
		};
	}

	/**
	 * Passes the current selection, which may be null, to the selector.
	 */
	final void fireItemSelected() {
		mItemSelector.itemSelected(getSelectedItem());
	}

	public interface ItemSelector {
		void itemSelected(Object newSelectedItem);
	}
}
