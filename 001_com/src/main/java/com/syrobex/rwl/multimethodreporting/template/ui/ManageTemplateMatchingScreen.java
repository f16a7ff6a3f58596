/*
 * Declares what the template-matching helpers need from the screen: closing it, its dialog for
 * message boxes, toggling a glass pane over a component, and the saving and loading progress
 * panels.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;

import javax.swing.JComponent;

public interface ManageTemplateMatchingScreen {

	void close();

	EnhancedDialog getDialog();

	void setGlassPaneEnabled(JComponent parentComponent, boolean enabled);

	TransparentProgressPanel getSavingProgressPanel();

	TransparentProgressPanel getLoadingProgressPanel();
}
