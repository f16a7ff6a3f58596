/*
 * Shows a report awaiting signature in an HTML editor inside a report-history panel, with Sign and
 * Show Images buttons above it. setReportToSign first resets all state, then stores the item and
 * version, enables both actions and loads the content. Button clicks reach every registered
 * ToSignReportEditorEventListener with the current item's id. The sign action is shared with the
 * history panel, and reset, setReadOnly and clearDocumentView all enable or disable the same
 * editor panel component.
 */
package com.syrobex.rwl.tosign;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.ToolBar;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.workflow.ReportHistoryEditorPanel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ToSignReportEditorImpl implements ToSignReportEditor {

    /**
     * Raw list of listeners, cast to ToSignReportEditorEventListener when firing; they are
     * notified in the order added, and a listener added twice is notified twice.
     */
    private final List mListeners;
    private final JComponent mRootComponent;
    private final Editor mEditor;
    private final EditorPanel mEditorPanel;
    private final ReportHistoryEditorPanel mReportHistoryEditorPanel;
    private final Action mSignAction;
    private final Action mShowImagesAction;

    private SigningItem mCurrentItem = null;
    private String mReportVersion = null;

    public ToSignReportEditorImpl(PreferenceNodeInterface preferences) {
        mListeners = Lists.newArrayList();
        EditorWrapper editorWrapper = new HtmlBasedEditorWrapperFactory.Builder()
                .setPreferences(preferences)
                .setEditorOutputContentType(ReportType.RIS_HTML)
                .build()
                .createEditorWrapper();
        mEditor = editorWrapper.getEditor();
        // The actions must exist before the history panel, which receives mSignAction, and before
        // createRootComponent, which builds buttons from both actions.
        mSignAction = createSignAction();
        mShowImagesAction = createShowImagesAction();
        mEditorPanel = DefaultEditorPanelFactory.buildDecoratedEditorPanel(
                editorWrapper, createEditorToolBarFactory()
        );
        mReportHistoryEditorPanel = new ReportHistoryEditorPanel(mEditorPanel, mSignAction);
        // Both actions start disabled, so no event can fire before a report is loaded.
        disableAllActions();
        // Built last because it needs the actions and the history panel.
        mRootComponent = createRootComponent();
    }

    @Override
    public JComponent getComponent() {
        return mRootComponent;
    }

    @Override
    public void setReportToSign(SigningItem signingItem, ReportToSign reportToSign) {
        // Clears the previous item and version and disables the editor component; nothing here
        // re-enables that component, which setReadOnly(false) does.
        reset();
        mReportVersion = reportToSign.getVersion();
        mCurrentItem = signingItem;
        mSignAction.setEnabled(true);
        mShowImagesAction.setEnabled(true);

        // The report history view is only used when every order has its report available
        boolean reportAvailable = true;
        // An empty order list leaves reportAvailable true. The loop does not stop early, so every
        // order is checked.
        for (WorklistOrder order : mCurrentItem.getWorklistOrders()) {
            if (!WorklistOrderUtils.isReportAvailable(order)) {
                reportAvailable = false;
            }
        }

        if (reportAvailable) {
            mReportHistoryEditorPanel.loadAndDetectReadOnlyReport(reportToSign.getReportConent(), true);
        } else {
            mReportHistoryEditorPanel.loadWholeReportInEditor(reportToSign.getReportConent());
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Only the sign action and the editor follow the read-only flag; Show Images keeps
        // whatever state it has.
        mSignAction.setEnabled(!readOnly);
        mEditorPanel.getComponent().setEnabled(!readOnly);
    }

    @Override
    public void addEventListener(ToSignReportEditorEventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void reset() {
        DebugUtilities.printTrace("ToSignReportEditor running reset()");
        internalReset();
        clearDocumentView();
    }

    @Override
    public boolean isDirty() {
        return mEditorPanel.isDirty();
    }

    @Override
    public String getReportContent() {
        try {
            // The merged content comes from the history panel, not straight from mEditor.
            return mReportHistoryEditorPanel.getMergedReportContent();
        } catch (EditorException e) {
            DebugUtilities.printException("Error while getting the report content", e);
            // The checked EditorException is logged and rethrown unchecked, so callers see a
            // failure instead of an empty or partial report.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getReportVersion() {
        return mReportVersion;
    }

    @Override
    public SigningItemId getSigningItemId() {
        // Returns null when nothing is loaded, for example after reset().
        return mCurrentItem == null ? null : mCurrentItem.getItemId();
    }

    private JPanel createRootComponent() {
        JPanel rootComponent = new JPanel(new BorderLayout());
        // Left-aligned buttons with a 15-pixel horizontal gap and no vertical gap; the border adds
        // 5 pixels above and 10 below.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        buttonPanel.add(new JButton(mSignAction));
        buttonPanel.add(new JButton(mShowImagesAction));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
        rootComponent.add(BorderLayout.CENTER, mReportHistoryEditorPanel.getComponent());
        rootComponent.add(BorderLayout.NORTH, buttonPanel);
        return rootComponent;
    }

    private void internalReset() {
        mReportVersion = null;
        mCurrentItem = null;
        // Leaves the editor content untouched; reset() clears it separately through
        // clearDocumentView.
        disableAllActions();
    }

    private void disableAllActions() {
        mSignAction.setEnabled(false);
        mShowImagesAction.setEnabled(false);
    }

    private void clearDocumentView() {
        try {
            mEditorPanel.getComponent().setEnabled(false);
            // A failure here is only logged, so reset() still completes with the item and version
            // already cleared.
            mEditor.resetContent();
        } catch (EditorException e) {
            DebugUtilities.printException("Exception raised on clear editor content", e);
        }
    }

    /**
     * Uses mCurrentItem without a null check; it is called from the sign action, which
     * setReportToSign enables only after the item is stored.
     */
    final void fireSignReport() {
        for (ToSignReportEditorEventListener listener : (List<ToSignReportEditorEventListener>) mListeners) {
            listener.signReport(mCurrentItem.getItemId());
        }
    }

    /**
     * Same pattern as fireSignReport, reached through the Show Images action.
     */
    final void fireViewImages() {
        for (ToSignReportEditorEventListener listener : (List<ToSignReportEditorEventListener>) mListeners) {
            listener.viewImages(mCurrentItem.getItemId());
        }
    }

    private AbstractAction createShowImagesAction() {
        return new AbstractAction("Show Images") {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireViewImages();
            }
        };
    }

    private AbstractAction createSignAction() {
        return new AbstractAction("Sign") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                fireSignReport();
            }
        };
    }

    /**
     * Static, so the toolbar depends only on the EditorWrapper it is given and not on this
     * instance's state.
     */
    private static EditorPanel.ToolbarFactory createEditorToolBarFactory() {
        return new EditorPanel.ToolbarFactory() {

            @Override
            public JComponent createToolbar(EditorWrapper editorWrapper) {
                // Declared final so the anonymous panel below can capture it and pass its enabled
                // state on.
                final ToolBar bar = new ToolBar();
                bar.addButton(editorWrapper.getBoldAction());
                bar.addButton(editorWrapper.getItalicAction());
                bar.addButton(editorWrapper.getUnderlineAction());
                bar.addButton(editorWrapper.getListAction());
                bar.addButton(editorWrapper.getAddSectionAction());
                // Enabling or disabling the panel also applies to the toolbar
                JPanel panel = new JPanel(new BorderLayout()) {
                    @Override
                    public void setEnabled(boolean enabled) {
                        super.setEnabled(enabled);
                        bar.setEnabled(enabled);
                    }
                };
                JToolBar toolbar = bar.getToolbar();
                // 5-pixel empty border on all sides of the formatting toolbar.
                toolbar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                panel.add(toolbar, BorderLayout.CENTER);
                return panel;
            }
        };
    }

    @Override
    public void dispose() {
        // Only the editor is disposed; listeners, actions and Swing components stay referenced.
        mEditor.dispose();
    }
}
