/*
 * Builds the Swing panel that shows dictation audio, checks patient ids, and sends log messages to
 * the default Debug logger with a fixed prefix. The panel is a vertical stack with a row of
 * buttons on top and a row holding the canvas below. The state passed in decides which extra
 * controls are added. The logging helpers all go through prefix, so every line logged through them
 * starts with the same tag.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BiDirectionalPowerscribeDictationSystemUtilities {

    /**
     * Component name set on the start-addendum button, so the button can be found among the
     * panel's children by name.
     */
    public static final String START_ADDENDUM_BUTTON_NAME = "START_ADDENDUM_BUTTON_NAME";

    /*package*/
    static final String HIDE_SHOW_BUTTON_NAME = "HIDE_SHOW_BUTTON_NAME";

    public static final String SHOW_POWER_SCRIBE_LABEL = "Show PowerScribe";
    public static final String HIDE_POWER_SCRIBE_LABEL = "Hide PowerScribe";
    public static final String SIGNED = "Signed";
    public static final String TO_SIGN = "Sign";
    public static final String TO_TRANSCRIBE = "Trans";

    private static final String LOG_PREFIX = "BiDirectionalPowerScribeDictationSystem";
    /**
     * Sentinel id that isValidPatientId rejects, in the same way it rejects blank ids.
     */
    public static final String NO_PATIENT_ID_STRING = "NOPATIENT";

    /*package*/
    static JPanel createAudioPanel(final JComponent pCanvas,
                                   final PowerScribeDictationStateEnum pState,
                                   final Action pHideShowAction,
                                   final Action pCheckBoxAction,
                                   final Action pStartAddendumAction) {
        // The outer panel stacks buttonPanel over canvasPanel along the Y axis (set below). Both
        // rows flow from the leading edge, with a 2 px horizontal gap and a 3 px vertical gap.
        final JPanel panel = new JPanel();
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 3));
        final JPanel canvasPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 3));

        // The canvas is always added invisible, whatever the state.
        pCanvas.setVisible(false);

        // The checkbox is always built, but it is only added to the panel in the DICTATING state.
        final JCheckBox checkBox = new JCheckBox(pCheckBoxAction);
        checkBox.setOpaque(false);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        buttonPanel.setOpaque(false);
        canvasPanel.setOpaque(false);

        final JButton hideShowButton = new JButton(pHideShowAction);
        hideShowButton.setName(HIDE_SHOW_BUTTON_NAME);
        buttonPanel.add(hideShowButton);

        canvasPanel.add(pCanvas);
        // A null state fails both equals checks, so the panel then holds just the hide/show button
        // and the canvas.
        if (PowerScribeDictationStateEnum.DICTATING.equals(pState)) {
            canvasPanel.add(checkBox);
        }

        // The addendum button needs both the ADDENDUM_INTENTION state and a non-null action. In
        // OPENING, ADDENDUM_STARTED or WARNING, the panel gets no extra control.
        if (PowerScribeDictationStateEnum.ADDENDUM_INTENTION.equals(pState)
                && pStartAddendumAction != null) {
            final JButton startAddendumButton = new JButton(pStartAddendumAction);
            startAddendumButton.setName(START_ADDENDUM_BUTTON_NAME);
            buttonPanel.add(startAddendumButton);
        }

        panel.add(buttonPanel);
        panel.add(canvasPanel);
        return panel;
    }

    /*package*/
    static boolean isValidPatientId(final String pPatientId) {
        // Examples: null or "  " gives false, "NOPATIENT" gives false, and "12345" gives true. The
        // check is case-sensitive, so "nopatient" passes.
        return !StringCheck.isStringBlank(pPatientId) && !NO_PATIENT_ID_STRING.equals(pPatientId);
    }

    public static void printTrace(final String message) {
        final Debug debugManager = DebugManager.getDefault();
        debugManager.printTrace(prefix(message));
    }

    public static void printWarning(final String message) {
        final Debug debugManager = DebugManager.getDefault();
        debugManager.printWarning(prefix(message));
    }

    public static void printException(final String message, final Exception exception) {
        final Debug debugManager = DebugManager.getDefault();
        debugManager.printException(prefix(message), exception);
    }

    public static void printError(final String message) {
        final Debug debugManager = DebugManager.getDefault();
        debugManager.printError(prefix((message)));
    }

    public static void printDebug(final String message) {
        final Debug debugManager = DebugManager.getDefault();
        debugManager.printDebug(prefix(message));
    }

    /**
     * For example, printTrace("x") logs "BiDirectionalPowerScribeDictationSystem: x". A null
     * message becomes "...: null" through string concatenation.
     */
    private static String prefix(final String message) {
        return LOG_PREFIX + ": " + message;
    }

    /**
     * Of these states, only DICTATING and ADDENDUM_INTENTION change the layout built by
     * createAudioPanel.
     */
    enum PowerScribeDictationStateEnum {
        OPENING, DICTATING, ADDENDUM_INTENTION, ADDENDUM_STARTED, WARNING
    }
}
