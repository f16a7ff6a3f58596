/*
 * Builds and shows a modal About dialog with two tabs, one for user and system details and one
 * listing which features are enabled, above a bar with copy and close buttons. The constructor
 * assembles the content, packs it, shrinks it, centres it on the main frame and shows it. Every
 * row goes through addRow, which places a caption/value pair in a ParagraphLayout form and also
 * records the pair in copiedRows. copyToClipboard later turns those recorded pairs into aligned
 * plain text. The user tab is built first, so its rows come first on the clipboard.
 */
package MelvaVo;

import DataStructures.Pair;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import UserXml.XmlUser;

import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.FeatureSet;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class AboutDialog extends EnhancedDialog implements ActionListener {

	/**
	 * Resolved once when the class loads, so a later change of localization does not affect these
	 * titles and labels.
	 */
	private static final String featuresTabTitle = ViewerLocalization.getLocalizedString("AboutDialog.Features.Tab.Label");
	private static final String userTabTitle = ViewerLocalization.getLocalizedString("AboutDialog.UserAndSystem.Tab.Label");
	private static final String enabledLabel = ViewerLocalization.getLocalizedString("AboutDialog.Enabled.TableEntry.Label");
	private static final String disabledLabel = ViewerLocalization.getLocalizedString("AboutDialog.Disabled.TableEntry.Label");
	
	private ViewerSession session;
	private XmlUser   user;
	private JButton closeButton;
	private JButton copyButton;
	/**
	 * Holds String[2] {caption, value} pairs in the order rows were added; copyToClipboard reads
	 * them back in that order.
	 */
	private List copiedRows;
	/**
	 * Features whose names appear here get no row in the features tab, matched by name equality.
	 */
	private List hiddenFeatureNames;
	private JTabbedPane tabbedPane;

	public AboutDialog(BaseViewerFrame mainFrame) {
		// The third argument makes the dialog modal; the version is inserted into the localized
		// title pattern.
		super(mainFrame, MessageFormat.format(ViewerLocalization.getLocalizedString("AboutDialog.About.WindowTitle.Label"),  CViewer.getVersion()), true);

		session  = mainFrame.getSession();
		user     = session.getUser();

		// These lists must exist before addHeader runs, because addRow appends to copiedRows and
		// addFeaturesTab reads hiddenFeatureNames.
		copiedRows     = new ArrayList();
		hiddenFeatureNames = new ArrayList();
		hiddenFeatureNames.add(new DicomDirFeature().getName());

		// Main LayoutManager
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));

		addHeader(mainPanel);
		addButtons(mainPanel);

		setContentPane(mainPanel);
		// pack sets the preferred size; the width then loses the left and right insets, and the
		// height becomes 65% of the packed height less the top and bottom insets, e.g. 500x800
		// with insets 30/8/8/8 gives 484x482.
		this.pack();
		Insets insets = getInsets();
		this.setSize(this.getWidth() - insets.left - insets.right, (int)(this.getHeight() * 0.65) - insets.top - insets.bottom);

		// Center dialog on MainFrame
		GuiUtilities.centerWindowOnParent(mainFrame, this);

		// Show
		this.setVisible(true);
	}

	private void addHeader(JPanel mainPanel) {
		// The user tab is added first, so it is the tab selected when the dialog opens.
		tabbedPane = new JTabbedPane();
		addUserTab(tabbedPane);
		addFeaturesTab(tabbedPane);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
	}

	private void addFeaturesTab(JTabbedPane tabs) {
		JPanel featuresTab = new JPanel(new BorderLayout());
		addLogo(featuresTab);
		JPanel featuresForm = new JPanel();
		featuresForm.setLayout(new ParagraphLayout(6, 6, 7, 6, 3, 3));
		FeatureSet features = session.getFeatureSet();
		// Every feature known to FeatureSet is checked against this session's enabled set; the
		// list is cast unchecked to FrameExtenderFactory elements.
		for (FrameExtenderFactory ext : (List<FrameExtenderFactory>) FeatureSet.getAllFeatures()) {
			boolean enabled = features.isFeatureEnabled(ext);
			ThemeColorProvider fontColorProvider = new FeatureColorSupplier(this, enabled);
			// Hidden features are still checked for enablement but get no row, so they never reach
			// the clipboard text either.
			if (!hiddenFeatureNames.contains(ext.getName())) {
				addRow(featuresForm, ext.getName(), enabled ? enabledLabel : disabledLabel, fontColorProvider);
			}
		}

		JScrollPane scrollFeaturesForm = new JScrollPane(featuresForm);
		featuresTab.add(scrollFeaturesForm, BorderLayout.CENTER);
		tabs.addTab(featuresTabTitle, featuresTab);
	}

	private void addUserTab(JTabbedPane tabs) {
		JPanel userTab = new JPanel(new BorderLayout());
		addLogo(userTab);
		String organizationName = session.getSiteInfo();
		String organizationSubName = session.getOrganizationCode();
		JPanel userForm = new JPanel();
		userForm.setLayout(new ParagraphLayout(6, 6, 7, 6, 3, 3));
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.Version.Label"), ViewerActionIds.getFullVersion());
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.Username.Label"), user.getUsername());
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.Name.Label"), MessageFormat.format("{0} {1}", new Object[] {user.getFirstName(), user.getLastName()}));

		// License detail rows go between the name row and the web server row, and keep that
		// position on the clipboard.
		addSystemRows(userForm);

		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.WebServer.Label"), session.getHostName());
		// The organization row appears only when both the site info and the organization code are
		// non-null.
		if (organizationName != null && organizationSubName != null) {
			addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.Organization.Label"), MessageFormat.format("{0} ({1})", new Object[] {organizationName, organizationSubName}));
		}
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.ProxyHost.Label"), session.getProxyHost());
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.ProxyPort.Label"), String.valueOf(session.getProxyPort()));
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.SSL.Label"), session.useSsl() ? enabledLabel : disabledLabel);
		// MessageFormat formats the rounded Longs with the locale's number format, so 1920.0 by
		// 1080.0 reads "1,920 x 1,080" in an English locale.
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.ScreenSize.Label"), MessageFormat.format("{0} x {1}", new Object[] { new Long(Math.round(GuiUtilities.getScreenSize().getWidth())), new Long(Math.round(GuiUtilities.getScreenSize().getHeight()))}));
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.DisplayDevices.Label"), new Integer(GuiUtilities.getNumberOfDevices()).toString());
		addRow(userForm, ViewerLocalization.getLocalizedString("AboutDialog.NumberOfMonitors.Label"), new Integer(GuiUtilities.getNumberOfMonitors()).toString());
		JScrollPane scrollUserForm = new JScrollPane(userForm);
		userTab.add(BorderLayout.CENTER, scrollUserForm);
		tabs.addTab(userTabTitle, userTab);
	}

	private void addSystemRows(JPanel userForm) {
		// Each element is cast to Pair and both halves to String; an element of another type
		// throws ClassCastException and stops the dialog from being built.
		List details = LicenseManager.getLicenseDetails();
		for(int i=0; i<details.size(); i++) {
			Pair p = (Pair)details.get(i);
			addRow(userForm, (String)p.getFirst(), (String)p.getSecond());
		}
	}

	private void addLogo(JPanel parent) {
		JPanel logo = new JPanel(new BorderLayout());
		logo.setOpaque(true);
		// Each theme colour falls back to the given default when the theme does not define the
		// key.
		logo.setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.GRAY));
		JLabel copyrightLabel = new JLabel(ViewerActionIds.copyrightText); 
		JLabel addressLabel = new JLabel(ViewerLocalization.getLocalizedString("AboutDialog.SyrobexAddress.HtmlLabel"));
		copyrightLabel.setBorder(new EmptyBorder(5, 5, 3, 5));
		copyrightLabel.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
		copyrightLabel.setFont(copyrightLabel.getFont().deriveFont(Font.PLAIN, 12F));
		addressLabel.setBorder(new EmptyBorder(0, 5, 5, 5));
		addressLabel.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
		addressLabel.setFont(addressLabel.getFont().deriveFont(Font.PLAIN, 12F));

		JPanel orgLogo = new JPanel(new BorderLayout());
		orgLogo.setOpaque(false);
		// The branding logo sits at the left edge of the top strip.
		orgLogo.add(new JLabel(DataSourceManager.getInstance().getBrandingImages().getLogoIcon()), BorderLayout.WEST);
		logo.add(orgLogo, BorderLayout.NORTH);
		JPanel copyrightPanel = new JPanel(new BorderLayout());
		copyrightPanel.setOpaque(false);
		copyrightPanel.add(addressLabel, BorderLayout.NORTH);
		copyrightPanel.add(copyrightLabel, BorderLayout.CENTER);
		logo.add(copyrightPanel, BorderLayout.CENTER);
		// addLogo runs once per tab, so each tab gets its own header panel; one Swing component
		// cannot sit in two parents.
		parent.add(logo, BorderLayout.NORTH);
	}

	private void addRow(JPanel parent, String leftCaption, String rightCaption) {
		// Rows added without an explicit provider use the general About font colour.
		ThemeColorProvider fontColorProvider = new AboutFontColorProvider(this);
		addRow(parent, leftCaption, rightCaption, fontColorProvider);
	}

	private void addRow(JPanel parent, String leftCaption, String rightCaption, ThemeColorProvider fontColorProvider) {
		// NEW_PARAGRAPH starts a new form row; the caption shown gets a leading space and three
		// trailing spaces, while the clipboard keeps the unpadded caption.
		parent.add(new JLabel(MessageFormat.format(" {0}   ", leftCaption)), ParagraphLayout.NEW_PARAGRAPH);
		parent.add(new ThemedLabel(this, rightCaption, fontColorProvider));

		//
		// For cut-copy-paste.
		copiedRows.add(new String[] {leftCaption, rightCaption});
	}

	private void addButtons(JPanel parent) {
		// Glue on both sides and between the buttons keeps the pair centred, with copy to the left
		// of close.
		Box buttonBar = new Box(BoxLayout.X_AXIS);
		buttonBar.setBorder(new EmptyBorder(8, 8, 8, 8));

		buttonBar.add(Box.createGlue());
		closeButton = new JButton(ViewerLocalization.getLocalizedString("AboutDialog.Close.Button.Label"));
		closeButton.addActionListener(this);
		// Pressing Enter activates the close button.
		getRootPane().setDefaultButton(closeButton);

		copyButton = new JButton(ViewerLocalization.getLocalizedString("AboutDialog.CopyToClipboard.Button.Label"));
		copyButton.addActionListener(this);
		buttonBar.add(copyButton);

		buttonBar.add(Box.createGlue());
		buttonBar.add(closeButton);
		buttonBar.add(Box.createGlue());

		parent.add(buttonBar, BorderLayout.SOUTH);
	}

	/** EnhancedDialog Implementation **/
	@Override
	public void ok() {
		// Closing by OK and by cancel both just dispose the dialog; nothing is saved.
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}

	/** ActionListener Implementation **/
	@Override
	public void actionPerformed(ActionEvent event) {
		// Sources are matched by reference against the two buttons this dialog created.
		if (event.getSource() == closeButton)
		{ok();}

		if (event.getSource() == copyButton)
		{copyToClipboard();}
	}

	private void copyToClipboard() {
		// toArray fills the exactly sized array with the recorded pairs in insertion order.
		String[][] data = new String[copiedRows.size()][];
		copiedRows.toArray(data);
		// The longest caption sets the column where all values start.
		int longestLabelLength = 0;
		for (int i = 0; i < data.length; i++) {
			int labelLength = data[i][0].length();
			if (labelLength > longestLabelLength) {
				longestLabelLength = labelLength;
			}
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			String label = data[i][0];
			String value = data [i][1];

			// Label
			buffer.append(label);

			// Spaces for alignment
			int padding = (longestLabelLength - label.length()) + 2;
			// padding is the gap to the longest caption plus 2, so values start at least two
			// spaces after their caption; a 7-character caption with a longest of 10 gets 5
			// spaces.
			while ((padding--) > 0) {
				buffer.append(" ");
			}

			// Value
			buffer.append(value);

			// Newline
			buffer.append("\n");
		}
		StringSelection selection = new StringSelection(buffer.toString());
		// The null owner means no callback runs when another program replaces the clipboard
		// contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
	}
}
