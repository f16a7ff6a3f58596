/*
 * Preference page for choosing ventral or dorsal viewing and, when the tri-state setting is not
 * set, offering a button for the protocol explorer action. The orientation starts as the session's
 * value and is replaced by an OrientationAction on each radio click. saveSettings then writes it
 * to the session preferences.
 */
package Viewer.Layout;

import Viewer.Preferences.PreferencePanel;
import Viewer.Preferences.TriStateSetting;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class SequenceProtocolPage extends PreferencePanel
{
	private final ViewerSession session;
	private final Action protocolExplorerAction;
	/**
	 * Shared with OrientationAction, which overwrites it without going through a setter; null
	 * until the constructor copies the session's orientation.
	 */
	AnatomicalOrientation orientation = null;
	private final TriStateSetting settings;

	public SequenceProtocolPage(ViewerSession _session,
	                            TriStateSetting _settings,
	                            Action _protocolExplorerAction)
	{
		super("Sequence Protocols", null);
		settings = _settings;
		protocolExplorerAction = _protocolExplorerAction;
		orientation = _session.getAnatomicalOrientation();
		session = _session;
	}

	@Override
	protected void buildContents()
	{
		addOrientationButtons();

		// The explorer section is shown only while the setting is unset.
		if (!settings.isSet())
		{
			addProtocolExplorer();
		}
		addVerticalGlue();
	}

	private void addOrientationButtons()
	{
		JRadioButton ventral = new JRadioButton(
			createOrientationAction("Ventral Viewing", AnatomicalOrientation.VENTRAL));
		JRadioButton dorsal = new JRadioButton(
			createOrientationAction("Dorsal Viewing", AnatomicalOrientation.DORSAL));

		// The group makes the two radio buttons mutually exclusive, so at most one orientation is
		// selected at a time.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(ventral);
		buttonGroup.add(dorsal);

		// An orientation that is neither value, such as null, leaves both buttons unselected.
		ventral.setSelected(orientation == AnatomicalOrientation.VENTRAL);
		dorsal.setSelected(orientation == AnatomicalOrientation.DORSAL);

		addSectionHeader("How to display Left and Right Breasts");
		addSpanningRow(ventral, "Ventral");
		addSpanningRow(dorsal, "Dorsal");
	}

	private Action createOrientationAction(String title, AnatomicalOrientation or)
	{
		return new OrientationAction(this, title, or);
	}

	private void addProtocolExplorer()
	{
		addSectionHeader("Protocol Explorer");
		addSpanningRow(new JButton(protocolExplorerAction));
	}

	@Override
	protected void saveSettings()
	{
		session.getPreferences().setOrientation(orientation);
		// The modified flag is cleared only after the orientation has been written.
		setModified(false);
	}
}
