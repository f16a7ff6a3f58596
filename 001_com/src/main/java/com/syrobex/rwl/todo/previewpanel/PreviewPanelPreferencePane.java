/*
 * Builds a grid-bag form where two swatch buttons pick the foreground and background colors of
 * report preview text, and a sample label shows the pair together. init() loads both colors from
 * the preference node into fields, and updateColors() paints them onto the buttons and the sample;
 * each chooser listener replaces one field and repaints the same way. save() reads the colors back
 * off the sample label, writes them to the node, puts them into UIManager defaults and refreshes
 * the theme. The constructor only builds the widgets, so until init() runs both color fields are
 * null.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.AlwaysOnTop;
import GuiUtilities.Util.LabeledSeparator;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelPreferencesUtils;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class PreviewPanelPreferencePane implements PreferencePane {

	private static final String NAME = "Preview Panel Appearance";

	private final PreferenceNodeInterface mPreviewPanelNodeInterface;
	/**
	 * Package-visible; it is also the parent component for the color chooser dialogs.
	 */
	final JPanel mPreferencePanel;

	private JButton mReportPreviewBackgroundColorButton;
	private JButton mReportPreviewForegroundColorButton;

	private JLabel mReportPreviewColorLabel;

	/**
	 * Colors being edited, not yet saved; null until init() loads them.
	 */
	Color mForegroundColor;
	Color mBackgroundColor;

	public PreviewPanelPreferencePane(PreferenceNodeInterface iPreviewPanelNodeInterface) {
		mPreviewPanelNodeInterface = iPreviewPanelNodeInterface;
		mPreferencePanel = new JPanel(new GridBagLayout());
		// Needs mPreferencePanel assigned first, because every widget is added to it.
		buildPanel();
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public Component getComponent() {
		return mPreferencePanel;
	}

	@Override
	public void init() {
		// Loads the stored pair, then pushes it into the swatches and the sample label in one
		// step.
		mForegroundColor = PreviewPanelPreferencesUtils.getReportPreviewForegroundColor(mPreviewPanelNodeInterface);
		mBackgroundColor = PreviewPanelPreferencesUtils.getReportPreviewBackgroundColor(mPreviewPanelNodeInterface);
		updateColors();
	}

	private void buildPanel() {
		GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);

		// Grid row counter; each add that finishes a row post-increments it, so rows stack as
		// header, background, foreground, sample, glue.
		int y = 0;

		mPreferencePanel.setBorder(new EmptyBorder(8, 8, 8, 8));

		Box box = new Box(BoxLayout.X_AXIS);
		box.add(new LabeledSeparator(NAME));
		mPreferencePanel.add(
				box,
				builder.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1.0, 0.0).setSize(GridBagConstraints.REMAINDER, 1).setInsets(1, 0, 1, 0)
						.getConstraints());

		// Buttons carry no text; their background acts as the swatch. The background button gets
		// the background listener, and the foreground button gets createColorChooserListener.
		mReportPreviewBackgroundColorButton = createColorChooserButton("", createBackgroundColorChooserListener());
		mPreferencePanel.add(buildLabel("Report Preview Background Color"), getLabelBuilder(builder).setLocation(0, y).getConstraints());
		mPreferencePanel.add(mReportPreviewBackgroundColorButton, getButtonBuilder(builder).setLocation(1, y++).getConstraints());

		mReportPreviewForegroundColorButton = createColorChooserButton("", createColorChooserListener());
		mPreferencePanel.add(buildLabel("Report Preview Foreground Color"), getLabelBuilder(builder).setLocation(0, y).getConstraints());
		mPreferencePanel.add(mReportPreviewForegroundColorButton, getButtonBuilder(builder).setLocation(1, y++).getConstraints());

		// Opaque so that the background set in updateColors is actually painted behind the text.
		mReportPreviewColorLabel = new JLabel("Sample Report Text", SwingConstants.CENTER);
		mReportPreviewColorLabel.setOpaque(true);
		mPreferencePanel.add(mReportPreviewColorLabel,
				getButtonBuilder(builder).setIPad(5, 5).setSize(2, 1).setLocation(0, y++).getConstraints());

		// The last row has weighty 1.0 and takes all spare height, which pushes the rows above it
		// to the top.
		mPreferencePanel.add(Box.createVerticalGlue(),
				builder.setLocation(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setSize(0, 0).getConstraints());
	}

	private static GridBagBuilder getLabelBuilder(GridBagBuilder builder) {
		// weightx 0 keeps the label column at its preferred width, while the button builder's
		// weightx 1.0 gives the extra width to the buttons.
		return builder.setFill(GridBagConstraints.BOTH, 0.0, 0.0).setIPad(5, 5).setAnchor(GridBagConstraints.WEST);
	}

	private static GridBagBuilder getButtonBuilder(GridBagBuilder builder) {
		return builder.setFill(GridBagConstraints.BOTH, 1.0, 0.0).setAnchor(GridBagConstraints.WEST).setSize(0, 1);
	}

	private static JLabel buildLabel(String text) {
		JLabel label = new JLabel(text);
		// 12 pixels of right padding keep the label text apart from its button.
		label.setBorder(new EmptyBorder(0, 0, 0, 12));
		return label;
	}

	@Override
	public void save() {
		// Reads from the sample label rather than the fields; after every updateColors call the
		// two hold the same colors.
		PreviewPanelPreferencesUtils.setReportPreviewBackgroundColor(mPreviewPanelNodeInterface, mReportPreviewColorLabel.getBackground());
		PreviewPanelPreferencesUtils.setReportPreviewForegroundColor(mPreviewPanelNodeInterface, mReportPreviewColorLabel.getForeground());

		// The report-pane keys are written before refreshTheme so that the refresh sees the new
		// values.
		UIManager.getDefaults().put("ReportViewer.reportpane.Foreground", mReportPreviewColorLabel.getForeground());
		UIManager.getDefaults().put("ReportViewer.reportpane.Background", mReportPreviewColorLabel.getBackground());
		ThemeUtils.refreshTheme();
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	private static JButton createColorChooserButton(String name, ActionListener iListener) {
		JButton button = new JButton(name);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		button.setBorderPainted(true);
		button.addActionListener(iListener);
		return button;
	}

	/**
	 * Foreground listener. The chooser opens on the clicked button's background, which is the
	 * current swatch color. A null result means the dialog was cancelled, and nothing changes.
	 */
	private ActionListener createColorChooserListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComponent button = (JComponent) e.getSource();
				Color current = button.getBackground();
				Color newColor = showColorChooser(mPreferencePanel, current, "Choose Foreground Color");
				if (null != newColor) {
					mForegroundColor = newColor;
					updateColors();
				}
			}
		};
	}

	/**
	 * Same flow as the foreground listener, but it replaces mBackgroundColor.
	 */
	private ActionListener createBackgroundColorChooserListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComponent button = (JComponent) e.getSource();
				Color current = button.getBackground();
				Color newColor = showColorChooser(mPreferencePanel, current, "Choose Background Color");
				if (null != newColor) {
					mBackgroundColor = newColor;
					updateColors();
				}
			}
		};
	}

	/**
	 * Each button's background is set to its own color so it acts as a swatch; the sample label
	 * gets both colors at once.
	 */
	final void updateColors() {
		mReportPreviewForegroundColorButton.setBackground(mForegroundColor);
		mReportPreviewForegroundColorButton.repaint();

		mReportPreviewBackgroundColorButton.setBackground(mBackgroundColor);
		mReportPreviewBackgroundColorButton.repaint();

		mReportPreviewColorLabel.setBackground(mBackgroundColor);
		mReportPreviewColorLabel.setForeground(mForegroundColor);
		mReportPreviewColorLabel.repaint();
	}

	static Color showColorChooser(JComponent iParent, Color iInitial, String iTitle) {
		// Runs before the modal dialog opens. showDialog blocks until the user picks a color or
		// cancels, and it returns null on cancel.
		AlwaysOnTop.iconizeAlwaysOnTopFrames();
		return JColorChooser.showDialog(iParent, iTitle, iInitial);
	}

	/**
	 * Standalone harness: the pane is backed by a preference node over an empty HashMap, and
	 * init() is called before the component is shown.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame(NAME + " Test Frame");
		frame.setSize(800, 600);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		PreviewPanelPreferencePane pane = new PreviewPanelPreferencePane(
				GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(Maps.<String, Object>newHashMap()));
		pane.init();
		frame.getContentPane().add(pane.getComponent());
		frame.setVisible(true);
	}

	@Override
	public boolean needsScrollPane() {
		return true;
	}

}
