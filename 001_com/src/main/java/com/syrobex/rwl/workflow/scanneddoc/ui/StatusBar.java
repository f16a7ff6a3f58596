/*
 * Shows the scanned-document viewer's status in one etched row: a loading progress bar that takes
 * the spare width, a connection-error warning, the current zoom mode and a "Colors Inverted"
 * label. StatusBarModel holds every value shown. The constructor registers a listener on it, and
 * each notification runs updateAll, which re-reads the whole model rather than only the changed
 * field. The model accepts a single listener, so building a second StatusBar on the same model
 * throws IllegalStateException.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class StatusBar {

	private final static int PROGRESS_BAR_WIDTH = 200;

	private final StatusBarModel mModel;
	private final JPanel mPanel;
	private final JLabel mInvertIndicator;
	private final JLabel mZoomLabel;

	/**
	 * The invert label is always visible, and these two colors tell on from off. The dimmed one is
	 * the panel's foreground darkened twice, and both are read once at construction.
	 */
	private final Color mDisabledColor;
	private final Color mEnabledColor;

	private final JProgressBar mLoadingProgressBar;
	private final JLabel mPartialResultIndicator;

	private static final String LOADING_STRING = "Loading...";

	public StatusBar(StatusBarModel model) {
		mModel = model;
		mPanel = new JPanel(new GridBagLayout());
		mPanel.setBorder(BorderFactory.createEtchedBorder());
		mZoomLabel = new JLabel();
		mInvertIndicator = new JLabel("Colors Inverted");

		mDisabledColor = mPanel.getForeground().darker().darker();
		mEnabledColor = mPanel.getForeground();
		mInvertIndicator.setForeground(mDisabledColor);

		mLoadingProgressBar = createProgressBar();

		mPartialResultIndicator = new JLabel(
				"Connection error ! ",
				DesktopUtilitiesGuiCache.loadImage("warning.png"),
				SwingConstants.LEFT);
		mPartialResultIndicator.setToolTipText("<html>WARNING: some documents might be missing because not all document sources could"
				+ " be reached !<br>"
				+ "Please contact your PACS admin.");

		setupPanel();
		model.setListener(createModelListener());
		// No notification arrives for the state the model already had, so this fills every widget
		// from the model's current values.
		updateAll();
	}

	private JProgressBar createProgressBar() {
		// JProgressBar calls updateUI from its own constructor and again whenever the look and
		// feel changes, so this override keeps ScannedDocProgressBarUI installed instead of the
		// default UI.
		JProgressBar progressBar = new JProgressBar(0, 100) {
			@Override
			public void updateUI() {
				setUI(new ScannedDocProgressBarUI());
			}
		};
		progressBar.setStringPainted(true);
		progressBar.setString(LOADING_STRING);
		progressBar.setPreferredSize(new Dimension(PROGRESS_BAR_WIDTH,  progressBar.getPreferredSize().height));
		return progressBar;
	}

	private void setupPanel() {
		GridBagBuilder builder = new GridBagBuilder();
		int columnIndex = 0;

		// Anchor and side insets are set once on the shared builder. The progress bar gets
		// horizontal fill with weight 1.0, so it absorbs the width the labels leave over; columns
		// 0 to 3 follow the order of the add calls.
		builder = builder.setAnchor(GridBagConstraints.EAST).setInsets(0, 5, 0, 5);
		mPanel.add(mLoadingProgressBar, builder.
				setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).
				setLocation(columnIndex++, 0).getConstraints());
		mPanel.add(mPartialResultIndicator, builder.setLocation(columnIndex++, 0).getConstraints());
		mPanel.add(mZoomLabel, builder.setLocation(columnIndex++, 0).getConstraints());
		mPanel.add(mInvertIndicator, builder.setLocation(columnIndex++, 0).getConstraints());
	}

	public JComponent getComponent() {
		return mPanel;
	}

	private StatusBarModel.StatusBarModelListener createModelListener() {
		return new StatusBarModel.StatusBarModelListener() {
			@Override
			public void statusUpdate() {
				updateAll();
			}
		};
	}

	final void updateAll() {
		updateInvertIndicator();
		updateZoomLabel();
		updateLoadingProgress();
		updatePartialResultIndicator();
		mPanel.repaint();
	}

	private void updatePartialResultIndicator() {
		mPartialResultIndicator.setVisible(mModel.hasPartialResults());
	}

	private void updateLoadingProgress() {
		mLoadingProgressBar.setValue(mModel.getLoadingProgress());
		// The bar's range is 0 to 100, so at 100 it shows a final message instead of "Loading...":
		// "Done." normally, or the connection-error text when the model has partial results.
		// Example: progress 100 with partial results shows the error, while progress 99 still
		// reads "Loading...".
		if (mModel.getLoadingProgress() == mLoadingProgressBar.getMaximum()) {
			mLoadingProgressBar.setString(mModel.hasPartialResults()
					? "Connection error: some documents may be missing."
					: "Done.");
		} else {
			mLoadingProgressBar.setString(LOADING_STRING);
		}
	}

	private void updateInvertIndicator() {
		if (mModel.isIsInverted()) {
			mInvertIndicator.setForeground(mEnabledColor);
		} else {
			mInvertIndicator.setForeground(mDisabledColor);
		}
	}

	private void updateZoomLabel() {
		// Each ZoomMode constant handled here gets a fixed label, and any other value throws
		// IllegalArgumentException. A constant added to ZoomMode therefore needs a case here
		// before the model can be set to it.
		switch(mModel.getZoomMode()) {
		case FIT_TO_WIDTH:
			mZoomLabel.setText("Fit Width");
			break;
		case FIT_TO_HEIGHT:
			mZoomLabel.setText("Fit Height");
			break;
		case FIT_TO_PAGE:
			mZoomLabel.setText("Fit Page");
			break;
		case ZOOM_50_PERCENT:
			mZoomLabel.setText("50% Zoom");
			break;
		case ZOOM_100_PERCENT:
			mZoomLabel.setText("Actual Size");
			break;
		case ZOOM_150_PERCENT:
			mZoomLabel.setText("150% Zoom");
			break;
		case ZOOM_200_PERCENT:
			mZoomLabel.setText("200% Zoom");
			break;
		default:
			throw new IllegalArgumentException("Unhandled zoom mode : " + mModel.getZoomMode());
		}
	}

	/**
	 * BasicProgressBarUI paints the progress string in these two colors, one over the unfilled
	 * part and one over the filled part. Returning the same color for both keeps the string one
	 * color as the bar fills.
	 */
	static class ScannedDocProgressBarUI extends BasicProgressBarUI {
		@Override
		protected Color getSelectionBackground() {
			return ThemeUtils.getControlTextColor(true);
		}

		@Override
		protected Color getSelectionForeground() {
			return ThemeUtils.getControlTextColor(true);
		}
	}
}
