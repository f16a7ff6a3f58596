/*
 * Builds the collapsible "Studies" header of the thumbnail navigator and keeps it in step with the
 * model's Collapsed property. The header panel reports toggles through a CollapsedSetter, and a
 * CollapsedChangeListener registered on the model calls updateRollOver, which attaches the click
 * listener and rollover effect only while collapsed. A left click then calls showPopupMenu, which
 * wraps the supplier's content in a RelevantStudiesPopupMenu. createOrientationMenu builds the
 * horizontal/vertical choice menu that PopupMenuSupplier returns.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Util.ActionGroup;

import MelvaVo.ScalableRadioButtonMenuItem;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.viewer.thumbnails.CollapsibleHeaderPanel;
import com.syrobex.viewer.thumbnails.ExpansionListener;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class StudiesListHeader {

	private static final String STUDIES_TITLE = "Studies";

	public static final String STUDIES_LIST_NAME = "Studies List";
	/**
	 * Used both as the horizontal menu item's label and as the command OrientationActionListener
	 * compares against, so changing it affects both.
	 */
	public static final String HORIZONTAL_LIST_NAME = "Horizontal Studies List";
	public static final String VERTICAL_LIST_NAME = "Vertical Studies List";

	private final CollapsibleHeaderPanel button;

	private final ThumbnailNavigatorModel model;

	/**
	 * Raw supplier whose get result showPopupMenu casts to JComponent; the PopupMenuSupplier made
	 * in this class returns a JPopupMenu, which satisfies that cast.
	 */
	private final Supplier popupMenuSupplier;

	private final MouseListener clickListener;

	public StudiesListHeader(ThumbnailNavigatorModel model, Supplier popupMenuSupplier) {
		this.model = model;
		this.popupMenuSupplier = popupMenuSupplier;
		this.button = createButton();
		// updateRollOver reads both button and clickListener, so both must be assigned before this
		// initial sync with the model's current collapsed state.
		this.clickListener = createClickListener();
		updateRollOver(this.model.getCollapsed());
	}

	public JComponent getComponent() {
		return button;
	}

	private CollapsibleHeaderPanel createButton() {
		CollapsibleHeaderPanel button = new CollapsibleHeaderPanel(STUDIES_TITLE, STUDIES_LIST_NAME,
			model.getCollapsed(), createCollapsedSetter(model), createPopupMenuSupplier(model));
		model.addPropertyChangeListener(ThumbnailNavigatorModel.Collapsed, this.createCollapsedListener());
		return button;
	}

	private static Supplier createPopupMenuSupplier(final ThumbnailNavigatorModel model) {
		return new PopupMenuSupplier(model);
	}

	private PropertyChangeListener createCollapsedListener() {
		return new CollapsedChangeListener(this);
	}

	protected void updateRollOver(Boolean collapsed) {
		if (collapsed) {
			button.addMouseListener(clickListener);
			RollOverUtilities.enableRollOverEffect(button);
		} else {
			button.removeMouseListener(clickListener);
			RollOverUtilities.disableRollOverEffect(button);
		}
	}

	private MouseListener createClickListener() {
		return new HeaderClickListener(this);
	}

	final void showPopupMenu() {
		// Builds a new popup on every click and anchors it at the header's top-right corner, with
		// x equal to the header width and y 0.
		new RelevantStudiesPopupMenu((JComponent) popupMenuSupplier.get(), model).show(button, button.getWidth(), 0);
	}

	public static ExpansionListener createCollapsedSetter(final ThumbnailNavigatorModel model) {
		return new CollapsedSetter(model);
	}

	static JPopupMenu createOrientationMenu(ThumbnailNavigatorModel model) {
		// Preselects the item matching the current orientation; if the orientation matches neither
		// constant, neither item starts selected.
		ThumbnailNavigatorModel.DisplayOrientations currentOrientation = model.getDisplayOrientation();
		JPopupMenu menu = new JPopupMenu();
		OrientationActionListener actionLister = new OrientationActionListener(model);

		Action horizontal = ActionBuilder.createMenuItemAction(
				HORIZONTAL_LIST_NAME,
				HORIZONTAL_LIST_NAME,
				null,
				null,
				null,
				currentOrientation == ThumbnailNavigatorModel.DisplayOrientations.HORIZONTAL,
				actionLister);

		Action vertical = ActionBuilder.createMenuItemAction(
				VERTICAL_LIST_NAME,
				VERTICAL_LIST_NAME,
				null,
				null,
				null,
				currentOrientation == ThumbnailNavigatorModel.DisplayOrientations.VERTICAL,
				actionLister);

		ActionGroup actionGroup = new ActionGroup();
		actionGroup.add(horizontal);
		actionGroup.add(vertical);
		menu.add(new ScalableRadioButtonMenuItem(horizontal));
		menu.add(new ScalableRadioButtonMenuItem(vertical));
		ResolutionManager.manageFontAndIconSize(menu);
		return menu;
	}

}
