/*
 * Edits four InteleDictation SpeechMike options (click to record, audible indicator, send on EOL,
 * send on Command) as checkboxes backed by an InteleDictationPreferences adapter. getOptionPanel
 * first copies stored values into the boxes, then lays them out. settingsHaveChanged compares the
 * boxes against storage, and savePreferences writes the box states back. The public constructor
 * builds an anonymous adapter whose calls each read or write the given preference node through
 * static DictationSystemPreferences methods. The checkbox fields are shared by all of these
 * methods, so they always show the state in the most recently built panel.
 */
package com.syrobex.rwl.preferences.gui;

import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.VERTICAL;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class InteleDictationPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private static final String SEND_TO_TRANSCRIPTION_ON_EOL = "Send for transcription when EOL button is pressed on SpeechMike";
    private static final String SEND_TO_TRANSCRIPTION_ON_COMMAND = "Send for transcription when Command button is pressed on SpeechMike";
    /**
     * Source of truth for stored values; the boxes only hold pending edits until savePreferences
     * runs.
     */
    private final InteleDictationPreferences mPreferences;

    /** Allow click-to-record modes of operation. */
    private final JCheckBox mAllowClickToRecordCheckBox;
    /** Send to Transcription on EOL */
    private final JCheckBox mSendToTranscriptionOnEolCheckBox;
    /** Beep before recording on audible recording indicator */
    private final JCheckBox mBeepBeforeRecordingCheckBox;
    /** Send to Transcription on Command */
    private final JCheckBox mSendToTranscriptionOnCommandCheckBox;

    /**
     * Wraps the node in an adapter and hands it to the private constructor, so only node-backed
     * preferences come from outside.
     */
    public InteleDictationPreferenceEditor(PreferenceNodeInterface dictationSystemNode) {
        this(createInteleDictationPreferences(dictationSystemNode));
    }

    /**
     * Creates the checkboxes once; their selection is filled in later by initializeControls, not
     * here.
     */
    private InteleDictationPreferenceEditor(InteleDictationPreferences preferences) {
        super(DictationSystemEnum.INTELEDICTATION);

        mPreferences = preferences;
        mAllowClickToRecordCheckBox = new JCheckBox("Allow click to record on SpeechMike");
        mBeepBeforeRecordingCheckBox = new JCheckBox("Use audible recording indicator");
        mSendToTranscriptionOnEolCheckBox = new JCheckBox(SEND_TO_TRANSCRIPTION_ON_EOL);
        mSendToTranscriptionOnCommandCheckBox = new JCheckBox(SEND_TO_TRANSCRIPTION_ON_COMMAND);
    }

    @Override
    public JPanel getOptionPanel() {
        // Reloading before building discards any unsaved ticks, so each returned panel starts from
        // stored values.
        initializeControls();

        return buildInteleDictationPanel(mAllowClickToRecordCheckBox,
                                         mBeepBeforeRecordingCheckBox,
                                         mSendToTranscriptionOnEolCheckBox,
                                         mSendToTranscriptionOnCommandCheckBox);
    }

    /**
     * Each getter goes to the preference node, so this reflects the latest saved state rather than
     * a cached copy.
     */
    private void initializeControls() {
        mAllowClickToRecordCheckBox.setSelected(mPreferences.getAllowClickToRecord());
        mSendToTranscriptionOnEolCheckBox.setSelected(mPreferences.getSendToTranscriptionOnEol());
        mBeepBeforeRecordingCheckBox.setSelected(mPreferences.getBeepBeforeRecording());
        mSendToTranscriptionOnCommandCheckBox.setSelected(mPreferences.getSendToTranscriptionOnCommand());
    }

    @Override
    public boolean settingsHaveChanged() {
        // The non-short-circuit |= evaluates all four comparisons. For example, stored
        // true/false/false/false against boxes true/true/false/false sets changed on the EOL line
        // and returns true.
        boolean changed = false;
        changed |= mPreferences.getAllowClickToRecord() != mAllowClickToRecordCheckBox.isSelected();
        changed |= mPreferences.getSendToTranscriptionOnEol() != mSendToTranscriptionOnEolCheckBox.isSelected();
        changed |= mPreferences.getBeepBeforeRecording() != mBeepBeforeRecordingCheckBox.isSelected();
        changed |= mPreferences.getSendToTranscriptionOnCommand() != mSendToTranscriptionOnCommandCheckBox.isSelected();
        return changed;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mAllowClickToRecordCheckBox.setEnabled(enabled);
        mSendToTranscriptionOnEolCheckBox.setEnabled(enabled);
        mBeepBeforeRecordingCheckBox.setEnabled(enabled);
        mSendToTranscriptionOnCommandCheckBox.setEnabled(enabled);
    }

    @Override
    public void savePreferences() {
        // Writes every box regardless of whether it changed, so saving unchanged values rewrites
        // them with the same state.
        mPreferences.setAllowClickToRecord(mAllowClickToRecordCheckBox.isSelected());
        mPreferences.setSendToTranscriptionOnEol(mSendToTranscriptionOnEolCheckBox.isSelected());
        mPreferences.setBeepBeforeRecording(mBeepBeforeRecordingCheckBox.isSelected());
        mPreferences.setSendToTranscriptionOnCommand(mSendToTranscriptionOnCommandCheckBox.isSelected());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // No check is made on four independent booleans; null is returned on every call.
        return null;
    }

    @Override
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters parameters) {
        // No parameters related to InteleDictation.
    }

    /**
     * Builds a four-row GridBagLayout panel. Column 0 holds a checkbox anchored NORTHWEST, and
     * column 1 holds horizontal glue filled HORIZONTAL. A final row of vertical glue filled
     * VERTICAL sits under the checkboxes.
     */
    private static JPanel buildInteleDictationPanel(JComponent allowClickToRecordCheckBox,
                                                    JComponent beepBeforeRecordingCheckBox,
                                                    JComponent sendToTranscriptionOnEolCheckBox,
                                                    JComponent sendToTranscriptionOnCommandCheckBox) {

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagBuilder gb = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Row index for the next checkbox; after the four checkbox rows it reaches 4, the row for
        // the vertical glue.
        int y = 0;
        panel.add(allowClickToRecordCheckBox, gb.setLocation(0, y).setAnchor(NORTHWEST).getConstraints());
        panel.add(Box.createHorizontalGlue(), gb.setLocation(1, y).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1, 0).getConstraints());

        y++;
        panel.add(beepBeforeRecordingCheckBox, gb.setLocation(0, y).setAnchor(NORTHWEST).getConstraints());
        panel.add(Box.createHorizontalGlue(), gb.setLocation(1, y).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1, 0).getConstraints());

        y++;
        panel.add(sendToTranscriptionOnEolCheckBox, gb.setLocation(0, y).setAnchor(NORTHWEST).getConstraints());
        panel.add(Box.createHorizontalGlue(), gb.setLocation(1, y).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1, 0).getConstraints());

        y++;
        panel.add(sendToTranscriptionOnCommandCheckBox, gb.setLocation(0, y).setAnchor(NORTHWEST).getConstraints());
        panel.add(Box.createHorizontalGlue(), gb.setLocation(1, y).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1, 0).getConstraints());

        y++;
        panel.add(Box.createVerticalGlue(), gb.setLocation(0, y).setAnchor(NORTHWEST).setFill(VERTICAL, 0, 1).getConstraints());

        return panel;
    }

    /**
     * The anonymous adapter captures the node and keeps no state of its own. Each setter writes
     * straight to the node, and each getter reads it afresh.
     */
    private static InteleDictationPreferences createInteleDictationPreferences(final PreferenceNodeInterface dictationSystemNode) {
        return new InteleDictationPreferences() {

            @Override
            public void setAllowClickToRecord(boolean allowClickToRecord) {
                DictationSystemPreferences.setAllowClickToRecordPreference(dictationSystemNode, allowClickToRecord);
            }

            @Override
            public void setSendToTranscriptionOnEol(boolean sendToTranscriptionOnEol) {
                DictationSystemPreferences.setSendToTranscriptionistOnEol(dictationSystemNode, sendToTranscriptionOnEol);
            }

            @Override
            public void setBeepBeforeRecording(boolean beepBeforeRecording) {
                DictationSystemPreferences.setBeepBeforeRecording(dictationSystemNode, beepBeforeRecording);
            }

            @Override
            public void setSendToTranscriptionOnCommand(boolean sendToTranscriptionOnCommand) {
                DictationSystemPreferences.setSendToTranscriptionOnCommand(dictationSystemNode, sendToTranscriptionOnCommand);
            }

            @Override
            public boolean getAllowClickToRecord() {
                return DictationSystemPreferences.getAllowClickToRecord(dictationSystemNode);
            }

            @Override
            public boolean getSendToTranscriptionOnEol() {
                return DictationSystemPreferences.getSendToTransciptionOnEol(dictationSystemNode);
            }

            @Override
            public boolean getBeepBeforeRecording() {
                return DictationSystemPreferences.getBeepBeforeRecording(dictationSystemNode);
            }

            @Override
            public boolean getSendToTranscriptionOnCommand() {
                return DictationSystemPreferences.getSendToTranscriptionOnCommand(dictationSystemNode);
            }};
     }

    /** Abstraction on user preferences. */
    public interface InteleDictationPreferences {

        /**
         * Each setter has a matching getter for the same option. The editor reads through the
         * getters both to fill the boxes and to detect changes.
         */
        void setAllowClickToRecord(boolean allowClickToRecord);

        void setSendToTranscriptionOnEol(boolean sendToTranscriptionOnEol);

        void setBeepBeforeRecording(boolean beepBeforeRecording);

        void setSendToTranscriptionOnCommand(boolean sendToTranscriptionOnCommand);

        boolean getAllowClickToRecord();

        boolean getSendToTranscriptionOnEol();

        boolean getBeepBeforeRecording();

        boolean getSendToTranscriptionOnCommand();
    }


}
