/*
 * Builds one combo box per multi-method action so the user can give each action a SpeechMike
 * button, and keeps the choices unique as they change. createPreferences builds the fields and
 * takes the first snapshot of the mapping. resetFromPreferences loads stored choices, and
 * getMapping reads the boxes back into an action-to-button map. A single shared listener checks
 * each new selection against the other boxes. On a clash it asks whether to move the button or
 * undo the change, and it undoes the change from the snapshot in mCurrentMapping.
 */
package com.syrobex.rwl.preferences.gui.speechmike;

import DataStructures.CollectionUtilities;

import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.syrobex.rwl.preferences.gui.PreferenceField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;

/**
 * UI class for setting and getting SpeechMike button mapping preferences.
 *
 */
public class SpeechMikePreferences
{
    /**
     * Shared marker placed first in every box; the listener compares against it by identity, so
     * this same instance must be used everywhere.
     */
    private static final String UNASSIGNED = "<Unassigned>";
    private static final String BUTTON_MAPPING_CONFLICT =
        "The button mapping you have selected is already in use. Do you want to reassign the button?";
    /**
     * Accepts map entries whose value is not null; settingHaveChanged filters both maps with it
     * before comparing them.
     */
    private static final Predicate NULL_REMOVER = new Predicate() {
        public boolean evaluate(Object entry) {
            return null != ((Map.Entry) entry).getValue();
        }
    };

    /**
     * Holds one PreferenceField per action, in the order the actions were given; each field's key
     * is the action and its component is its JComboBox.
     */
    final List mPreferenceFields;

    private final ActionListener mSelectionListenerForValidation = createValidationListener();

    /**
     * The mapping as it stood after the last handled event or load; the listener restores a box
     * from it when the user declines a reassignment.
     */
    Map mCurrentMapping;

    SpeechMikePreferences()
    {
        mPreferenceFields = new ArrayList();
    }

    /**
     * The listener is attached only after each box is built and stored. The snapshot is taken once
     * all fields exist, so it starts empty because each new box selects its first item,
     * UNASSIGNED.
     */
    public static SpeechMikePreferences createPreferences(List mappedButtons,
                                                          List multiMethodActions)
    {
        SpeechMikePreferences preferences = new SpeechMikePreferences();
        for (Iterator iter = multiMethodActions.iterator(); iter.hasNext();)
        {
            MultiMethodAction action = (MultiMethodAction) iter.next();
            JComboBox comboBox = constructComboBox(mappedButtons, action.getDisplayString());
            preferences.mPreferenceFields.add(new PreferenceField(action, action.getDisplayString(), comboBox));
            comboBox.addActionListener(preferences.mSelectionListenerForValidation);
        }
        preferences.mCurrentMapping = preferences.getMapping();
        return preferences;
    }

    /**
     * Sets load values from the preferences.
     *
     */
    public void resetFromPreferences(DictationSystemPreferences preferences)
    {
        // Keyed by action; an action missing from this map loads as UNASSIGNED.
        Map existingMapping = preferences.getMultiModalSpeechMikeMapping();

        for (Iterator iter = mPreferenceFields.iterator(); iter.hasNext();) {
            PreferenceField field = (PreferenceField) iter.next();
            JComboBox comboBox = (JComboBox) field.getComponent();
            SpeechMikeButton button = (SpeechMikeButton)existingMapping.get((MultiMethodAction) field.getKey());
            // Detached so that half-loaded states raise no conflict dialog; for example, when two
            // actions swap buttons, loading the first one briefly duplicates the second one's old
            // button.
            comboBox.removeActionListener(mSelectionListenerForValidation);
            // Null becomes UNASSIGNED because the box's setSelectedItem throws on null.
            comboBox.setSelectedItem(button == null ? UNASSIGNED : button);
            comboBox.addActionListener(mSelectionListenerForValidation);
        }
        // The validation listener is detached while each field loads; this refreshes the
        // snapshot once all are loaded.
        mCurrentMapping = getMapping();
    }

    public List getPreferenceFields() {
        return CollectionUtilities.finalList(mPreferenceFields);
    }

