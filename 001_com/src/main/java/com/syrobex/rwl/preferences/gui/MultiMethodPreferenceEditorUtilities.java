/*
 * Provides static factories for the multi-method preference pages: fixed ordered lists of
 * SpeechMike buttons and dictation actions, checkboxes with tooltips, a field holding a row of
 * action buttons, and a check that narrows a general DictationSystem to a multi-method one. The
 * Optional returned by getMultiMethodDictationSystem is the form that editor actions accept for
 * their enabled state. Each list factory returns a new mutable list on every call.
 */
package com.syrobex.rwl.preferences.gui;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.of;
import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.GET_DRAFT;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.NAVIGATE_TO_NEXT_FIELD;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.NAVIGATE_TO_NEXT_SECTION;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.NAVIGATE_TO_PREVIOUS_FIELD;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.NAVIGATE_TO_PREVIOUS_SECTION;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.SAVE_AS_DRAFT;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.SEND_TO_TRANSCRIPTIONIST;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction.SIGN_REPORT;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton.EOL;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton.F1;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton.F2;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton.F3;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton.F4;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton.OVERWRITE;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class MultiMethodPreferenceEditorUtilities {

  /**
   * Order is EOL, F1 to F4, then OVERWRITE; each call returns a fresh list, so a caller may change
   * it without affecting others.
   */
  static List<SpeechMikeButton> createSpeechMikeButtons() {
    return newArrayList(EOL, F1, F2, F3, F4, OVERWRITE);
  }

  /**
   * Nine actions in a fixed order: window to front, draft handling, field and section navigation,
   * then sending and signing.
   */
  static List<MultiMethodAction> createDictationSystemActions() {
    return newArrayList(BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT, GET_DRAFT, SAVE_AS_DRAFT,
        NAVIGATE_TO_PREVIOUS_FIELD, NAVIGATE_TO_NEXT_FIELD, NAVIGATE_TO_PREVIOUS_SECTION,
        NAVIGATE_TO_NEXT_SECTION, SEND_TO_TRANSCRIPTIONIST, SIGN_REPORT);
  }

  static JCheckBox createAllowClickToRecordCheckBox() {
    String label = "Allow click to record on SpeechMike";
    String toolTip =
        "Initiates voice recording when you click the Record button on the SpeechMike";
    // Label and tooltip go through the shared checkbox factory below.
    return createCheckBox(label, toolTip);
  }

  static JCheckBox createBeepBeforeRecordingCheckBox() {
    String label = "Use audible recording indicator";
    String toolTip = "Sounds a beep when dictation begins";
    return createCheckBox(label, toolTip);
  }

  /**
   * Shared by the checkbox factories so that every checkbox gets its tooltip set the same way.
   */
  static JCheckBox createCheckBox(String label, String toolTip) {
    JCheckBox checkBox = new JCheckBox(label);
    checkBox.setToolTipText(toolTip);
    return checkBox;
  }

  /**
   * One left-aligned FlowLayout row with a JButton per action; each Swing button follows its
   * Action's enabled state, text and tooltip.
   */
  static PreferenceField createManageButtonsField(ImmutableList<? extends Action> actions) {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (Action action : actions) {
      panel.add(new JButton(action));
    }
    // Every constructor argument except the panel is null.
    return new PreferenceField(null, null, panel, null) {
      @Override
      public void setEnabled(boolean enabled) {
      }
    };
  }

  /**
   * Returns a present value only when the system's type equals the requested type; otherwise
   * absent, which disables actions that receive it. The cast assumes any system of the matching
   * type implements MultiMethodDictationSystem and throws ClassCastException if it does not.
   */
  static Optional<MultiMethodDictationSystem> getMultiMethodDictationSystem(
      DictationSystem dictationSystem, DictationSystemEnum dictationSystemType) {
    if (dictationSystem.getDictationSystemType() != dictationSystemType) {
      return absent();
    }
    return of((MultiMethodDictationSystem) dictationSystem);
  }
}
