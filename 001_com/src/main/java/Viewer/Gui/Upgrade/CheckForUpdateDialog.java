/*
 * Modal dialog that lets the user pick an update track and then starts an update check. Available
 * tracks come from the session's control file, and the chosen track is written to system
 * preferences as soon as the combo box changes it, through the model's setProperty calling
 * saveTrack. display skips the dialog when there is at most one track, and both that path and OK
 * show a status message and open the upgrade dialog with the session's upgrade URL.
 */
package Viewer.Gui.Upgrade;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.controlfile.ControlFile;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class CheckForUpdateDialog extends EnhancedDialog
{
	/**
	 * Older section name, read only when the current section has no track list.
	 */
	private static final String LEGACY_CONTROL_SECTION = "CLINICAL_VIEWER";
	private static final String CONTROL_SECTION = "MelvaVo";
	private static final String UPGRADE_TRACKS_KEY = "upgradeTracks";
	
	public static final String TITLE = ViewerLocalization.getLocalizedString("CheckForUpdateDialog.CheckForUpdate.Dialog.Title");
	private static final String SELECT_TRACK_MESSAGE = ViewerLocalization.getLocalizedString("CheckForUpdateDialog.SelectUpdateTrack.Dialog.Message");
	
	/**
	 * Selected track; its value is what saveTrack stores.
	 */
	static final ModelProperty currentTrackProperty = new ModelProperty(String.class, "CurrentTrack",
			ViewerLocalization.getLocalizedString("CheckForUpdateDialog.UpgradeTrack.Option.Label"));
	/**
	 * Choices offered by the combo box, as read from the control file.
	 */
	static final ModelProperty availableTracksProperty = new ModelProperty(List.class, "AvailableTracks",
			ViewerLocalization.getLocalizedString("CheckForUpdateDialog.UpgradeTracks.Option.Labels"));
	
	private final static int verticalGap = 10;
	private final static int horizontalGap = 5;
	
	private final BaseViewerFrame mainFrame;
	private final CheckForUpdateDialogModel model;
	
	public CheckForUpdateDialog(BaseViewerFrame mainFrame)
	{
		super(mainFrame, TITLE, true);
		this.mainFrame = mainFrame;
		// Starts from the stored track; the model's constructor avoids saving it back.
		this.model = new CheckForUpdateDialogModel(this, SystemPreferenceStore.getInstance().getUpgradeTrack(),
				getAvailableTracks());
		buildLayout();
	}
	
	public void display()
	{
		// Zero or one track leaves nothing to choose, so a control file listing a single track
		// goes straight to the update check without showing the dialog.
		if (getAvailableTracks().size() <= 1)
		{
			applyUpdate();
			return;
		}
		GuiUtilities.centerWindowOnParent(getParent(), this);
		show();
	}
	
	public void ok()
	{
		applyUpdate();
		dispose();
	}
	
	@Override
	public void cancel()
	{
		// Closing does not undo the track choice, which was already saved when it changed.
		dispose();
	}
	
	private void applyUpdate()
	{
		mainFrame.getStatusBar().showMessage(
				ViewerLocalization.getLocalizedString("CheckForUpdateDialog.CheckingForUpdate.Status.Message"));
		
		// String.valueOf turns a null URL into the text "null".
		String updateUrl = String.valueOf(mainFrame.getSession().getUpgradeUrl());
		UpgradeDialog.showUpgrade(mainFrame, updateUrl);
	}
	
	final void saveTrack()
	{
		SystemPreferenceStore.getInstance().setUpgradeTrack((String)model.getProperty(currentTrackProperty));
	}
	
	public List getAvailableTracks()
	{
		ControlFile controlFile = mainFrame.getSession().getControlFile();
		// No control file, or no list in either section, gives an empty immutable list, which
		// display treats as nothing to choose.
		if (controlFile == null)
		{
			return Collections.EMPTY_LIST;
		}
		
		// The current section wins; the legacy one is consulted only when this returns null.
		List availableTracks = controlFile.GetValueArray(CONTROL_SECTION, UPGRADE_TRACKS_KEY, ",");
		if (availableTracks == null)
		{
			availableTracks = controlFile.GetValueArray(LEGACY_CONTROL_SECTION, UPGRADE_TRACKS_KEY, ",");
		}
		if (availableTracks == null)
		{
			return Collections.EMPTY_LIST;
		}
		return availableTracks;
	}
	
	/**
	 * Stacks message, track selector and buttons vertically with fixed gaps inside an 8-pixel
	 * empty border, then sizes the dialog to fit.
	 */
	private void buildLayout()
	{
		Box layout = Box.createVerticalBox();
		
		layout.add(createMessagePanel());
		layout.add(Box.createVerticalStrut(verticalGap));
		layout.add(createTrackSelector());
		layout.add(Box.createVerticalStrut(verticalGap));
		layout.add(createButtonPanel());
		layout.add(Box.createVerticalGlue());
		
		JPanel container = new JPanel(new BorderLayout());
		container.setBorder(new EmptyBorder(8, 8, 8, 8));
		container.add(layout, BorderLayout.CENTER);
		
		getContentPane().add(container);
		pack();
	}
	
	private JComponent createMessagePanel()
	{
		JTextArea message = new JTextArea(SELECT_TRACK_MESSAGE);
		message.setEditable(false);
		message.setLineWrap(false);
		message.setOpaque(false);
		message.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		Box horiz = Box.createHorizontalBox();
		horiz.add(Box.createHorizontalGlue());
		horiz.add(message);
		horiz.add(Box.createHorizontalGlue());
		return horiz;
	}
	
	private JComponent createTrackSelector()
	{
		DataModelComponentFactory factory = new DataModelComponentFactory();
		
		Box horiz = Box.createHorizontalBox();
		horiz.add(Box.createHorizontalGlue());
		horiz.add(factory.createLabel(currentTrackProperty));
		horiz.add(Box.createHorizontalStrut(horizontalGap));
		// The combo box edits currentTrackProperty in the model and takes its choices from
		// availableTracksProperty, so each selection goes through the model's setProperty.
		horiz.add(factory.createComboBox(model, currentTrackProperty, model, availableTracksProperty));
		horiz.add(Box.createHorizontalGlue());
		return horiz;
	}
	
	private JComponent createButtonPanel()
	{
		Box horiz = Box.createHorizontalBox();
		horiz.add(Box.createGlue());
		horiz.add(new JButton(new CheckAction(this)));
		horiz.add(Box.createHorizontalStrut(horizontalGap));
		horiz.add(new JButton(new CloseAction(this)));
		return horiz;
	}
}
