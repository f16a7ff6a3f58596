/*
 * Hosts a report editor in a card-layout panel, either alone or as a two-tab view with earlier
 * signed content shown read-only beside an editable addendum. The load methods split the incoming
 * HTML with ReportSplitter, put the read-only part in mReadOnlyReportData and the preview panel,
 * put the editable part in the editor, then pick a layout. The layout chosen sets mIsAddendum,
 * which both content getters pass to ReportSplitter.markStartOfReport, so a load or display call
 * should come before reading content back. In tabbed mode the send action follows the selected
 * tab.
 */
package com.syrobex.lib.desktoputilities.workflow;

import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.htmleditor.ReportSplitter;
import com.syrobex.lib.desktoputilities.editor.htmleditor.ReportSplitter.SplitReport;
import com.syrobex.lib.desktoputilities.editor.htmleditor.ReportSplitter.SplitReportException;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.CardLayout;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;

public class ReportHistoryEditorPanel {

    private final StyledHtmlPreviewPanel mPreviousReportPanel;
    private final Action mSendAction;
    private final EditorPanel mEditorPanel;
    private final JPanel mPanel;
    /**
     * Read-only prefix of the report; null when the whole report is editable.
     * getMergedReportContent turns null into an empty prefix.
     */
    private String mReadOnlyReportData;
    /**
     * True after the tabbed layout is shown and false after the editor-only layout; it tells
     * markStartOfReport how to mark the editor text.
     */
    private boolean mIsAddendum;

    public ReportHistoryEditorPanel(EditorPanel editorPanel, Action sendAction) {
        mEditorPanel = editorPanel;
        mSendAction = sendAction;
        mPreviousReportPanel = new StyledHtmlPreviewPanel();

        // The panel holds one child at a time, because each display method empties it before
        // adding its component.
        mPanel = new JPanel(new CardLayout());
    }

    public JComponent getComponent() {
        return mPanel;
    }

    /**
     * Picks one of three layouts from the split result: a non-blank read-only part gives tabs with
     * both parts; a blank one with addendum true moves the whole editable part to the read-only
     * tab and empties the editor; otherwise the editor alone gets the content.
     */
    public void loadAndDetectReadOnlyReport(String reportData, boolean addendum) {
        try {
            SplitReport splitContent = ReportSplitter.detectEditableReport(reportData);
            if (StringUtils.isNotBlank(splitContent.getReadOnlyReportData())) {
                DebugUtilities.printDebug("Loading split report:\n" + splitContent);
                setReadOnlyContent(splitContent.getReadOnlyReportData());
                setEditableContent(splitContent.getEditableReportData());
                displayTabbedPanels();
            } else if (addendum) {
                setReadOnlyContent(splitContent.getEditableReportData());
                setEditableContent(null);
                displayTabbedPanels();
            } else {
                setReadOnlyContent(null);
                setEditableContent(splitContent.getEditableReportData());
                displayEditor();
            }

        } catch (SplitReportException ex) {
            DebugUtilities.printException("Failed to detect editable portion of the report. "
                                                  + "The whole existing report will be loaded as read-only."
                                                  + "Report data was:\n"
                                                  + reportData, ex);
            // On a split failure the raw report goes read-only in tabs, and the editor keeps
            // whatever content it already had.
            setReadOnlyContent(reportData);
            displayTabbedPanels();
        }
    }

    public void loadWholeReportInEditor(String reportData) {
        setReadOnlyContent(null);
        setEditableContent(reportData);
        displayEditor();
    }

    public void displayEditor() {
        // Removing first keeps a single card, and revalidate makes Swing lay out the new child.
        mPanel.removeAll();
        mIsAddendum = false;
        mPanel.add(mEditorPanel.getComponent());
        mEditorPanel.getComponent().setEnabled(true);
        // Editor-only mode enables sending directly; tabbed mode leaves this to the tab listener.
        mSendAction.setEnabled(true);
        mPanel.revalidate();
    }

    public void requestFocusInEditor() {
        mEditorPanel.requestFocusInEditor();
    }

    public String getMergedReportContent() throws EditorException {
        // The result is the stored read-only prefix followed by the marked editor text, so what
        // was read-only is sent back unchanged.
        String markedContent = ReportSplitter.markStartOfReport(mEditorPanel.getContent().getContent(), mIsAddendum);
        return StringUtils.defaultString(mReadOnlyReportData) + markedContent;
    }

    public String getAddendumContent() throws EditorException {
        return ReportSplitter.markStartOfReport(mEditorPanel.getContent().getContent(), mIsAddendum);
    }

    private void displayTabbedPanels() {
        mPanel.removeAll();
        mIsAddendum = true;
        mPanel.add(buildTabbedPanel(
                mSendAction, mPreviousReportPanel.getComponent(), mEditorPanel.getComponent()));
        mEditorPanel.getComponent().setEnabled(true);
        mPanel.revalidate();
    }

    private void setReadOnlyContent(String readOnlyReportData) {
        mReadOnlyReportData = readOnlyReportData;
        DebugUtilities.printDebug("Setting read only panel content:\n" + readOnlyReportData);
        // A null value is passed on as is when there is no read-only part.
        mPreviousReportPanel.showPreview(null, readOnlyReportData);
    }

    private void setEditableContent(String content) {
        String editableContent = content;
        // Null becomes an empty string so the editor is cleared rather than keeping old text.
        if (content == null) {
            editableContent = "";
        }

        DebugUtilities.printDebug("Setting editorContent:\n" + editableContent);
        mEditorPanel.setContent(EditorContent.newRisHtmlContent(editableContent));
    }

    private static JComponent buildTabbedPanel(
            final Action action,
            JComponent previousReportComponent,
            JComponent editorComponent) {
        final JTabbedPane pane = new JTabbedPane();
        // Sending is allowed only while index 1, the Addendum tab, is selected; viewing the signed
        // report disables it.
        pane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                action.setEnabled(pane.getSelectedIndex() == 1);
            }
        });
        pane.addTab("Signed Report", previousReportComponent);
        pane.addTab("Addendum", editorComponent);
        // Selecting the Addendum tab fires the listener, which enables the send action.
        pane.setSelectedIndex(1);

        return pane;
    }

}
