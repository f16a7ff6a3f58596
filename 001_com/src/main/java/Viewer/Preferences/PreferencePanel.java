package Viewer.Preferences;

import GuiUtilities.Util.LabeledSeparator;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Base for preference panes laid out as a two-column GridBagLayout; every add method appends one
 * row, so rows appear in call order.
 */
public abstract class PreferencePanel extends JPanel implements PreferencePane {
	private PreferenceNodeInterface thePreferenceNode;
	protected boolean initialized;
	protected GridBagLayout theLayout;
	protected String name;
	/**
	 * Next free grid row; each add method takes this value and then increments it, so rows never
	 * share a gridy.
	 */
	protected int rowCount;
	/**
	 * Only changed through setModified; PreferenceGroup.hasModifiedPreferences reads it to decide
	 * whether saving is needed.
	 */
	protected boolean modified = false;

	protected PreferencePanel(String name, PreferenceNodeInterface preferenceNode) {
		this.name = name;
		thePreferenceNode = preferenceNode;
		setLayout(theLayout = new GridBagLayout());
		setBorder(new EmptyBorder(8, 8, 8, 8));
	}

	/*
	 * Must return the unique name for the PreferencePane.
	 */
	@Override
	public String getName() {
		return name;
	}

	/*
	 * Must return the PreferencePanes PreferenceNode.
	 */
	protected PreferenceNodeInterface getNode() {
		return thePreferenceNode;
	}
	
