/*
 * Edits the output path for each named config of the feature. A combo box lists the config names,
 * and one text field shows the path of the selected one. Paths for all configs are loaded into
 * mConfigurationPaths at construction, and the item listener swaps the text field's contents into
 * and out of that map as the selection changes. save then writes every map entry back through the
 * session state, so edits made to configs that are no longer selected are kept too.
 */
package com.syrobex.rwl.thirdpartyviewer.epic;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EpicPreferencePane
    implements PreferencePane
{

    /**
     * JComboBox fires DESELECTED for the old item before SELECTED for the new one. That order
     * stores the old config's edited text before the field is loaded with the new config's path.
     */
    static class EpicPreferencePaneItemListener
        implements ItemListener
    {

        final EpicPreferencePane pane;

        EpicPreferencePaneItemListener(final EpicPreferencePane creator)
        {
            pane = creator;
        }

        @Override
        public void itemStateChanged(final ItemEvent event)
        {
            final String item = (String) (event.getItem());

            if (event.getStateChange() == ItemEvent.DESELECTED)
            {
                pane.mConfigurationPaths.put(item, pane.mPathTextField.getText());
            }
            else if (event.getStateChange() == ItemEvent.SELECTED)
            {
                pane.mPathTextField.setText(pane.mConfigurationPaths.get(item));
            }
        }
    }

    private static final String PREFERENCE_NAME = "Epic";

    public EpicPreferencePane(final EpicFeatureSessionState sessionState)
    {
        mSessionState = sessionState;
        mConfigurationPaths = new HashMap<String, String>();

        // The combo selects its first name when it is created, before the listener is attached. No
        // event fires for that first selection, so the text field is filled directly below.
        mConfigurationNameCombo =
                new JComboBox(mSessionState.getAllFeatureConfigNames().toArray(new String[0]));
        mConfigurationNameCombo.addItemListener(new EpicPreferencePaneItemListener(this));

        mPathTextField = new JTextField();
        mPathTextField.setText(mSessionState.getOutputFilePathForConfig((String) mConfigurationNameCombo
                .getSelectedItem()));
        for (final String configName : mSessionState.getAllFeatureConfigNames())
        {
            mConfigurationPaths.put(configName, mSessionState.getOutputFilePathForConfig(configName));
        }
    }

    @Override
    public String getName()
    {
        return PREFERENCE_NAME;
    }

    @Override
    public Component getComponent()
    {
        // Each call builds a new panel around the same combo box and text field instances.
        final JPanel rootPanel = new JPanel(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);

        final JLabel configNameLabel = new JLabel("Configuration name:");
        final JLabel pathLabel = new JLabel("Event output path: ");

        rootPanel.add(configNameLabel, builder.setLocation(0, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .getConstraints());
        rootPanel.add(pathLabel, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        rootPanel.add(mConfigurationNameCombo, builder.setLocation(0, 1)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .getConstraints());
        rootPanel.add(mPathTextField, builder.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST)
                .setFill(GridBagConstraints.BOTH, 1.0, 0.0).getConstraints());

        return rootPanel;
    }

    @Override
    public void init()
    {
        // do nothing
    }

    @Override
    public void save()
    {
        // We want to save all configuration paths in the map.
        mConfigurationPaths.put((String) mConfigurationNameCombo.getSelectedItem(), mPathTextField.getText());
        for (final String configName : mConfigurationPaths.keySet())
        {
            mSessionState.saveConfigPath(configName, mConfigurationPaths.get(configName));
        }
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences()
    {
        // No validation here.
        return null;
    }

    @Override
    public boolean needsScrollPane()
    {
        return true;
    }

    private final EpicFeatureSessionState mSessionState;
    private final JComboBox mConfigurationNameCombo;
    final JTextField mPathTextField;
    /**
     * Config name to path, including edits not yet saved; filled at construction and updated by
     * the item listener and by save.
     */
    final Map<String, String> mConfigurationPaths;
}
