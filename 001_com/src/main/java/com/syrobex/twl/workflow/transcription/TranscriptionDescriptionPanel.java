/*
 * Builds a read-only summary of one worklist item: a title row on top, then a row with dictation
 * date and author, then a row with the accession number(s) and a check box bound to the supplied
 * action. The constructor first lays out empty holder panels in guiInit, which also fills the
 * accession area, and then refresh fills the title, date and author holders from the item. Text
 * values come from extractor classes, and blank results are replaced by a single space.
 */
package com.syrobex.twl.workflow.transcription;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.twl.util.extractors.DictationAuthorExtractor;
import com.syrobex.twl.util.extractors.MultiAccessionNumbersExtractor;
import com.syrobex.twl.util.extractors.ProcedurePropertyExtractor;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays information about a transcription item. This panel shows title, who dictated it, on what date and the
 * accession number. There is also a check box bound to the supplied action.
 * 
 */
public class TranscriptionDescriptionPanel extends JPanel {

    /**
     * Passed as the delimiter between the "by" key and the author name in the key-value panel.
     */
    private static final String DICTATED_BY_LABEL_DELIMITER = " ";
    private static final String DICTATED_BY = "by";
    private static final String LABEL_ACCESSION_NUMBER = "Acc";
    private static final String LABEL_DICTATED_DATE = "Dictated on";

    private final JPanel mDictatedByPanel = new JPanel(new BorderLayout());
    private final JPanel mTitlePanel = new JPanel(new BorderLayout());
    /**
     * Filled once during guiInit, before it is added to the layout, in either the single or the
     * multiple accession form.
     */
    private JPanel mAccessionNumbersPanel = new JPanel(new BorderLayout());
    private final JPanel mDictatedDatePanel = new JPanel(new BorderLayout());
    private final TranscriptionistWorklistItem mItem;
    private final SimpleDateFormat mDateFormat;

    /**
     * item must not be null; dateFormat is used without a check and is only touched when the item
     * has a dictation date.
     */
    public TranscriptionDescriptionPanel(TranscriptionistWorklistItem item, SimpleDateFormat dateFormat, Action action) {
        // A vertical gap of 5 separates the title row (NORTH) from the rest (CENTER).
        super(new BorderLayout(0, 5));
        mDateFormat = dateFormat;
        Preconditions.checkNotNull(item);
        mItem = item;
        setOpaque(false);
        guiInit(action);
        refresh();
    }

    private void initAccessionNumbersPanel() {
        // The multiple form is chosen only when the item has more than one order metadata entry;
        // zero or one entry uses the plain key-value form. Either way the text comes from
        // MultiAccessionNumbersExtractor.
        boolean hasMutipleAccessionNumbers = mItem.getOrderMetadatas().size() > 1;
        String accessionNumbers = MultiAccessionNumbersExtractor.extract(mItem);

        if (hasMutipleAccessionNumbers) {
            initAccessionPanelWithMultipleAccessionNumbers(accessionNumbers);
        } else {
            mAccessionNumbersPanel.add(KeyValuePanelFactory.buildKeyValuePanel(LABEL_ACCESSION_NUMBER, accessionNumbers,
                    false), BorderLayout.WEST);
        }
    }

    private void guiInit(Action action) {
        JPanel dictatedPanel = getDictatedPanel();
        // A horizontal gap of 25 keeps the check box apart from the accession numbers; the check
        // box takes its text and enabled state from the action.
        JPanel accessionAndCheckBoxPanel = new JPanel(new BorderLayout(25, 0));
        // Must run before the next line, since it fills mAccessionNumbersPanel, which is added
        // there.
        initAccessionNumbersPanel();
        accessionAndCheckBoxPanel.add(mAccessionNumbersPanel, BorderLayout.WEST);
        accessionAndCheckBoxPanel.add(new JCheckBox(action), BorderLayout.EAST);

        JPanel dictatedAndAccessionAndCheckBoxPanel = new JPanel(new BorderLayout());
        dictatedAndAccessionAndCheckBoxPanel.add(dictatedPanel, BorderLayout.NORTH);
        dictatedAndAccessionAndCheckBoxPanel.add(accessionAndCheckBoxPanel, BorderLayout.CENTER);
        add(mTitlePanel, BorderLayout.NORTH);
        add(dictatedAndAccessionAndCheckBoxPanel, BorderLayout.CENTER);
    }

