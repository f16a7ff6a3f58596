/*
 * Builds Swing actions for the multi-method preference editor whose enabled state and tooltip
 * follow whether a multi-method dictation system is currently present. A caller feeds each change
 * of system into dictationSystemChanged, which stores the Optional and updates enabled and tooltip
 * together. The template-matching action keeps at most one frame open, raises it on repeated
 * clicks, and closes it whenever the system changes.
 */
package com.syrobex.rwl.preferences.gui;

import com.google.common.base.Optional;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingFrame;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingFrame.ManageTemplateFrameListener;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class MultiMethodPreferenceEditorActions {

  private static final String MANAGE_TEMPLATE_MATCHING_BUTTON_LABEL = "Manage Template Matching...";

  /**
   * Base for editor actions: holds the last system passed to dictationSystemChanged, and is
   * enabled exactly while that system is present.
   */
  static abstract class PreferenceEditorAction extends AbstractAction {

    private final String mDictationSystemDisplayLabel;
    private Optional<MultiMethodDictationSystem> mCurrentDictationSystem;

    PreferenceEditorAction(String displayName, String dictationSystemDisplayLabel) {
      super(displayName);
      mDictationSystemDisplayLabel = dictationSystemDisplayLabel;
    }

    /**
     * Precondition: dictationSystemChanged must already have been called with a present Optional,
     * because the field starts null and Guava's get throws IllegalStateException on an absent
     * value.
     */
    protected final MultiMethodDictationSystem getCurrentDictationSystem() {
      return mCurrentDictationSystem.get();
    }

    void dictationSystemChanged(Optional<MultiMethodDictationSystem> dictationSystem) {
      mCurrentDictationSystem = dictationSystem;
      boolean dictationSystemActive = dictationSystem.isPresent();
      setEnabled(dictationSystemActive);
      setTooltip(dictationSystemActive);
    }

    private void setTooltip(boolean dictationSystemActive) {
      if (dictationSystemActive) {
        // Clears the disabled explanation once a system is active.
        putValue(SHORT_DESCRIPTION, "");
      } else {
        // The label names the expected system, so the user knows which one Apply activates.
        String tooltip =
            "Disabled because the " + mDictationSystemDisplayLabel
                + " dictation system is not active. Click \"Apply\" "
                + "to activate Multi-Method Reporting.";
        putValue(SHORT_DESCRIPTION, tooltip);
      }
    }
  }

  static PreferenceEditorAction createOpenTemplateMatcherAction(
      final MmrUiConfiguration mmrUiConfig,
      List<PrivilegeSet> privileges
  ) {
    // Privileges are read once when the action is created, so later privilege changes do not
    // affect edit rights in frames it opens.
    final boolean allowEdits = privileges.contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);

    return new PreferenceEditorAction(MANAGE_TEMPLATE_MATCHING_BUTTON_LABEL,
        mmrUiConfig.getDictationSystemName()) {
      // Kept between clicks so a second click reuses the open frame instead of creating another.
      private ManageTemplateMatchingFrame mTemplateMatchingFrame;

      @Override
      public void actionPerformed(ActionEvent e) {
        // A new frame is built only when none exists or the previous one is no longer showing;
        // otherwise the existing frame is simply brought to front below.
        if (mTemplateMatchingFrame == null || !mTemplateMatchingFrame.isShowing()) {
          final MultiMethodDictationSystem currentDictationSystem = getCurrentDictationSystem();
          mTemplateMatchingFrame = currentDictationSystem.createTemplateMatcher(mmrUiConfig,
              allowEdits);
          mTemplateMatchingFrame.show();
          mTemplateMatchingFrame.addManageTemplateFrameListener(new ManageTemplateFrameListener() {
            @Override
            public void onClose() {
              // Pushes templates through the system captured when this frame was created, even if
              // a different system is selected later.
              currentDictationSystem.pushTemplatesToExternalApp();
            }
          });
        }
        mTemplateMatchingFrame.toFront();
      }

      @Override
      void dictationSystemChanged(Optional<MultiMethodDictationSystem> dictationSystem) {
        super.dictationSystemChanged(dictationSystem);
        // A frame built for the old system is closed and dropped, so the next click builds one
        // from the new system.
        if (mTemplateMatchingFrame != null) {
          mTemplateMatchingFrame.close();
          mTemplateMatchingFrame = null;
        }
      }
    };
  }
}
