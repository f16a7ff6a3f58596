/*
 * Shows a non-resizable progress window for the DICOM directory export and also serves as the
 * export's progress meter and status reporter. Progress and status calls are forwarded to a
 * ProgressPanel. Both the cancel button and the window's close box lead to cancel, which calls the
 * Cancellable given through setCancellable. A non-null task must be set before show is called, and
 * setting a null task disables the cancel button.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressPanel;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class DicomDirExportDialog extends JFrame implements ProgressMeter, StatusReporter {

	private final ProgressPanel panel;
	private ImageIcon icon;
	/**
	 * Package-visible so that DialogWindowListener can decide whether to dispose the window; stays
	 * null until setCancellable is called.
	 */
	Cancellable cancellable;

	public DicomDirExportDialog(final Frame parentFrame, final String icoImageDescription,
			final String initialMessage, final ImageIcon windowIcon, final ImageIcon progressIcon) {
		super(icoImageDescription);
		panel = new ProgressPanel(progressIcon, initialMessage, createCancelListener());
		icon = windowIcon;
		initLayout();
		GuiUtilities.centerWindowOnParent(parentFrame, this);
		// Closing is handled by DialogWindowListener, so the frame itself does nothing on close.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	public DicomDirExportDialog(final Frame parentFrame, final String icoImageDescription,
			final ImageIcon windowIcon, final ImageIcon progressIcon) {
		this(parentFrame, icoImageDescription, "Loading images from the PACS.", windowIcon, progressIcon);
	}

	public void setCancellable(final Cancellable cancellable) {
		this.cancellable = cancellable;
		if (this.cancellable == null) {
			panel.disableCancelButton();
		}
	}

	/**
	 * Throws IllegalStateException while no task to cancel has been set.
	 */
	@Override
	public void show() {
		if (cancellable == null) {
			throw new IllegalStateException(
					"Attempt show a DicomDirExportDialog without initializing the task to cancel.");
		}

		super.show();
	}

	@Override
	public void advanceMeter(final double percentageComplete) {
		panel.advanceMeter(percentageComplete);
	}

	public void setTaskText(final String textBelowProgress) {
		panel.setTaskText(textBelowProgress);
		// Validates the panel so that the changed text is laid out again.
		panel.getPanel().validate();
	}

	public void setGlobalTaskName(final String message) {
		panel.setGlobalTaskName(message);
		panel.getPanel().validate();
	}

	@Override
	public void setStatus(final String status) {
		setTaskText(status);
	}

	/**
	 * Uses the icon field, so the constructor must assign icon before calling this; a null window
	 * icon throws here.
	 */
	private void initLayout() {
		setIconImage(icon.getImage());
		setResizable(false);
		getRootPane().setContentPane(panel.getPanel());
		addWindowListener(new DialogWindowListener(this));
		pack();
		// Widens the packed size by a quarter, so a packed width of 400 pixels becomes 500; the
		// height keeps its packed value.
		setSize((int) (getWidth() * 1.25), getHeight());
		panel.getPanel().revalidate();
	}

	private ActionListener createCancelListener() {
		return new CancelButtonListener(this);
	}

	/**
	 * Does nothing while no task is set.
	 */
	final void cancel() {
		if (cancellable != null) {
			cancellable.cancel();
		}
	}
}
