/*
 * Presents a two-tab editor: the first tab shows a read-only signed report and the second holds a
 * supplied EditorPanel for writing an addendum. Editing calls (content, enablement, dirty and
 * empty checks, listeners, focus, dispose) are forwarded to that EditorPanel, while
 * setReadOnlyReportContent feeds the preview tab. A change listener on the tabbed pane keeps the
 * send action enabled only while the addendum tab is selected.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.AddendumEditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.htmleditor.ReportSplitter;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Edit signed report and Addendum
 */
public class TranscriptionAddendumEditorPanel implements AddendumEditorPanel {
    /**
     * Preview panel created here and shown in the first tab; only setReadOnlyReportContent writes
     * to it.
     */
    private final StyledHtmlPreviewPanel mPreviousReportPanel;
    private final EditorPanel mEditorPanel;
    private final JTabbedPane mTabbedPanel;

    /**
     *
     * @param editorPanel
     *            the editor
     * @param sendAction
     *            the send action (enabled only when addendum tab selected)
     */
    public TranscriptionAddendumEditorPanel(EditorPanel editorPanel, Action sendAction) {
        mEditorPanel = editorPanel;
        mPreviousReportPanel = new StyledHtmlPreviewPanel();
        mTabbedPanel =
                buildTabbedPanel(sendAction, mPreviousReportPanel.getComponent(), mEditorPanel.getComponent());
        // The wrapped editor starts disabled, so a caller must call setEnabled(true) before the
        // addendum can be edited.
        setEnabled(false);
    }

    @Override
    public JComponent getComponent() {
        return mTabbedPanel;
    }

    @Override
    public void requestFocusInEditor() {
        mEditorPanel.requestFocusInEditor();
    }

    @Override
    public void dispose() {
        mEditorPanel.dispose();
    }

    @Override
    public EditorContent getContent() {
        // Returns a new EditorContent: the editor's text goes through
        // ReportSplitter.markStartOfReport with true, and the editor's content type is kept
        // unchanged.
        final EditorContent content = mEditorPanel.getContent();
        final String markedContent = ReportSplitter.markStartOfReport(content.getContent(), true);
        return new EditorContent(markedContent, content.getType());
    }

    @Override
    public void setContent(EditorContent content) {
        // Null content is rejected here with a NullPointerException before it reaches the editor.
        Preconditions.checkNotNull(content);
        mEditorPanel.setContent(content);
    }

    @Override
    public void setEnabled(boolean b) {
        mEditorPanel.setEnabled(b);
    }

    @Override
    public void addEditorListener(final EditorListener listener) {
        mEditorPanel.addEditorListener(listener);
    }

    @Override
    public boolean isDirty() {
        return mEditorPanel.isDirty();
    }

    @Override
    public boolean isDocumentEmpty() {
        return mEditorPanel.isDocumentEmpty();
    }

    @Override
    public void setReadOnlyReportContent(String editorContent) {
        // The first argument to showPreview is null; only the report string is supplied.
        mPreviousReportPanel.showPreview(null, editorContent);
    }

    /**
     * Builds the tab pane; here the send action depends only on which tab is selected, not on the
     * editor's state.
     */
    private static JTabbedPane buildTabbedPanel(final Action sendAction, JComponent previousReportComponent,
            final JComponent addendumComponent) {

        final JTabbedPane tabbedPanel = new JTabbedPane();
        // The listener is registered before any tab is added, so the selection changes made while
        // adding tabs and selecting the addendum also run it, leaving the send action enabled at
        // the end of construction.
        tabbedPanel.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                Component selectedTab = tabbedPanel.getComponentAt(tabbedPanel.getSelectedIndex());
                // Compares with equals against the addendum component, so selecting the Signed
                // Report tab disables the send action.
                sendAction.setEnabled(selectedTab.equals(addendumComponent));
            }
        });

        // add all the tabs
        tabbedPanel.addTab("Signed Report", previousReportComponent);
        tabbedPanel.addTab("Addendum", addendumComponent);

        // select the Addendum tab
        tabbedPanel.setSelectedComponent(addendumComponent);
        // Tab order is fixed: index 0 is the signed report and index 1 is the addendum.
        return tabbedPanel;
    }
}
