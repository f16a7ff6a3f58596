/*
 * Preference panel with a tab for keyboard shortcuts and one for the radial menu, each backed by a
 * ShortcutEditable editor. The constructor creates the editors, and buildContents places them in
 * tabs and registers them in paneActions; only after that can refreshButtons run. isModified and
 * saveSettings go over every registered editor. The button row shows the actions of the selected
 * tab's editor and is rebuilt on each tab change.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import Viewer.Preferences.PreferencesMessages;
import Viewer.Preferences.PreferencePanel;
import Viewer.Preferences.UserConfiguration.RadialMenu.DefaultRadialMenuConfig;
import Viewer.Preferences.UserConfiguration.RadialMenu.RadialMenuEditor;

public class UserConfigurationPane extends PreferencePanel
{
	private static final String radialMenuTabLabel = PreferencesMessages.getLocalizedString("UserConfigurationDialog.RadialMenu.Tab.Label");
	private static final String keyboardShortcutsTabLabel = PreferencesMessages.getLocalizedString("UserConfigurationDialog.KeyboardShortcuts.Tab.Label");

	private final JTabbedPane tabbedPane;
	private final RadialMenuEditor radialMenuPane;
	private final ResetShortcutsPanel keyboardShortcutsPane;
	private final JPanel buttonPanel;

	/**
	 * Maps each tab component to its editor; it stays empty until buildContents, so before that
	 * isModified returns false and saveSettings does nothing.
	 */
	private final Map paneActions = Maps.newHashMap();

	/**
	 * The two factories differ in the shortcut key provider they build and in the flag passed to
	 * the shortcuts panel, false here and true in createSingle.
	 */
	public static UserConfigurationPane create(PreferenceNodeInterface parentNode, PreferenceNodeInterface uiUserPrefs, ActionRegistry actions)
	{
		return new UserConfigurationPane(parentNode, CustomShortcutKeysProvider.create(parentNode, uiUserPrefs), actions, false);
	}

	public static UserConfigurationPane createSingle(PreferenceNodeInterface parentNode, ActionRegistry actions)
	{
		return new UserConfigurationPane(parentNode, CustomShortcutKeysProvider.create(parentNode), actions, true);
	}

	private UserConfigurationPane(PreferenceNodeInterface parentNode, CustomShortcutKeysProvider keysProvider, ActionRegistry actions, boolean showSingleViewMenuItems)
	{
		// A null parentNode throws NullPointerException from checkNotNull.
		super(PreferencesMessages.getLocalizedString("UserConfigurationPreferencePane.UserConfiguration.PreferencePane.Title"), Preconditions.checkNotNull(parentNode));

		this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.tabbedPane = new JTabbedPane();

		radialMenuPane = new RadialMenuEditor(actions, new DefaultRadialMenuConfig(parentNode));
		// The same provider is passed for two parameters.
		keyboardShortcutsPane = new ResetShortcutsPanel(actions, keysProvider, keysProvider, showSingleViewMenuItems);
	}

	public void removeNotify()
	{
		super.removeNotify();
		keyboardShortcutsPane.syncTree();
	}

	@Override
	public boolean isModified()
	{
		for (ShortcutEditable shortcutEditable : (Collection<ShortcutEditable>) paneActions.values())
		{
			if (shortcutEditable.hasChanges())
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean needsScrollPane()
	{
		return false;
	}

	@Override
	protected void buildContents()
	{
		setLayout(new BorderLayout());
		Component shortcutsTabComp = keyboardShortcutsPane.getComponent();
		Component radialMenuTabComp = radialMenuPane.getComponent();
		paneActions.put(shortcutsTabComp, keyboardShortcutsPane);
		paneActions.put(radialMenuTabComp, radialMenuPane);
		tabbedPane.addTab(keyboardShortcutsTabLabel, shortcutsTabComp);
		tabbedPane.addTab(radialMenuTabLabel, radialMenuTabComp);

		add(tabbedPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		// This first call needs paneActions filled, since refreshButtons fails when the selected
		// tab is missing from the map; the shortcuts tab, added first, is the one selected at this
		// point.
		refreshButtons();
		tabbedPane.addChangeListener(new TabChangeListener(this));
	}

	@Override
	protected void saveSettings()
	{
		for (ShortcutEditable shortcutEditable : (Collection<ShortcutEditable>) paneActions.values())
		{
			shortcutEditable.applyChanges();
		}
	}

	/**
	 * Clears the button row and adds one button with a roll-over effect for each action of the
	 * selected editor; with no selected tab or an unmapped one, checkNotNull throws.
	 */
	final void refreshButtons()
	{
		buttonPanel.removeAll();
		Component tabComp = Preconditions.checkNotNull(tabbedPane.getSelectedComponent());

		ShortcutEditable panel = (ShortcutEditable) Preconditions.checkNotNull(paneActions.get(tabComp));

		for (Action action : (List<Action>) panel.getEntries())
		{
			JButton button = new JButton(action);
			RollOverUtilities.enableRollOverEffect(button);
			buttonPanel.add(button);
		}

		// invalidate and repaint make the rebuilt button row show.
		invalidate();
		repaint();
	}
}
