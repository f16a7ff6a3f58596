/*
 * Builds the dictation-system preferences page, where a combo box of dictation system types picks
 * which system's own editor panel a CardLayout shows. The constructor builds an ordered, read-only
 * map from each system type to its editor, keeping only the enabled types. guiInit must run before
 * validatePreferences or savePreferences, because both read the combo box it creates. If
 * dictations are open or transfers are pending, guiInit disables the controls and shows a warning
 * above them. Saving builds factory parameters, lets every editor add its values, switches the
 * manager to the selected system, and only then saves the selection and that system's editor
 * settings.
 */
package com.syrobex.rwl.preferences.gui;

import static com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum.COMRAD;
import static com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum.NO_DICTATION;
import static com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum.RADWHERE;
import static com.syrobex.rwl.preferences.gui.DictationSystemPreferenceEditorUtilities.createEmptyDictationSystemEditor;
import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NORTH;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.WEST;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.UnsupportedDictationSystemException;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWherePreferenceEditor;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360PreferenceEditor;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PreferencesEditor {

	/**
	 * Shown in two places: in the warning panel built by guiInit, and in the dialog
	 * savePreferences shows when it refuses to save while dictations are open.
	 */
	private static final String OPEN_DICTATIONS_ERROR_STRING = 
		"You cannot change dictation systems when you have open dictations.\n" +
		"Please complete the open dictation before changing dictation systems.";
	/**
	 * The format arguments are, in order: the verb, the count, the noun for dictations, and the
	 * noun for transfers. generatePendingTransferMessage supplies them.
	 */
	private static final String PENDING_TRANSFERS_ERROR_STRING = 
		"There %s %d %s left to transfer. Please allow the %s to complete before changing dictation systems.";

	private final DictationSystemManager mDictationSystemManager;
    private final DictationSystemPreferences mDictationPreferences;
    /**
     * Maps each DictationSystemEnum to its editor, in the order the editors are listed in
     * initializeSupportedDictationSystemsMap. The combo box items, the cards, enabling and
     * disabling, and parameter building all iterate its values, so this order also sets the combo
     * box order.
     */
    private final Map mSupportedDictationSystems;
    private final JPanel mPreferencePanel;
    private final List mUserPrivilegeList;

    /**
     * Null until guiInit runs. validatePreferences, savePreferences and settingsHaveChanged all
     * dereference it.
     */
    private GenericComboBox mCurrentDictationSystemCombobox;
    /**
     * Row 0 of the main grid is kept for the warning panel. The selector row starts at 1, so the
     * warning appears above it.
     */
    private static final int ERROR_ROW = 0;

    public PreferencesEditor(DictationSystemManager dictationSystemManager, List enabledDictationSystems, DictationSystemPreferences dictationPreferences, List userPrivilegeList) {
        mDictationSystemManager = dictationSystemManager;
        mDictationPreferences = dictationPreferences;
        mUserPrivilegeList = userPrivilegeList;
        mPreferencePanel = new JPanel(new GridBagLayout());
        mSupportedDictationSystems = initializeSupportedDictationSystemsMap(mDictationPreferences, mDictationSystemManager, mUserPrivilegeList, enabledDictationSystems);

    }

    /**
     * Creates one editor per known dictation system and keeps only the enabled ones. The insertion
     * order of the LinkedHashMap follows the list. If two editors reported the same type, the
     * later one would replace the earlier value but keep the earlier position.
     */
    private static Map initializeSupportedDictationSystemsMap(DictationSystemPreferences prefs, DictationSystemManager dictationSystemManager, List userPrivilegeList, List enabledDictationSystems) {
    	@SuppressWarnings("deprecation")
		SimpleTcpPreferenceEditor idsAdapter                   = new SimpleTcpPreferenceEditor(new IdsEditorPreferences(prefs), DictationSystemEnum.IDS);
        @SuppressWarnings("deprecation")
		SimpleTcpPreferenceEditor medInformatixAdapter         = new SimpleTcpPreferenceEditor(new MedInformatixEditorPreferences(prefs), DictationSystemEnum.MEDINFORMATIX);
        MultiMethodPreferenceEditor multiModalPreferenceEditor = new MultiMethodPreferenceEditor(prefs, dictationSystemManager, userPrivilegeList);
        MultiModalPreferenceEditor multiplePreferenceEditor    = new MultiModalPreferenceEditor(prefs, dictationSystemManager, userPrivilegeList);
      
        // @formatter:off
        List editors = CollectionUtilities.finalList(
        	createEmptyDictationSystemEditor(NO_DICTATION)
        	, multiModalPreferenceEditor
        	, multiplePreferenceEditor
        	, new InteleDictationPreferenceEditor(prefs.getDictationSystemRoot())
        	, new PowerScribePreferenceEditor(prefs)
        	, createEmptyDictationSystemEditor(RADWHERE)
        	, idsAdapter
        	, medInformatixAdapter
        	, new DolbeyPreferenceEditor(prefs)
        	,  createEmptyDictationSystemEditor(COMRAD)
        	, new WinscribePreferenceEditor(prefs)
        	, new BiDirectionalPowerScribePreferenceEditor(prefs)
        	, new BiDirectionalRadWherePreferenceEditor(prefs)
        	, new Powerscribe360PreferenceEditor(prefs)
            , new RManPreferenceEditor(prefs)
            , new Voice2DoxPreferenceEditor(prefs)
        	, new CrescendoPreferenceEditor(prefs)
        	, new ComdicPreferenceEditor(prefs));
        
        // @formatter:on
       
        // Filter out any editors for dictation systems that have been disabled
    	Map map = Maps.newLinkedHashMap();
    	// The raw list is cast to the editor type so each element can be passed to addIfEnabled.
    	for (DictationSystemPreferenceEditor editor : (List<DictationSystemPreferenceEditor>) editors) {
    		addIfEnabled(map, editor, enabledDictationSystems);
    	}

        // ImmutableMap.copyOf keeps the iteration order of the linked map, so the display order
        // survives the copy.
        return ImmutableMap.copyOf(map);
    }

    public static String getName() {
        return "Dictation System";
    }

    /**
     * Creates the GUI for all of the dictation system options
     */
    public void guiInit() {
        // A new combo box is made on each call, with items and labels taken from the map values in
        // map order.
        mCurrentDictationSystemCombobox = createEditorsComboBox(mSupportedDictationSystems.values());
        int row = 1;

        GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5);

        // Clears earlier content so a repeated guiInit rebuilds the panel instead of adding a
        // second copy of every component.
        mPreferencePanel.removeAll();

        JLabel currentSystemLabel  = new JLabel("Current Dictation System :");
        mPreferencePanel.add(currentSystemLabel, gridBagBuilder.setLocation(0, row).setAnchor(WEST).getConstraints());
        mPreferencePanel.add(mCurrentDictationSystemCombobox, gridBagBuilder.setLocation(1, row).setAnchor(WEST).setFill(HORIZONTAL, 1d, 0d).getConstraints());
        row++;

        JPanel dictationSystemsCardPanel = createDictationSytemsCards();
        mPreferencePanel.add(dictationSystemsCardPanel, gridBagBuilder.setLocation(0, row).setAnchor(NORTHWEST).setSize(3, 1).setFill(HORIZONTAL, 1d, 0d).getConstraints());
        row++;

        // The listener is added before the saved system is selected, so that selection switches
        // the card panel to the matching card. Items and cards are both added in map order, so
        // each item's card name matches.
        mCurrentDictationSystemCombobox.addItemListener(createComboBoxItemListener(dictationSystemsCardPanel));

        mCurrentDictationSystemCombobox.setSelectedItem(mDictationPreferences.getCurrentDictationSystem());

        // Enables every editor and sets the label colour first. The lock block below reverses this
        // when work is outstanding.
        enablePreferenceComponents(currentSystemLabel, true);
        
        // Check for pending transfers and open dictations, if present, lock the control and notify the user
        int pendingItemCount = mDictationSystemManager.getPendingItems().size();
        int openDictationCount = mDictationSystemManager.getNumberOfOpenDictations();
        // Either count above zero locks the page. For example, 0 open dictations and 2 pending
        // items still lock it and show only the transfer message.
        if (openDictationCount > 0 || pendingItemCount > 0) {
        	        	
        	//add a new panel to warn the user 
        	JPanel errorPanel = new JPanel(new GridBagLayout());
        	GridBagBuilder wrappedTextLB = new GridBagBuilder().setInsets(5, 5, 5, 5).setAnchor(NORTH);
        	
        	errorPanel.add(
				new JLabel("", DesktopUtilitiesGuiCache.loadImage("warning.png"), SwingConstants.LEFT),
				wrappedTextLB.setLocation(0, ERROR_ROW).getConstraints());
        	
        	StringBuilder warningMessage = new StringBuilder();
        	// With 1 open dictation and 3 pending items, the text is the open-dictations message,
        	// a newline, then "Also, There are 3 dictations left to transfer…". With no open
        	// dictations, only the transfer sentence is shown.
        	if (openDictationCount > 0) {
        		warningMessage.append(OPEN_DICTATIONS_ERROR_STRING);
        		if (pendingItemCount > 0) {
        			warningMessage.append("\nAlso, " + generatePendingTransferMessage(pendingItemCount));
        		}
        	} else {
        		warningMessage.append(generatePendingTransferMessage(pendingItemCount));
        	}
        	
        	JTextArea errorTextArea = new JTextArea(warningMessage.toString());
        	errorTextArea.setWrapStyleWord(true);
        	errorTextArea.setLineWrap(true);
        	errorTextArea.setEditable(false);
        	errorTextArea.setOpaque(false);
        	// A small column count keeps the text area's preferred width low. Its width then comes
        	// from the horizontal fill, so long text wraps instead of widening the dialog.
        	errorTextArea.setColumns(5);
        	
        	errorPanel.add(
        		errorTextArea,
        		wrappedTextLB.setLocation(1, ERROR_ROW).setFill(HORIZONTAL, 1d, 0d).getConstraints());
        	
        	// The warning spans all three columns in the reserved row 0. These constraints come
        	// from wrappedTextLB, so they keep its NORTH anchor.
        	mPreferencePanel.add(errorPanel, wrappedTextLB.setLocation(0, ERROR_ROW).setFill(HORIZONTAL, 1d, 0d).setSize(3, 1).getConstraints());
        	

        	// Both calls are needed to lock the page: this one greys out every editor and the
        	// label, and the next disables the selector itself.
        	enablePreferenceComponents(currentSystemLabel, false);
        	
        	mCurrentDictationSystemCombobox.setEnabled(false);
        }
        
        // A filler in the last row takes all spare space with weight 1 by 1, which keeps the real
        // content packed at the top-left.
        JPanel emptyPanel = new JPanel();
        mPreferencePanel.add(emptyPanel, gridBagBuilder.setFill(BOTH, 1d, 1d).setLocation(0, row).setSize(3, 1).getConstraints());
    }

    private static GenericComboBox createEditorsComboBox(Collection collection) {
        GenericComboBox comboBox = new GenericComboBox(createItemList(collection));
        comboBox.setRenderer(createComboBoxRenderer(collection));
        return comboBox;
    }

    /**
     * The combo box items are enum values. The renderer swaps in each editor's display label,
     * looked up by type in a map built once from the same collection.
     */
    private static ListCellRenderer createComboBoxRenderer(Collection collection) {
        final Map map = Maps.newHashMap();
        for (final DictationSystemPreferenceEditor dictationSystemPreferenceEditor : (Collection<DictationSystemPreferenceEditor>)collection)
        {
            map.put(dictationSystemPreferenceEditor.getDictationSystemType(), dictationSystemPreferenceEditor.getDictationSystemDisplayLabel());
        }
        return new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                DictationSystemEnum dse = (DictationSystemEnum)value;
                setText((String)map.get(dse));
                return this;
            }
            };
    }

    /**
     * An empty enabled list counts as "all enabled". Otherwise only the listed types are kept.
     */
    private static void addIfEnabled(Map map, DictationSystemPreferenceEditor supportedDictationSystemPreferenceEditor, List enabledDictationSystems) {
    	DictationSystemEnum dictationSystemType = supportedDictationSystemPreferenceEditor.getDictationSystemType();
		if (enabledDictationSystems.isEmpty() || enabledDictationSystems.contains(dictationSystemType))
    		map.put(dictationSystemType, supportedDictationSystemPreferenceEditor);
    }

    /**
     * Applies the same enabled state to every supported editor, not just the visible one. The
     * label colour comes from the theme for that state.
     */
    private void enablePreferenceComponents(JLabel currentSystemLabel, boolean enabled) {
        for (final DictationSystemPreferenceEditor dictationSystemPreferenceEditor : (Collection<DictationSystemPreferenceEditor>)mSupportedDictationSystems.values()) {
            dictationSystemPreferenceEditor.setEnabled(enabled);
        }
        Color textColor = ThemeUtils.getControlTextColor(enabled);
        currentSystemLabel.setForeground(textColor);
    }
    
    /**
     * Picks the singular or plural form from the count. A count of 1 gives "There is 1 dictation
     * left to transfer. Please allow the transfer to complete…". A count of 3 gives "There are 3
     * dictations … the transfers…".
     */
    private static String generatePendingTransferMessage(int pendingItemCount) {
    	String item = pendingItemCount > 1 ? "dictations" : "dictation";
    	String verb = pendingItemCount > 1 ? "are" : "is";
    	String trans = pendingItemCount > 1 ? "transfers" : "transfer";
		return String.format(PENDING_TRANSFERS_ERROR_STRING, verb, pendingItemCount, item, trans);
    }

    public JComponent getPreferencePanel() {
        return mPreferencePanel;
    }

    /**
     * Returns on anything other than SELECTED, because a change also fires a DESELECTED event for
     * the old item. Without this check, the card could be switched to the deselected system.
     */
    private static ItemListener createComboBoxItemListener(final JPanel panel) {
        return new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED)
                    return; // the item is also selected with ItemEvent.DESELECTED

                DictationSystemEnum selectedItem = (DictationSystemEnum) e.getItem();
                selectDictationSystemPanel(panel, selectedItem);
            }
        };
    }

    /**
     * Cards are registered under the enum's name() in createDictationSytemsCards, so the same key
     * is used here to show the matching card.
     */
    static void selectDictationSystemPanel(JPanel parentPanel, DictationSystemEnum dictationSystem) {
        final CardLayout panelLayout = (CardLayout) parentPanel.getLayout();
        panelLayout.show(parentPanel, dictationSystem.name());
    }

    /**
     * Only the editor for the system currently selected in the combo box is validated. If no
     * editor is mapped to that type, a warning is logged and null is returned.
     */
    public InvalidPreferencesMetadata validatePreferences() {
        DictationSystemEnum currentlySelectedDictationSystem = (DictationSystemEnum) mCurrentDictationSystemCombobox.getSelectedItem();
        DictationSystemPreferenceEditor dictationSystemPreferenceEditor = (DictationSystemPreferenceEditor) mSupportedDictationSystems.get(currentlySelectedDictationSystem);
        if (dictationSystemPreferenceEditor == null) {
            DebugUtilities.printWarning("Unknonwn dictation system, cannot fetch editor for : " + currentlySelectedDictationSystem);
            return null;
        }
        return dictationSystemPreferenceEditor.validatePreferences();
    }

    /**
     * Does nothing when neither the selected type nor the selected editor's settings differ from
     * what is saved.
     */
    public void savePreferences() {
        if (!settingsHaveChanged())
            return;

        // Only open dictations block the save here. Pending transfers stop a change only through
        // the controls guiInit disabled.
        if (mDictationSystemManager.getNumberOfOpenDictations() > 0) {
        	MultiMonitorOptionDialog.showOptionDialog(
                SwingUtilities.windowForComponent(getPreferencePanel()),
                OPEN_DICTATIONS_ERROR_STRING,
                "Unable to change dictation systems",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, null, null);
            return;
        }
	        
        DictationSystemEnum currentDictationSystem = (DictationSystemEnum)mCurrentDictationSystemCombobox.getSelectedItem();
        try {
            // Every supported editor, not just the selected one, adds its values to the parameters
            // the manager uses to build the new system.
            DictationSystemPreferenceParameters factoryParameters = mDictationSystemManager.buildFactoryParametersFromPreferences(currentDictationSystem);
            for (DictationSystemPreferenceEditor preferenceEditor : (Collection<DictationSystemPreferenceEditor>)mSupportedDictationSystems.values()) {
                preferenceEditor.addToDictationSystemFactoryParameters(factoryParameters);
            }

            // The selection and the editor settings are saved only after the switch returns
            // normally. If any of the caught exceptions is thrown, nothing is saved and an error
            // dialog is shown.
            mDictationSystemManager.changeDictationSystems(factoryParameters);
            mDictationPreferences.saveCurrentDictationSystemSelection(currentDictationSystem);
            DictationSystemPreferenceEditor dictationSystemPreferenceEditor = (DictationSystemPreferenceEditor)mSupportedDictationSystems.get(currentDictationSystem);
            if (dictationSystemPreferenceEditor != null) {
                dictationSystemPreferenceEditor.savePreferences();
            }
        }
        catch (DictationSystemPreferencesException exception) {
            String errorMessage = "Failed to save dictation system preferences.";
            if (exception.getMessage() != null) {
                errorMessage += "\n\n" +  exception.getMessage();
            }
            showErrorMessage("Failed to save dictation system preferences", errorMessage);
            DebugUtilities.printException("Unable to save dictation system preferences. Preferences not saved.", exception);
        }
        catch (DictationSystemInitializationException exception) {
            // Uses the exception's own message for the user, and falls back to a generic sentence
            // when that message is null.
            String errorMessage = exception.getGuiErrorMessage();
            if (errorMessage == null) {
                errorMessage = "The dictation system failed to initialize.";
            }
            showErrorMessage("Failed to change dictation system", errorMessage);
            DebugUtilities.printException("Unable to select dictation system. Preferences not saved.", exception);
        }
        catch (UnsupportedDictationSystemException exception) {
            showErrorMessage("Failed to change dictation system", "The selected dictation system is unsupported");
            DebugUtilities.printException("Selected dictation system is unsupported. Preferences not saved.", exception);
        }
    }

    /**
     * Error dialogs are parented to the window holding this panel, so they appear over the
     * preferences dialog.
     */
    private int showErrorMessage(final String title, final String content) {
        return MultiMonitorOptionDialog.showOptionDialog(
                SwingUtilities.windowForComponent(getPreferencePanel()),
                content,
                title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null, null, null);
    }

    /**
     * Reports a change when the selected type differs from the saved one, or when the selected
     * editor reports its own changes. Edits in editors that are not selected are never counted.
     */
    private boolean settingsHaveChanged() {
        DictationSystemEnum savedDictationSystem = mDictationPreferences.getCurrentDictationSystem();
        DictationSystemEnum dictationSystemInComboBox = (DictationSystemEnum)mCurrentDictationSystemCombobox.getSelectedItem();
        boolean changed = savedDictationSystem != dictationSystemInComboBox;
        DictationSystemPreferenceEditor dictationSystemPreferenceEditor = (DictationSystemPreferenceEditor)mSupportedDictationSystems.get(dictationSystemInComboBox);
        if (dictationSystemPreferenceEditor != null)
            changed = changed || dictationSystemPreferenceEditor.settingsHaveChanged();
        return changed;
    }

    /**
     * Collects only the type of each editor. The combo box therefore holds enum values, which the
     * renderer turns into labels.
     */
    private static List createItemList(Collection collection) {
        List items = Lists.newArrayList();
        for (final DictationSystemPreferenceEditor dictationSystemPreferenceEditor : (Collection<DictationSystemPreferenceEditor>)collection)
        {
            items.add(dictationSystemPreferenceEditor.getDictationSystemType());
        }
        return items;
    }

    /**
     * Adds each editor's option panel as a card keyed by its type name, in map order, matching the
     * keys selectDictationSystemPanel shows.
     */
    private JPanel createDictationSytemsCards() {
        JPanel cardPanel = new JPanel(new CardLayout());
        for (final DictationSystemPreferenceEditor dictationSystemPreferenceEditor : (Collection<DictationSystemPreferenceEditor>)mSupportedDictationSystems.values()) {
            cardPanel.add(dictationSystemPreferenceEditor.getOptionPanel(), dictationSystemPreferenceEditor.getDictationSystemType().name());
        }
        return cardPanel;
    }
}
