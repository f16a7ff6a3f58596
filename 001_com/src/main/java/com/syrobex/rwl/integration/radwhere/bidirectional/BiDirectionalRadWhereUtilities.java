/*
 * Static helpers for the RadWhere integration: five logging methods that put a fixed prefix on
 * each message and pass it to the default debug manager, the set of actions a user can choose when
 * closing a dictation, a builder for the audio control panel, and an extractor that turns a
 * dictation's item ids into order ids for the linked orders cache.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import static com.syrobex.lib.logging.DebugManager.getDefault;

import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.FlowLayout;

import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BiDirectionalRadWhereUtilities {

    /**
     * Set as the component name of the addendum button, which is only created in ADDENDUM mode
     * with a non-null action.
     */
    public static final String START_ADDENDUM_BUTTON_NAME = "START_ADDENDUM_BUTTON_NAME";
    private static final String LOG_PREFIX = "BiDirectionalRadWhere: ";

    /**
     * The transaction manager signs for SIGN, closes without signing for CLOSE_WITHOUT_SIGNING and
     * leaves the report alone for NOTHING, but throws IllegalStateException for NOT_SPECIFIED.
     */
    enum UserCloseDictationAction {
        NOT_SPECIFIED, SIGN, CLOSE_WITHOUT_SIGNING, NOTHING
    }


    public static void printException(final String text, final Exception exception) {
        getDefault().printException(LOG_PREFIX + text, exception);
    }

    public static void printError(final String aText) {
        getDefault().printError(LOG_PREFIX + aText);
    }

    public static void printWarning(final String aText) {
        getDefault().printWarning(LOG_PREFIX + aText);
    }

    public static void printDebug(final String aText) {
        getDefault().printDebug(LOG_PREFIX + aText);
    }

    public static void printTrace(final String aText) {
        getDefault().printTrace(LOG_PREFIX + aText);
    }

    /**
     * This method will generate the audio panel to be added to the workflow manager.
     *
     * @param radWhereToggleCheckBox the button that is used to maximize/minimize radwhere
     * @param audioPanelMode         this is the type of audio panel that will be generated
     * @param bidirectionalRadWhereToggleAction
     *                               the toggle action for showing/hiding radwhere
     * @param startAddendumAction the add addendum action
     * @param startStopAction    the start/stop dictation action
     * @return the audio panel
     */
    public static JPanel createAudioPanel(final JComponent radWhereToggleCheckBox, final AudioPanelMode audioPanelMode,
        final Action bidirectionalRadWhereToggleAction, final Action startAddendumAction, final Action startStopAction) {

        final JPanel result = new JPanel();
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));
        final JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));


        // The caller's component is added hidden, so it sits in the check box row without being
        // shown; a null component is skipped.
        if (radWhereToggleCheckBox != null) {
            radWhereToggleCheckBox.setVisible(false);
            checkBoxPanel.add(radWhereToggleCheckBox);
        }
        // Built in every mode but only added to the panel in DICTATION mode.
        final JCheckBox showHideRadWhereBox = new JCheckBox(bidirectionalRadWhereToggleAction);
        showHideRadWhereBox.setOpaque(false);
        // The vertical box layout stacks the button row above the check box row; clearing opacity
        // on all three panels lets the parent's background show through.
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        result.setOpaque(false);
        buttonPanel.setOpaque(false);
        checkBoxPanel.setOpaque(false);

        // Button 1
        buttonPanel.add(new JButton(startStopAction));

        // A null mode matches neither this test nor the ADDENDUM one, so the panel then holds only
        // the start/stop button.
        if (AudioPanelMode.DICTATION == audioPanelMode) {
            // Check Box 1
            checkBoxPanel.add(showHideRadWhereBox);
        }

        // Both conditions are needed: ADDENDUM mode with a null action adds no second button.
        if (AudioPanelMode.ADDENDUM == audioPanelMode && startAddendumAction != null) {
            final JButton startAddendumButton = new JButton(startAddendumAction);
            startAddendumButton.setName(START_ADDENDUM_BUTTON_NAME);
            // Button 2
            buttonPanel.add(startAddendumButton);
        }

        result.add(buttonPanel);
        result.add(checkBoxPanel);
        return result;
    }

    /**
     * The extractor reads the dictation's item ids and hands them to WorklistOrderUtils, which
     * returns them as a raw List of order ids.
     */
    static LinkedOrdersCache.OrderIdsExtractor<RadWhereDictation> createOrderIdsExtractor() {
        final LinkedOrdersCache.OrderIdsExtractor<RadWhereDictation> extractor =
            new LinkedOrdersCache.OrderIdsExtractor<RadWhereDictation>() {
            @Override
            public List extractOrderIds(final RadWhereDictation dictation) {
                return WorklistOrderUtils.extractOrderIds(dictation.getItemIds());
            }
        };
        return extractor;
    }
}