	/**
	 * Determines if the preferences have been modified, and require saving
	 */
	public boolean isModified() {
		return modified;
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	@Override
	public boolean needsScrollPane() {
		return true;
	}

	/*
	 * Returns this panel as the Component to be displayed.
	 */
	@Override
	public Component getComponent() {
		return this;
	}

	/*
	 * Returns the metadata of invalid preferences, or null to skip the check
	 * for invalid preferences.
	 */
	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	/*
	 * Initialize the PreferencePane once. Invokes buildContents.
	 */
	@Override
	public void init() {
		// Guard makes init idempotent, so buildContents never adds a second copy of the rows.
		if (!initialized) {
			initialized = true;
			buildContents();
		}
	}

	/*
	 * Calls saveSettings: Only when PreferencePane is initialized.
	 */
	@Override
	public void save() {
		// Skips saving panes that were never built, whose controls would not hold user values.
		if (initialized)
			saveSettings();
	}

	/*
	 * Must build the contents. Called only if initialize is invoked. Override
	 * this method with you own layout. The Panelet is already set to a
	 * GridBagLayout and has a EmptyBorder(8,8,8,8) set.
	 */
	protected void buildContents() {
	}

	/*
	 * Save Panelet settings. Called by save if initialized. Override this
	 * method for you own saving mechanism if needed.
	 */
	protected void saveSettings() {
	}

	/*
	 * Add a labeled row to the preferences
	 */
	public void addLabeledRow(String label, Component theComp) {
		addLabeledRow(label, theComp, null);
	}	
	
	/**
	 * As above with tooltip, set to always fill whole cell
	 */
	public void addLabeledRow(String label, Component theComp, String tooltip) {
		JLabel theLab = new JLabel(label);
		theLab.setBorder(new EmptyBorder(0, 0, 0, 12));
		theLab.setToolTipText(tooltip);
		addRow(theLab, theComp, GridBagConstraints.BOTH);
	}
	/**
	 * Add a labeled row to the preferences, with tooltip
	 */
	public void addLabeledRow(String label, Component theComp, int gridBagConstraint, String tooltip) {
		JLabel theLab = new JLabel(label);
		theLab.setToolTipText(tooltip);
		theLab.setBorder(new EmptyBorder(0, 0, 0, 12));
		addRow(theLab, theComp, gridBagConstraint);
	}
	/**
	 * As above, but without tool tip
	 */
	public void addLabeledRow(String label, Component theComp, int gridBagConstraint) {
		addLabeledRow(label, theComp, gridBagConstraint, null);
	}
	
	/*
	 * Add a labeled row to the preferences
	 */
	public void addRow(Component theLab, Component theComp) {
		addRow(theLab, theComp, GridBagConstraints.BOTH, null);
	}	
	
	/**
	 * As below, with tool tip and filling the whole cell
	 */
	public void addRow(Component theLab, Component theComp, String tooltip) {
		addRow(theLab, theComp, GridBagConstraints.BOTH, tooltip);
	}		
	
	/**
	 * Add a labeled row to the preferences
	 */
	public void addRow(Component theLab, Component theComp, int gridBagConstraint) {
		addRow(theLab, theComp, gridBagConstraint, null);
	}	
	/**
	 * As above adds the ability to specify a tooltip on the label
	 */
	public void addRow(Component theLab, Component theComp, int gridBagConstraint, String tooltip) {
		GridBagConstraints gbc;

		// First add the name of the option
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Label and component share this row index; gbc is reused below so both keep the same
		// gridy and insets.
		gbc.gridy = rowCount++;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets = new Insets(1, 0, 1, 0);
		gbc.fill = GridBagConstraints.BOTH;
		add(theLab, gbc);
		
		// Tooltip is only applied to Swing components; plain AWT labels silently get none.
		if (theLab instanceof JComponent) {
			((JComponent)theLab).setToolTipText(tooltip);
		}
		
		// And now the options selector
		gbc.fill = gridBagConstraint;
		gbc.gridx = 1;
		gbc.weightx = 1;
		add(theComp, gbc);
	}

	/**
	 * As below, without tooltip
	 */
	public void addSpanningRow(Component theComp) {
		addSpanningRow(theComp, (String)null);
	}
	/*
	 * Add a component that spans the whole row
	 */
	public void addSpanningRow(Component theComp, String tooltip) {
		GridBagConstraints gbc;

		gbc = new GridBagConstraints();
		gbc.gridy = rowCount++;
		gbc.gridheight = 1;
		// REMAINDER makes the component cover both columns; NONE with WEST keeps it at its own
		// size on the left.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.insets = new Insets(1, 0, 1, 0);
		if (theComp instanceof JComponent) {
			((JComponent)theComp).setToolTipText(tooltip);
		}
		add(theComp, gbc);

	}

	/*
	 * Add a new section header with a separator under the
	 * header. Also add a strut for some space above.
	 */
	public void addSectionHeader(String section) {
		// Add the extra space before the new section if a this isn't the first
		// option
		if (rowCount != 0) {
			// Fill an empty row
			addSpanningRow(Box.createVerticalStrut(6));
		}

		LabeledSeparator theSep = new LabeledSeparator(section);
		addHorizontalRow(new Component[] { theSep });
	}

	/*
	 * Add a Collection of Components as a row
	 */
	public void addComponents(Collection theComps) {
		// Raw Collection: a non-Component element fails here with ArrayStoreException.
		addHorizontalRow((Component[]) theComps.toArray(new Component[theComps
				.size()]));
	}

	/*
	 * Add an array of Components as a row
	 */
	public void addHorizontalRow(Component... compArray) {
		//Box to hold it all
		Box newBox = new Box(BoxLayout.X_AXIS);
		for (Component comp : compArray)
			newBox.add(comp);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = rowCount++;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.insets = new Insets(1, 0, 1, 0);

		// Constraints are set on the layout before add, since add without constraints would use
		// defaults.
		theLayout.setConstraints(newBox, gbc);
		// Finally, add this newBox to the PreferencePanel panel
		add(newBox);
	}

	/*
	 * Add a component that spans the whole row and fills in both directions
	 * thereby adding vertical glue to the gridbaglayout
	 */
	public void addVerticalGlue() {

		Component gluePad = Box.createVerticalGlue();

		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridy = rowCount++;
		// REMAINDER height with weighty 1 takes all leftover vertical space, pushing earlier rows
		// to the top; call it after the last row.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.weighty = 1;

		theLayout.setConstraints(gluePad, gbc);

		add(gluePad);
	}

	/**
	 * Enables or disables a panel and traverses all components within it.
	 */
	protected void setEnabledRecursive(Container con, boolean isEnabled) {
		Component[] components = con.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Components implementing BooleanChangeListener handle the change themselves and their
			// children are not visited.
			if (components[i] instanceof BooleanChangeListener) {
				((BooleanChangeListener) components[i]).onChanged(isEnabled);
			} else {
				components[i].setEnabled(isEnabled);
			}
			if (components[i] instanceof Container && !(components[i] instanceof BooleanChangeListener)) {
				setEnabledRecursive((Container) components[i], isEnabled);
			}
		}
	}

	/**
	 * Set all components in this pane to either enabled or disabled
	 */
	protected void setAllEnabled(boolean enabled) {
		setEnabledRecursive(this, enabled);
	}
}
