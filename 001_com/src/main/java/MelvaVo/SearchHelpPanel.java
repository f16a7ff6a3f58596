package MelvaVo;

import DataModels.SearchFramework.Term;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Util.DataSourceManager;

import com.syrobex.viewer.datasource.SearchQueries;
import com.syrobex.viewer.dicomsearch.SearchQueryPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Search panel showing a branding logo and a help button which opens a
 * dialog with search instructions.
 */
public class SearchHelpPanel extends SearchQueryPanel {
	
	private final List terms;
	JDialog helpDialog;
	
	public SearchHelpPanel(List queryTerms) {
		this(queryTerms, null);
	}

	/**
	 * @param northPanel component shown at the top instead of the branding panel, or null
	 */
	public SearchHelpPanel(List queryTerms, Component northPanel) {
		terms = queryTerms;
		buildUi(northPanel);
 	}
	
	@Override
	public List getResults() {
		return terms;
	}
	
	/** calls super then sets our background color */
	@Override
	public void updateUI() {
		super.updateUI();
		// Red is only the fallback used when the theme defines no value for this key.
		setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));	//$NON-NLS-1$
	}
	
	private void buildUi(Component northPanel) {

		setLayout(new BorderLayout());
		setOpaque(true);
		
		// Add the branding image to the top of the dialog.
		JLabel brandingLabel = new JLabel(DataSourceManager.getInstance().getBrandingImages().getLogoIcon());
		
		JPanel brandingPanel = new JPanel(); 
		brandingPanel.setOpaque(false);
		brandingPanel.setLayout(new BorderLayout(0, 0));
		
		// Create a panel for our help button
		JPanel helpButtonPanel = new JPanel(new BorderLayout());
		helpButtonPanel.setBorder(new EmptyBorder(0, 0, 10, 5));	
		helpButtonPanel.setOpaque(false);
		
		// Create a help button
		JButton helpButton = new JButton(ViewerLocalization.getLocalizedString("CdQueryPanel.Help.Button.Label"));
		helpButton.addActionListener(new HelpButtonListener(this));
		helpButtonPanel.add(helpButton, BorderLayout.SOUTH);

		// Add help button panel
		brandingPanel.add(helpButtonPanel, BorderLayout.EAST);
		
		// Add logo
		brandingPanel.add(brandingLabel, BorderLayout.WEST);

		// A caller-supplied north panel fully replaces the branding panel, so the logo and help
		// button are then never shown.
		add((northPanel != null) ? northPanel : brandingPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Fires a search event for a query without terms.
	 */
	public void performSearch() {
		
		// Fire search notification event
		fireSearchEvent(SearchQueries.fromTerms(new Term[0]));	
	}
	
	/**
	 * The panel's query has no criteria to clear; resetting it puts away its help dialog.
	 */
	public void reset() {
		if (helpDialog != null) {
			helpDialog.setVisible(false);
		}
	}

	@Override
	protected JButton getSearchButton() {
		// Returning null means this panel has no search button of its own.
		return null;
	}
	
	
	/**
	 * The dialog is built once and reused: the first call creates and shows it, and later calls
	 * bring the same instance back to the front.
	 */
	final void showHelpDialog() {
		
		if (helpDialog == null) {
		
			JPanel panel = new JPanel();
			panel.setBorder(new EmptyBorder(10, 20, 10, 20));
			panel.setLayout(new BorderLayout());
			JLabel label = new JLabel(buildInstructionsHtml());
			panel.add(label, BorderLayout.CENTER);
			panel.setPreferredSize(new Dimension(600, 310));
	
			// The cast assumes the panel sits inside a JFrame; any other window ancestor makes it
			// throw ClassCastException. With no ancestor the dialog gets no owner.
			helpDialog = new JDialog((JFrame)SwingUtilities.getWindowAncestor(this),
			ViewerLocalization.getLocalizedString( "CdQueryPanel.Help.Button.Label"), false);
			helpDialog.getContentPane().add(panel);
			helpDialog.setResizable(false);
	
			JButton button = new JButton(ViewerLocalization.getLocalizedString("CdQueryPanel.Close.Button.Label"));
			button.addActionListener(new CloseButtonListener(this));
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(button);
			panel.add(buttonPanel, BorderLayout.SOUTH);
			// Packing before showing sizes the dialog from the panel's preferred size of 600 by
			// 310.
			helpDialog.pack();
			helpDialog.setVisible(true);
			// Closing from the title bar only hides the dialog, keeping it for reuse; the Close
			// button disposes it instead.
			helpDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			// Centering happens after the dialog is shown, so it can briefly appear at its default
			// position first.
			GuiUtilities.centerWindowOnParent(helpDialog.getParent(), helpDialog);
		} 
		else {
			// Showing a disposed dialog makes it displayable again, so this branch also works
			// after the Close button disposed it.
			helpDialog.show();
			helpDialog.toFront();
		}
	}
	
	/** Construct a set of instructions for the search query */
	private static String buildInstructionsHtml() {

		// The HTML wrapper makes the JLabel render its text as HTML, and TT gives a fixed-width
		// font.
		StringBuffer buffer = new StringBuffer("<HTML><BODY><P><TT>");  //$NON-NLS-1$

		// The seven localized lines are joined with nothing in between, so any line breaks must be
		// part of the localized strings.
		buffer.append(ViewerLocalization.getLocalizedString("CdQueryPanel.Instructions.Line1"));
		buffer.append(ViewerLocalization.getLocalizedString("CdQueryPanel.Instructions.Line2"));
		buffer.append(ViewerLocalization.getLocalizedString("CdQueryPanel.Instructions.Line3"));
		buffer.append(ViewerLocalization.getLocalizedString("CdQueryPanel.Instructions.Line4"));
		buffer.append(ViewerLocalization.getLocalizedString("CdQueryPanel.Instructions.Line5"));
		buffer.append(ViewerLocalization.getLocalizedString("CdQueryPanel.Instructions.Line6"));
		buffer.append(ViewerLocalization.getLocalizedString("CdQueryPanel.Instructions.Line7"));
		buffer.append("</TT></P></BODY></HTML>");  //$NON-NLS-1$

		return buffer.toString();
	}
	
	public static java.awt.Component createVerticalGlue() {
		return Box.createVerticalGlue();
	}
}
