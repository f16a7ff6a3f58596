/*
 * Panel with a refresh button and a status label for one order. Pressing the button, or F5
 * anywhere in the focused window, calls refresh. That disables the action, shows a searching state
 * and asks the listener to reload the item. The caller must then call refreshDone or
 * refreshFailed, which are the only methods that enable the action again. A StatusRefresherTimer
 * updates the label after a successful refresh, and close stops it.
 */
package com.syrobex.rwl.workflow.patientrecord;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.engine.ui.StatusRefresherTimer;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class OrderRefreshPanel extends JPanel {

	private static final Icon REFRESH_ICON = DesktopUtilitiesGuiCache.loadImage("refresh.png");
	private static final Icon SEARCHING_ICON = DesktopUtilitiesGuiCache.loadImage("search.png", 14, 14);
	private static final Icon SEARCH_ERROR_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png", 14, 14);
	/**
	 * The same key drives the accelerator and appears in the tooltip text.
	 */
	private static final int REFRESH_KEY = KeyEvent.VK_F5;
	private final UniversalWorkflowItemId mUniversalItemId;
	private final Action mRefreshAction;
	private final StatusRefresherTimer mUpdateStatusLabelTimer;
	private JLabel mStatusLabel;
	private final OrderRefreshListener mListener;

	public OrderRefreshPanel(UniversalWorkflowItemId universalItemId,
			OrderRefreshListener refreshListener) {
		mUniversalItemId = universalItemId;
		mListener = refreshListener;
		mRefreshAction = createRefreshAction();
		// Starts disabled, so no refresh can be requested until the first refreshDone or
		// refreshFailed.
		mRefreshAction.setEnabled(false);
		guiInit();
		// WHEN_IN_FOCUSED_WINDOW lets F5 work while focus is on another component of the window.
		GuiUtilities.installAccelerator(mRefreshAction, getActionMap(), getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
		// This must follow guiInit, which creates mStatusLabel.
		mUpdateStatusLabelTimer = new StatusRefresherTimer(mStatusLabel);
	}
	
	private Action createRefreshAction() {
		return ActionBuilder.createAction("Refresh Order", "refreshOrder", null, null, 
			"Reload order and re-hang images (" + KeyEvent.getKeyText(REFRESH_KEY) + ")", null, KeyStroke.getKeyStroke(REFRESH_KEY,0), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
		});
	}
	
	private void guiInit() {
		JButton refreshButton = new JButton(mRefreshAction);
		refreshButton.setIcon(REFRESH_ICON);
		// The text is cleared so the button shows only its icon; the tooltip still comes from the
		// action.
		refreshButton.setText("");
		mStatusLabel = new JLabel("--");
		setLayout(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder().setSize(1, 1);
		JLabel gapLabel = new JLabel();
		// A 3-pixel spacer between the status label and the button.
		gapLabel.setPreferredSize(new Dimension(3,1));
		JPanel refreshAndStatusPane = new JPanel(new FlowLayout(FlowLayout.RIGHT,2,0));
		refreshAndStatusPane.add(mStatusLabel);
		refreshAndStatusPane.add(gapLabel);
		refreshAndStatusPane.add(refreshButton);
		// The weights of 1.0 hand all spare space to the single cell, and the east anchor keeps
		// the pane against the right edge.
		add(refreshAndStatusPane, builder.setLocation(0, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1.0, 1.0).getConstraints());
	}

	final void refresh() {
		DebugManager.getDefault().printTrace("User clicks Order Refresh button");
		// The busy state is set before the listener runs, so if the listener calls refreshDone or
		// refreshFailed synchronously, that result is the state left on screen.
		refreshStarted();
		mListener.refreshOrder(mUniversalItemId);
	}
	
	/**
	 * Clears the searching icon and restarts the timer; the label text is left for the timer to
	 * update.
	 */
	public void refreshDone() {
		mRefreshAction.setEnabled(true);
		mStatusLabel.setIcon(null);
		mUpdateStatusLabelTimer.startTimer();
	}

	public void refreshStarted() {
		mRefreshAction.setEnabled(false);
		mUpdateStatusLabelTimer.stopTimer();
		mStatusLabel.setIcon(SEARCHING_ICON);
		mStatusLabel.setText("Refreshing order...");
	}

	/**
	 * The timer is not restarted here, so the error text stays until the next refresh.
	 */
	public void refreshFailed() {
		mRefreshAction.setEnabled(true);
		mStatusLabel.setIcon(SEARCH_ERROR_ICON);
		mStatusLabel.setText("Error fetching order.");
	}

	/**
	 * Only the timer is stopped; the panel and its action remain.
	 */
	public void close() {
		mUpdateStatusLabelTimer.stopTimer();
	}

	public static interface OrderRefreshListener {
		public void refreshOrder(UniversalWorkflowItemId orderId);
	}
}
