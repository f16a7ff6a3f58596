package com.syrobex.viewer.advancedvisualization.ui;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Manages keeping popups on JPanels.  When registered with the manager, the popup will be elevated to the popup
 * layer of the owning window on that window's layered pane.
 */
public class PopupOverlayManager {

	/**
	 * Components already placed on the layered pane; addPopup uses this to avoid adding the same
	 * popup twice.
	 */
	private final Set popups = new HashSet();
	private final JComponent owner;
	/**
	 * Looked up lazily, because the owner has no window ancestor until it is shown.
	 */
	private JLayeredPane layeredPane = null;

	public PopupOverlayManager(JComponent owner) {
		this.owner = owner;
	}

	public void addPopup(JComponent popup) {
		if (popups.contains(popup)) {
			return;
		}
		popups.add(popup);
		getLayeredPane().add(popup, JLayeredPane.POPUP_LAYER);
	}

	public void removePopup(JComponent popup) {
		// Only forgets the popup; it is not taken off the layered pane, so a later addPopup adds
		// it again.
		popups.remove(popup);
	}

	JComponent getOwner() {
		return owner;
	}

	JLayeredPane getLayeredPane() {
		if (layeredPane != null) {
			return layeredPane;
		}
		// The owner must be inside a window that is a RootPaneContainer, or this cast fails; the
		// result is cached for the lifetime of the manager.
		layeredPane = ((RootPaneContainer) SwingUtilities.getWindowAncestor(owner)).getLayeredPane();
		return layeredPane;
	}

}