    /**
     * Splits key and value: the "Acc" key sits alone to the west with an empty value. The values
     * panel, built with its third argument true, sits at the top of a container inside the
     * fixed-size AccessionScrollPane, so a long list scrolls vertically instead of growing the
     * row.
     */
    private void initAccessionPanelWithMultipleAccessionNumbers(String accessionNumbers) {
        JPanel scrollPanelContainer = new JPanel(new BorderLayout());
        JPanel multipleAccessionNumbersPanel = KeyValuePanelFactory.buildKeyValuePanel("", accessionNumbers, true);
        scrollPanelContainer.add(multipleAccessionNumbersPanel, BorderLayout.NORTH);
        JPanel keyAccessionNumberPanel = KeyValuePanelFactory.buildKeyValuePanel(LABEL_ACCESSION_NUMBER, "", false);
        JScrollPane scrollPane = new AccessionScrollPane(scrollPanelContainer);
        mAccessionNumbersPanel.add(keyAccessionNumberPanel, BorderLayout.WEST);
        mAccessionNumbersPanel.add(scrollPane, BorderLayout.CENTER);
    }

    private JPanel getDictatedPanel() {
        // Date on the west, author in the remaining space, 5 pixels apart.
        JPanel dictAndDateContainer = new JPanel(new BorderLayout(5, 0));
        dictAndDateContainer.add(mDictatedDatePanel, BorderLayout.WEST);
        dictAndDateContainer.add(mDictatedByPanel, BorderLayout.CENTER);
        return dictAndDateContainer;
    }

    /**
     * Each setter adds a new child to its holder rather than replacing one, and this method runs
     * only from the constructor.
     */
    private void refresh() {
        setTitle(getTranscriptionistItemDescription(mItem));
        setDictatedDate(getDictationDate(mItem, mDateFormat));
        setDictatedBy(getDictatedBy(mItem));
    }

    private void setTitle(String descrip) {
        mTitlePanel.add(KeyValuePanelFactory.buildTitlePanel(descrip), BorderLayout.WEST);
    }

    private void setDictatedDate(String dateString) {
        mDictatedDatePanel.add(KeyValuePanelFactory.buildKeyValuePanel(LABEL_DICTATED_DATE, dateString, false),
                BorderLayout.WEST);
    }

    private void setDictatedBy(String dictedByName) {
        mDictatedByPanel.add(KeyValuePanelFactory.buildKeyValuePanel(DICTATED_BY, dictedByName, false,
            DICTATED_BY_LABEL_DELIMITER), BorderLayout.WEST);
    }

    /**
     * Blank study descriptions become a single space through ensureNotNull.
     */
    private static String getTranscriptionistItemDescription(TranscriptionistWorklistItem item) {
        return ensureNotNull(ProcedurePropertyExtractor.extract(item,
                TranscriptionistWorklistProcedure.StudyDescription, false, ", "));
    }

    private static String getDictationDate(TranscriptionistWorklistItem item, SimpleDateFormat dateFormat) {
        Date dictationDate = (Date) item.getProperty(TranscriptionistWorklistItem.DictationDate);
        // A missing dictation date yields a single space instead of formatted text, matching
        // ensureNotNull's blank value.
        return dictationDate == null ? " " : dateFormat.format(dictationDate);
    }

    private static String getDictatedBy(TranscriptionistWorklistItem item) {
        return ensureNotNull(new DictationAuthorExtractor().extractValue(item));
    }

    /**
     * Returns a single space, not an empty string, when StringCheck reports the text as blank;
     * other values pass through unchanged.
     */
    private static String ensureNotNull(String description) {
        return StringCheck.isStringBlank(description) ? " " : description;
    }
}
