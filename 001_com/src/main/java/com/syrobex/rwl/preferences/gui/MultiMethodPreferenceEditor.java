package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerFrame;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemManagerListener;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorActions.PreferenceEditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Edits the multi-method-with-InteleDictation options (beep before recording, allow click to
 * record) and offers two manage actions, a template matcher and a report template manager. The
 * constructor, which must run on the event dispatch thread, builds the actions and feeds them the
 * current dictation system. It then registers a listener, so every later system change reaches
 * refreshState and, through it, each action. The checkboxes are shared by reset, change detection,
 * save and parameter export. The panel helper is built lazily on first use.
 */
class MultiMethodPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private static final String MANAGE_REPORT_TEMPLATES_BUTTON_LABEL = "Manage Report Templates...";

    /**
     * Passed to the superclass and used by refreshState to pick the matching multi-method system
     * out of the manager's current one.
     */
    private static final DictationSystemEnum DICTATION_SYSTEM_TYPE = DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION;

    private final JCheckBox mBeepBeforeRecordingCheckBox;
    private final JCheckBox mAllowClickToRecordCheckBox;

    /**
     * Holds exactly two PreferenceEditorAction entries, the template matcher first and the
     * template manager second. refreshState casts each entry back to that type.
     */
    private final ImmutableList mManageActions;

    private final DictationSystemPreferences mDictationPreferences;
    private final DictationSystemManager mDictationSystemManager;
    private final DictationSystemManagerListener mDictationSystemManagerListener;

    /**
     * Null until getUiHelper first runs; it is then kept for the editor's lifetime.
     */
    private MultiMethodPreferenceEditorUiHelper mUiHelper;

    public MultiMethodPreferenceEditor(DictationSystemPreferences dictationPreferences,
                                       DictationSystemManager dictationSystemManager,
                                       List privileges) {
        super(DICTATION_SYSTEM_TYPE,
              MmrUiConfigurationUtils.MULTI_METHOD_WITH_INTELEDICTATION_UI_CONFIGURATION.getDictationSystemName());
        // Throws if called off the event dispatch thread, before any field or listener is set up.
        EventQueueUtilities.ensureEventDispatcherThread();
        mDictationSystemManager = dictationSystemManager;
        // Must precede refreshState, which iterates these actions; with the list still null the
        // iteration would fail.
        mManageActions = createManageActions(MmrUiConfigurationUtils.MULTI_METHOD_WITH_INTELEDICTATION_UI_CONFIGURATION, privileges);
        mDictationPreferences = dictationPreferences;

        mBeepBeforeRecordingCheckBox = MultiMethodPreferenceEditorUtilities.createBeepBeforeRecordingCheckBox();
        mAllowClickToRecordCheckBox = MultiMethodPreferenceEditorUtilities.createAllowClickToRecordCheckBox();

        // Primes the actions with the system current at construction; the listener added next
        // covers only changes after this point.
        refreshState(mDictationSystemManager.getCurrent());
        mDictationSystemManagerListener = buildDictationSystemManagerListener();
        mDictationSystemManager.addDictationSystemManagerListener(mDictationSystemManagerListener);
    }

    /**
     * Privileges decide what each action may do. For the manager action this is fixed once at
     * creation, so later privilege changes are not seen by it.
     */
    private static ImmutableList createManageActions(MmrUiConfiguration uiConfiguration, List privileges) {
        return ImmutableList.of(MultiMethodPreferenceEditorActions.createOpenTemplateMatcherAction(uiConfiguration, privileges),
                                createOpenTemplateManagerAction(uiConfiguration.getDictationSystemName(), privileges));
    }

    /**
     * Declared final because the constructor calls it, which keeps a subclass override from
     * running before the subclass is initialised. The Optional is absent or present depending on
     * whether the selected system matches this editor's type, and every action gets that same
     * value.
     */
    final void refreshState(DictationSystem selectedDictationSystem) {
        Optional dictationSystem = MultiMethodPreferenceEditorUtilities.getMultiMethodDictationSystem(
            selectedDictationSystem, getDictationSystemType());

        for (Iterator i = mManageActions.iterator(); i.hasNext();) {
            PreferenceEditorAction manageAction = (PreferenceEditorAction) i.next();
            manageAction.dictationSystemChanged(dictationSystem);
        }
    }

    @Override
    public JPanel getOptionPanel() {
        // Resets the boxes on each call, so unsaved edits are lost when the panel is fetched
        // again; the helper and panel themselves are reused.
        resetFieldsFromPreferences();
        return getUiHelper().getPanel();
    }

    @Override
    public void setEnabled(boolean enabled) {
        getUiHelper().setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        boolean valueChanged = false;
        // Returns as soon as the beep setting differs, skipping the click-to-record comparison;
        // otherwise the result is that second comparison alone.
        valueChanged = mBeepBeforeRecordingCheckBox.isSelected() != mDictationPreferences.getMultiMethodWithInteleDictationBeepBeforeRecording();
        if (valueChanged) {
            return true;
        }

        valueChanged = mAllowClickToRecordCheckBox.isSelected() != mDictationPreferences.getMultiMethodWithInteleDictationAllowClickToRecord();
        return valueChanged;
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // Both values are written unconditionally, beep first, then click to record.
        mDictationPreferences.setMultiMethodWithInteleDictationBeepBeforeRecording(mBeepBeforeRecordingCheckBox.isSelected());
        mDictationPreferences.setMultiMethodWithInteleDictationAllowClickToRecord(mAllowClickToRecordCheckBox.isSelected());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Two checkboxes cannot hold an invalid combination, so null is returned on every call.
        return null;
    }

    @Override
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters parameters)
            throws DictationSystemPreferencesException {
        // Exports the pending box states, not the stored values, so a factory built from these
        // parameters sees unsaved edits.
        parameters.setMultiMethodWithInteleDictationBeepBeforeRecording(mBeepBeforeRecordingCheckBox.isSelected());
        parameters.setMultiMethodWithInteleDictationAllowClickToRecord(mAllowClickToRecordCheckBox.isSelected());
    }

    private MultiMethodPreferenceEditorUiHelper getUiHelper() {
        // Called from getOptionPanel and setEnabled, so both are held to the event dispatch thread
        // as well.
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mUiHelper == null) {
            // Both checkbox fields get a null first argument; the boxes are the same instances
            // read by save and change detection.
            final PreferenceField interdictationAllowClickToRecordField = new PreferenceField(null, mAllowClickToRecordCheckBox);
            final PreferenceField interdictationBeepBeforeRecordingField = new PreferenceField(null,
                mBeepBeforeRecordingCheckBox);
            final PreferenceField manageButtonsField = MultiMethodPreferenceEditorUtilities.createManageButtonsField(mManageActions);
            // Fields are added as click to record, then beep, then the manage buttons; the helper
            // is built from the list in this order.
            final Builder builder = ImmutableList.builder();
            builder.add(interdictationAllowClickToRecordField);
            builder.add(interdictationBeepBeforeRecordingField);
            builder.add(manageButtonsField);

            mUiHelper = MultiMethodPreferenceEditorUiHelper.construct(builder.build());
        }

        return mUiHelper;
    }

    private void resetFieldsFromPreferences() {
        mBeepBeforeRecordingCheckBox.setSelected(mDictationPreferences.getMultiMethodWithInteleDictationBeepBeforeRecording());
        mAllowClickToRecordCheckBox.setSelected(mDictationPreferences.getMultiMethodWithInteleDictationAllowClickToRecord());
    }

    private DictationSystemManagerListener buildDictationSystemManagerListener() {
        return new DictationSystemManagerListener() {
            @Override
            public void dictationSystemChanged(DictationSystem newDictationSystem) {
                // Forwards each manager notification straight to refreshState with the system it
                // reports.
                refreshState(newDictationSystem);
            }
        };
    }

    private static PreferenceEditorAction createOpenTemplateManagerAction(String dictationSystemName, List privileges) {
        // Checked once here; the resulting flag is captured by the action and passed unchanged to
        // every template manager it creates.
        final boolean manageReportTemplatePermission = privileges.contains(PrivilegeSet.MANAGE_REPORT_TEMPLATES);
        return new PreferenceEditorAction(MANAGE_REPORT_TEMPLATES_BUTTON_LABEL, dictationSystemName) {
            private TemplateManagerFrame mTemplateManagerFrame;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // A new frame is made when none exists or the previous one is no longer showing;
                // otherwise the open one is reused.
                if (mTemplateManagerFrame == null || !mTemplateManagerFrame.isShowing()) {
                    mTemplateManagerFrame = getCurrentDictationSystem()
                        .createTemplateManager(SwingUtilities.windowForComponent((Component) evt.getSource()),
                            manageReportTemplatePermission);
                    mTemplateManagerFrame.show();
                }
                // Runs on both paths, so a reused frame is also raised above other windows.
                mTemplateManagerFrame.toFront();
            }

            @Override
            void dictationSystemChanged(Optional selectedDictationSystem) {
                // Any open frame belongs to the previous system, so it is closed and dropped. The
                // next click then creates a frame from the newly selected system.
                super.dictationSystemChanged(selectedDictationSystem);
                if (mTemplateManagerFrame != null) {
                    mTemplateManagerFrame.close();
                    mTemplateManagerFrame = null;
                }
            }

        };
    }

}
