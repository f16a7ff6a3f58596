package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

class ProfileHeaderPanel extends JPanel {

    private static final String EDIT_PROFILE_TEXT = "Edit my profile...";
    private static final String EDIT_LOCATION_TEXT = "Edit location...";

    private final JLabel locationLabel;
	private final JPanel locationRow;

	private final JPopupMenu popupMenu;
    private final JButton menuButton;

	private final ProfileEditListener listener;

	public ProfileHeaderPanel(ProfileEditListener listener) {
	    this.listener = listener;

	    locationLabel = new JLabel("");

	    popupMenu = new JPopupMenu();
	    menuButton = new JButton();

	    locationRow = buildLocationRow();

	    layoutPanel();
	}

    void setMenuEnabled(boolean value) {
    	menuButton.setEnabled(value);
    }

	void setLocationText(String text) {
	    locationLabel.setFont(new Font(locationLabel.getFont().getName(), Font.ITALIC, locationLabel.getFont().getSize()));
	    locationLabel.setText(text);
	}

	void setLocationAndPhone(String location, String phone) {
        String phoneText;
		if (StringCheck.isStringBlank(phone))
	        phoneText = "";
		else
		    phoneText = " (Phone: " + phone + ")";

		String locationText = location;
		if (StringCheck.isStringBlank(location)) {
		    locationText = "<none set>";
		}

		int fontStyle = StringCheck.isStringBlank(location) ? Font.ITALIC : Font.PLAIN;
        locationLabel.setFont(new Font(locationLabel.getFont().getName(), fontStyle, locationLabel.getFont().getSize()));
        locationLabel.setText(locationText + phoneText);
	}

	boolean promptLocation(JTabbedPane owner, PreferenceNodeInterface preferences) {
		final Window windowAncestor = SwingUtilities.getWindowAncestor(owner);
		if (windowAncestor != null && windowAncestor instanceof JFrame) {
			JFrame parent = (JFrame)windowAncestor;
			LocationPromptDialog dialog = new LocationPromptDialog(parent, preferences);
			GuiUtilities.centerWindowOnParent(parent, dialog);
			dialog.setVisible(true);

			return dialog.isConfirmed();
		}

		return false;
	}

	void editLocation(String location, String phoneNumber) {
		final Window windowAncestor = SwingUtilities.getWindowAncestor(locationRow);
		if (windowAncestor != null && windowAncestor instanceof JFrame) {
			JFrame parent = (JFrame)windowAncestor;
			LocationEditDialog dialog = new LocationEditDialog(parent, location, phoneNumber);
			GuiUtilities.centerWindowOnParent(parent, dialog);
			dialog.setVisible(true);
			location = dialog.getLocationText();
			phoneNumber = dialog.getPhoneNumber();

			if (location == null || phoneNumber == null) {
				// user cancelled
				return;
			}

			listener.saveLocation(location, phoneNumber);
		}
	}

	private void layoutPanel() {
	    setLayout(new GridBagLayout());

	    GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
	    int gridX = 0;
	    add(locationRow, gbb.setLocation(gridX++, 0).getConstraints());
	    add(new JPanel(), gbb.setLocation(gridX++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
	}

	private JPanel buildLocationRow() {
		JPanel rowPanel = new JPanel();
		rowPanel.setLayout(new GridBagLayout());
		GridBagBuilder gbb = new GridBagBuilder();

		rowPanel.add(KeyValuePanelFactory.buildKeyValuePanel("Location", "", false), gbb.setLocation(0, 0).setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setInsets(5, 30, 0, 0).getConstraints());
		rowPanel.add(locationLabel, gbb.setLocation(1, 0).setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setInsets(5, 0, 0, 0).getConstraints());

		popupMenu.add(new JMenuItem(new EditLocationAction(listener)));
		popupMenu.add(new JMenuItem(new EditProfileAction(listener)));
		menuButton.setIcon(ViewerIconLoader.loadScaledIcon("instant_messaging_gear_16.png", 16, 16));
		menuButton.setMargin(new Insets(0, 0, 0, 0));
		menuButton.setBorderPainted(false);
		menuButton.setRequestFocusEnabled(false);
		rowPanel.add(menuButton, gbb.setLocation(2, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).setInsets(2, 6, 0, 0).getConstraints());
		menuButton.addMouseListener(ChatWindowHelper.createPopupToggleListener(menuButton, popupMenu));

		return rowPanel;
	}

}
