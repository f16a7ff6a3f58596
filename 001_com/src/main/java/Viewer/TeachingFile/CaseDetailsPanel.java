/*
 * Builds the two-column editor for one teaching case. The left grid holds author, description,
 * anatomy, pathology, keywords, reason for study, diagnosis, five ACR code fields, access level
 * and clinical history; the right grid holds clinical impression and notes. The constructor
 * creates every widget once and keeps it in a field, so it must finish before any other method
 * runs. loadCase copies a TeachingCase into the widgets, applyToCase writes them back, reset
 * blanks them, and isEmptyCase and getAccessLevels report on the current input. The grid helpers
 * pass a running row index along, so each call places its widgets below the previous ones.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;
import GuiUtilities.Util.ConstrainedTextField;
import GuiUtilities.Util.GuiUtilities;

import GartaTro.Order;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.html.HtmlUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class CaseDetailsPanel extends JPanel {

    /**
     * Padding in pixels on all four sides of every cell that addToGrid places.
     */
    private static final int INSET_SIZE = 5;

    /**
     * Supplies the anatomy and pathology option lists, the protocol flag that enables pathology,
     * and the session whose user name is shown as author.
     */
    private TeachingFileContext teachingFile;

    private JTextField descriptionField;

    private AutoFillBox anatomyBox;
    private AutoFillBox pathologyBox;
    private ListValueField keywordsEditor;
    private JTextField reasonForStudyField;
    private JTextField diagnosisField;
    /**
     * Holds five fields once the details panel is built; their non-blank text forms the case's ACR
     * code list.
     */
    private JTextField[] acrCodeFields;
    private AccessLevelPanel accessLevelPanel;

    private JEditorPane clinicalHistoryPane;
    private JEditorPane clinicalImpressionPane;
    private JEditorPane notesPane;
    private static final String FIELD_FILTER = "[" + new String(new char[1]) + "]";
    private static final int MAX_LENGTH = 255;

    /**
     * Builds every widget straight away, so all widget fields are non-null once construction
     * returns.
     */
    CaseDetailsPanel(
    TeachingFileContext teachingFile,
        AccessLevelEditor  accessLevelEditor) {
        this.teachingFile = teachingFile;
        layoutPanel(accessLevelEditor);
    }

    /**
     * A single-cell GridLayout holds a nested GridLayout with default settings, so the details and
     * findings panels sit side by side and share the width equally.
     */
    private void layoutPanel(AccessLevelEditor accessLevelEditor) {
        setLayout(new GridLayout(1, 1));
        JPanel bothPanels = new JPanel();
        bothPanels.setLayout(new GridLayout());

        bothPanels.add(createCaseDetailsPanel(accessLevelEditor));
        bothPanels.add(createFindingsPanel());
        add(bothPanels);
    }

    /**
     * Adds one component to a GridBagLayout container with the given cell, weights, fill, anchor
     * and span, plus uniform INSET_SIZE padding; each call makes a fresh GridBagConstraints, so
     * settings never carry over between components.
     */
    private void addToGrid(
        Container c,
        Component comp,
        int gridx,
        int gridy,
        double weightx,
        double weighty,
        int fill,
        int anchor,
        int gridwidth,
        int gridheight) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.insets = new Insets(INSET_SIZE, INSET_SIZE, INSET_SIZE, INSET_SIZE);
        c.add(comp, gbc);
    }

    /**
     * Shorthand for a one-by-one cell anchored at NORTHEAST.
     */
    private void addToGrid(
        Container c,
        Component comp,
        int gridx,
        int gridy,
        double weightx,
        double weighty,
        int fill) {
        addToGrid(
            c,
            comp,
            gridx,
            gridy,
            weightx,
            weighty,
            fill,
            GridBagConstraints.NORTHEAST,
            1,
            1);
    }

    /**
     * Stacks a label over its component in column 0: the label row gets no vertical weight, while
     * the component gets weighty 1.0 and fills both ways, so it takes up spare height. It uses two
     * rows, so starting at row 0 it returns 2.
     */
    private int addLabeledRow(
        Container c,
        JLabel label,
        Component comp,
        int row) {
        addToGrid(
            c,
            label,
            0,
            row,
            1.0,
            0.0,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1,
            1);
        addToGrid(
            c,
            comp,
            0,
            row + 1,
            1.0,
            1.0,
            GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST,
            1,
            1);
        return row + 2;
    }

    /**
     * Puts a label at its preferred size in column 0 and a component in column 1 that stretches
     * sideways with weightx 1.0 but takes no extra height; it returns the next free row, for
     * example 3 when given row 2.
     */
    private int addComponentRow(
        Container c,
        JComponent comp1,
        JComponent comp2,
        int row) {
        addToGrid(
            c,
            comp1,
            0,
            row,
            0.0,
            0.0,
            GridBagConstraints.NONE
        );
        addToGrid(
            c,
            comp2,
            1,
            row,
            1.0,
            0.0,
            GridBagConstraints.HORIZONTAL);
        return row + 1;

    }

    /**
     * Lays out the left grid row by row, feeding each helper's return value into the next call;
     * the input widgets are kept in fields for the later load, apply and reset calls.
     */
    private JPanel createCaseDetailsPanel(AccessLevelEditor  accessLevelEditor) {
        int row = 0;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            GuiUtilities.getTitledBorder("Case Details",
            3));

        // Author
        row =
            addComponentRow(
                panel,
                new JLabel("Author"),
                new JLabel(getAuthorName()), row);

        // Description
        descriptionField =
            new ConstrainedTextField(
                1,
                FIELD_FILTER,
                MAX_LENGTH);
        row =
            addComponentRow(
                panel,
                new JLabel(TeachingCase.Property.Description.getDescription()),
                descriptionField,
                row);

        // Anatomy
        anatomyBox =
            new AutoFillBox(
                new AlphabeticMatchListProducer(teachingFile.getAnatomyOptions()),
                true);
        row =
            addComponentRow(
                panel,
                new JLabel(TeachingCase.Property.Anatomy.getDescription()),
                anatomyBox,
                row);

        // Pathology
        pathologyBox =
            new AutoFillBox(
                new AlphabeticMatchListProducer(teachingFile.getPathologyOptions()),
                true);
        JLabel pathologyLabel =
            new JLabel(TeachingCase.Property.Pathology.getDescription());
        row = addComponentRow(panel, pathologyLabel, pathologyBox, row);
        // When protocol 2 is not supported, the pathology row is still shown but disabled, and
        // applyToCase still reads whatever text the box holds.
        boolean enabled = teachingFile.isProtocol2Supported();
        pathologyLabel.setEnabled(enabled);
        pathologyBox.setEnabled(enabled);

        // Keywords
        keywordsEditor =
            (new ListValueFieldFactory(this.teachingFile)).createValueField();
        // The keywords editor comes from a factory bound to the teaching file context and is
        // placed through its getComponent view rather than added directly.
        row =
            addComponentRow(
                panel,
                new JLabel(TeachingCase.Property.Keywords.getDescription()),
                keywordsEditor.getComponent(),
                row);

        // Reason For Study
        reasonForStudyField =
            new ConstrainedTextField(
                1,
                FIELD_FILTER,
                MAX_LENGTH);
        row =
            addComponentRow(
                panel,
                new JLabel(TeachingCase.Property.ReasonForStudy.getDescription()),
                reasonForStudyField,
                row);

        // Diagnosis
        diagnosisField =
            new ConstrainedTextField(
                1,
                FIELD_FILTER,
                MAX_LENGTH);
        row =
            addComponentRow(
                panel,
                new JLabel(TeachingCase.Property.Diagnosis.getDescription()),
                diagnosisField,
                row);

        // ACR Codes
        JPanel acrCodesPanel = new JPanel(new GridLayout(1, 5, 2, 0));
        // The five ACR code fields share one row of a 1x5 GridLayout with 2-pixel horizontal gaps,
        // so together they fill a single column-1 cell.
        acrCodeFields = new JTextField[5];
        for (int i = 0; i < acrCodeFields.length; i++) {
            acrCodeFields[i] =
                new ConstrainedTextField(2, " ", 49);
            acrCodesPanel.add(acrCodeFields[i]);
        }
        row =
            addComponentRow(
                panel,
                new JLabel(TeachingCase.Property.AcrCodes.getDescription()),
                acrCodesPanel,
                row);

        accessLevelPanel =
            new AccessLevelPanel(accessLevelEditor);
        row =
            addComponentRow(
            panel,
            accessLevelPanel.getAccessLabel(),
            accessLevelPanel.getAccessPanel(),
            row);

        // Zero-height struts fill both columns of an otherwise empty row; fill 0 is NONE and 2 is
        // HORIZONTAL. Only the second call advances row, so both struts share one row.
        addToGrid(panel, Box.createVerticalStrut(0), 0, row, 0.0, 0.0, 0);
        addToGrid(panel, Box.createVerticalStrut(0), 1, row++, 1.0, 0, 2);

        clinicalHistoryPane = createHtmlPane();
        // The clinical history label and its scroll pane span both columns with gridwidth 2; the
        // pane takes weighty 1.0, so it grows with the panel.
        addToGrid(
            panel,
            new JLabel(TeachingCase.Property.ClinicalHistory.getDescription()),
            0,
            row++,
            1.0,
            0.0,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            2,
            1);
        addToGrid(
            panel,
            new JScrollPane(clinicalHistoryPane),
            0,
            row++,
            1.0,
            1.0,
            GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST,
            2,
            1);

        // Another pair of zero-height struts takes up one final row below the history pane.
        addToGrid(panel, Box.createVerticalStrut(0), 0, row, 0.0, 0.0, 0);
        addToGrid(panel, Box.createVerticalStrut(0), 1, row++, 1.0, 0, 2);

        return panel;
    }

    /**
     * The current session user is shown as the author, stamped as last modifier in applyToCase and
     * passed to the access level panel in loadCase.
     */
    private String getAuthorName() {
        return teachingFile.getSession().getUsername();
    }

    /**
     * Builds the right grid, where impression and notes each stack a label over a scroll pane
     * through addLabeledRow.
     */
    private JPanel createFindingsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            GuiUtilities.getTitledBorder("Findings", 3));
        int row = 0;

        clinicalImpressionPane = createHtmlPane();
        JScrollPane imoressionScrollPane =
            new JScrollPane(clinicalImpressionPane);
        row =
            addLabeledRow(
                panel,
                new JLabel(
                    TeachingCase.Property.ClinicalImpression.getDescription()),
                imoressionScrollPane,
                row);
        // A 10-pixel strut with HORIZONTAL fill adds a gap row between the impression and notes
        // sections.
        addToGrid(panel, Box.createVerticalStrut(10), 0, row++, 1.0, 0, 2);

        notesPane = createHtmlPane();
        JScrollPane notesScrollPane = new JScrollPane(notesPane);
        row =
            addLabeledRow(
                panel,
                new JLabel(TeachingCase.Property.Notes.getDescription()),
                notesScrollPane,
                row);

        return panel;
    }

    /**
     * Collects the text of each non-blank field in field order and skips blanks, so gaps close up:
     * fields "A", "", "B", "", "" yield [A, B].
     */
    private List getNonBlankValues(JTextField[] textFields) {
        List allValues = new ArrayList(textFields.length);
        for (int i = 0; i < textFields.length; i++) {
            String nextValue = textFields[i].getText();
            if (!StringCheck.isStringBlank(nextValue)) {
                allValues.add(nextValue);
            }
        }
        return allValues;
    }
    /**
     * Setting null text empties each field.
     */
    private void clearFields(JTextField[] textFields) {
        for (int i = 0; i < textFields.length; i++) {
            textFields[i].setText(null);
        }
    }
    /**
     * Clears first so fields left over from a previous case go blank, then fills from the front.
     * Values beyond the field count are dropped, and each element is cast to String, so a
     * non-string element throws ClassCastException. Given [A, B], it sets fields 0 and 1 and
     * leaves fields 2 to 4 empty.
     */
    private void fillFields(JTextField[] textFields, List values) {
        clearFields(textFields);
        Iterator valueIterator = values.iterator();
        for (int i = 0; valueIterator.hasNext() && i < textFields.length; i++) {

            String nextValue = (String) valueIterator.next();
            textFields[i].setText(nextValue);
        }
    }

    /**
     * Overwrites each of these properties with the widget's current value; lastModifiedBy is
     * always the session user, not the case's existing author. Text from the HTML panes is stored
     * exactly as the pane returns it, markup included.
     */
    void applyToCase(TeachingCase teachingCase) {
        teachingCase.setAcrCodes(getNonBlankValues(acrCodeFields));
        teachingCase.setAnatomy(anatomyBox.getText());
        teachingCase.setPathology(pathologyBox.getText());
        teachingCase.setClinicalHistory(clinicalHistoryPane.getText());
        teachingCase.setClinicalImpression(clinicalImpressionPane.getText());
        teachingCase.setDescription(descriptionField.getText());
        teachingCase.setKeywords(keywordsEditor.getValues());
        teachingCase.setLastModifiedBy(getAuthorName());
        teachingCase.setNotes(notesPane.getText());
        teachingCase.setReasonForStudy(reasonForStudyField.getText());
        teachingCase.setDiagnosis(diagnosisField.getText());
        teachingCase.setAccessLevel(accessLevelPanel.getSelectedLevel());
    }

    /**
     * Reverse of applyToCase: the three rich text properties go through HtmlUtils.toHtml before
     * display, and the access level panel receives both the case and the current user name.
     */
    void loadCase(TeachingCase teachingCase) {
        fillFields(acrCodeFields, teachingCase.getAcrCodes());
        anatomyBox.setText(teachingCase.getAnatomy());
        pathologyBox.setText(teachingCase.getPathology());
        clinicalHistoryPane.setText(
            HtmlUtils.toHtml(teachingCase.getClinicalHistory()));
        clinicalImpressionPane.setText(
            HtmlUtils.toHtml(teachingCase.getClinicalImpression()));
        descriptionField.setText(teachingCase.getDescription());
        keywordsEditor.setValues(teachingCase.getKeywords());
        notesPane.setText(HtmlUtils.toHtml(teachingCase.getNotes()));
        reasonForStudyField.setText(teachingCase.getReasonForStudy());
        diagnosisField.setText(teachingCase.getDiagnosis());
        accessLevelPanel.updateFromRecord(teachingCase, getAuthorName());
    }

    /**
     * Replaces only the clinical history and impression panes with the order's history and report,
     * set as given without the toHtml step that loadCase uses; all other fields keep their values.
     */
    void loadOrderText(Order order) {
        clinicalHistoryPane.setText(order.getHistory());
        clinicalImpressionPane.setText(order.getReport());
    }

    /**
     * Blanks every input and lets the access level panel refresh its own selection; keywords are
     * cleared through setText rather than setValues.
     */
    void reset() {
        clearFields(acrCodeFields);
        anatomyBox.setText("");
        pathologyBox.setText("");
        clinicalHistoryPane.setText("");
        clinicalImpressionPane.setText("");
        descriptionField.setText("");
        keywordsEditor.setText("");
        notesPane.setText("");
        reasonForStudyField.setText("");
        diagnosisField.setText("");
        accessLevelPanel.refreshSelection();
    }

    /**
     * Editable pane with the text/html content type and a light gray background, used for the
     * three rich text properties.
     */
    private JEditorPane createHtmlPane() {
        JEditorPane pane = new JEditorPane("text/html", null);

        pane.setEditable(true);

        pane.setBackground(Color.LIGHT_GRAY);
        return pane;
    }

    /**
     * True only when description, every ACR code field, keywords, reason for study and diagnosis
     * are empty after trimming, and all three HTML panes pass HtmlUtils.isEmptyHtml. Anatomy,
     * pathology and access level are not checked, so a case with only anatomy filled in still
     * counts as empty.
     */
    boolean isEmptyCase() {
        return descriptionField.getText().trim().equals("")
            && allFieldsEmpty(acrCodeFields)
            && keywordsEditor.getText().trim().equals("")
            && reasonForStudyField.getText().trim().equals("")
            && diagnosisField.getText().trim().equals("")
            && HtmlUtils.isEmptyHtml(clinicalImpressionPane.getText())
            && HtmlUtils.isEmptyHtml(notesPane.getText())
            && HtmlUtils.isEmptyHtml(clinicalHistoryPane.getText());
    }

    /**
     * Returns false at the first field with non-whitespace text; an empty array yields true.
     */
    private boolean allFieldsEmpty(JTextField[] textFields) {
        for (int i = 0; i < textFields.length; i++) {
            if (!textFields[i].getText().trim().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * A private selection limits the result to a one-element set holding PRIVATE; any other
     * selection returns the full set from AccessLevel.getAllAccessLevels.
     */
    Set getAccessLevels() {
        return (AccessLevel.PRIVATE == accessLevelPanel.getSelectedLevel())
            ? Collections.singleton(AccessLevel.PRIVATE)
            : AccessLevel.getAllAccessLevels();
    }
}