    /**
     * Returns a mapping relationship between Multimethod Actions and SpeechMike buttons.
     *
     * @return 1-to-1 relationship between button and action.
     */
    public Map getMapping()
    {
        // Only boxes holding a SpeechMikeButton add an entry, so the map never holds null values;
        // three actions with one left unassigned give two entries.
        Map hashMap = new HashMap();
        for (Iterator iter = mPreferenceFields.iterator(); iter.hasNext();) {
            PreferenceField field = (PreferenceField) iter.next();
            MultiMethodAction action = (MultiMethodAction) field.getKey();
            JComboBox comboBox = (JComboBox) field.getComponent();
            Object item = comboBox.getSelectedItem();
            if (item instanceof SpeechMikeButton) {
                hashMap.put(action, item);
            }
            //else, it's UNASSIGNED
        }
        return hashMap;
    }

    /**
     * True when the boxes differ from settings once entries with null values are dropped from both
     * sides; for example, settings {A=B1, C=null} and boxes giving {A=B1} compare equal, so the
     * result is false.
     */
    public boolean settingHaveChanged(Map settings)
    {
        return !CollectionUtilities.filter(getMapping(), NULL_REMOVER)
                    .equals(CollectionUtilities.filter(settings, NULL_REMOVER));
    }

    private ActionListener createValidationListener()
    {
        return new ActionListener() {
            // listen for selection changes to validate the changed selection.
            // if there's a conflict, give a qustion to the user with possible solutions
            public void actionPerformed(ActionEvent e) {
                JComboBox comboBoxChanged = (JComboBox) e.getSource();
                // The identity test works because every box holds the same UNASSIGNED instance;
                // clearing a box needs no conflict check.
                if (comboBoxChanged.getSelectedItem() != UNASSIGNED){
                    for (Iterator iter = mPreferenceFields.iterator(); iter.hasNext();) {
                        PreferenceField otherField = (PreferenceField) iter.next();
                        if (otherField.getComponent() == comboBoxChanged) {
                            continue;
                        }
                        JComboBox otherComboBox = (JComboBox) otherField.getComponent();
                        // Other boxes never hold null, since setSelectedItem refuses it and each
                        // box starts on UNASSIGNED, so equals never gets a null receiver here.
                        if(otherComboBox.getSelectedItem().equals(comboBoxChanged.getSelectedItem())){
                            //there's a conflict,
                            int choice = JOptionPane.showConfirmDialog(null, BUTTON_MAPPING_CONFLICT, "Button mapping conflict", JOptionPane.YES_NO_OPTION);
                            if (choice == JOptionPane.YES_OPTION) {
                                // Frees the button by clearing the other box; that call fires the
                                // other box's own event, which sees UNASSIGNED and only refreshes
                                // the snapshot.
                                otherComboBox.setSelectedItem(UNASSIGNED);
                            }
                            else{
                                // The snapshot still holds the state from before this change,
                                // because it is refreshed only at the end of each event. This
                                // restores the box's previous button, or UNASSIGNED if it had
                                // none.
                                Object item = mCurrentMapping.get(getField(comboBoxChanged).getKey());
                                if (item == null) {
                                    item = UNASSIGNED;
                                }
                                comboBoxChanged.setSelectedItem(item);
                            }
                            break;
                        }
                    }
                }
                //keep current action, in case there's a conflict next time and we must undo it
                mCurrentMapping = getMapping();
            }
        };
    }

    /**
     * Finds the field that owns the given box by identity and returns null if no field holds it.
     */
    final PreferenceField getField(JComboBox comboBox)
    {
        for (Iterator iter = mPreferenceFields.iterator(); iter.hasNext();) {
            PreferenceField f = (PreferenceField) iter.next();
            if (f.getComponent() == comboBox) {
                return f;
            }
        }
        return null;
    }

    private static JComboBox constructComboBox(List buttonList, String toolTip)
    {
        // One slot more than the number of buttons, for the leading UNASSIGNED; three buttons give
        // four items, and the box starts on UNASSIGNED because it comes first.
        Object[] items = new Object[buttonList.size()+1];
        int itemIndex = 0;
        items[itemIndex++] = UNASSIGNED;
        for (Iterator iter = buttonList.iterator(); iter.hasNext();) {
            SpeechMikeButton button = (SpeechMikeButton) iter.next();
            items[itemIndex++] = button;
        }
        JComboBox comboBox = new JComboBox(items) {
            // Rejecting null keeps getSelectedItem non-null for the listener's equals test and
            // makes callers pass UNASSIGNED instead.
            public void setSelectedItem(Object anItem) {
                if (anItem == null) {
                    throw new IllegalArgumentException("The SpeechMike combo box does not like null, maybe you meant UNASSIGNED.");
                }
                super.setSelectedItem(anItem);
            }
        };
        if (toolTip != null) {
            comboBox.setToolTipText(toolTip);
        }
        return comboBox;
    }
}
