/*
 * Presenter behind the report editor panel: it turns view events into editor and template-selector
 * updates, and it exposes the editor's report content to callers as a view model. Loading a
 * template replaces the editor content with the template text and then applies HL7 field data
 * prepared earlier from order info, so replaceOrderInfo must be called before a template is
 * loaded. A switch requested while the editor has unsaved edits is passed to the
 * TemplateChangeApprover. The approver, like the quick text control, must be set before the
 * methods that use it.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.ImmutableList.copyOf;
import static com.syrobex.rwl.multimethodreporting.ui.Hl7FieldMap.createFieldDataList;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;

public class ReportEditorPresenter implements ReportEditorViewEventHandler, ReportEditorViewModel {

    private final TemplateSelectorModel mTemplateSelectorModel;
    private final EditorWrapper mReportEditor;
    /**
     * Set after construction by setTemplateChangeApprover; handleRequestTemplateChange fails with
     * IllegalStateException while it is null.
     */
    private TemplateChangeApprover mTemplateChangeApprover;
    private QuickTextControl mQuickTextControl;
    /**
     * Null until replaceOrderInfo runs; each call replaces it, and it only reaches the editor the
     * next time a template is loaded.
     */
    private ImmutableList mFieldDataList;
    /**
     * Starts true, so a first call to setEnabled(true) does nothing.
     */
    private boolean mEnabled = true;

    public ReportEditorPresenter(TemplateSelectorModel templateSelectionModel,
                                 EditorWrapper reportEditor) {
        mTemplateSelectorModel = checkNotNull(templateSelectionModel);
        mReportEditor = checkNotNull(reportEditor);
    }

    @Override
    public void addReportContentListener(final ReportContentListener listener) {
        // Each call registers a further adapter, and only content-change events are forwarded to
        // the listener.
        getEditor().addEditorListener(createReportEditorListener(listener));
    }

    private static EditorListenerAdapter createReportEditorListener(final ReportContentListener listener) {
        return new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                listener.contentChanged();
            }
        };
    }

    public void setTemplateChangeApprover(TemplateChangeApprover approver) {
        mTemplateChangeApprover = checkNotNull(approver);
    }

    private void checkTemplateChangeApprover() {
        checkState(mTemplateChangeApprover != null, "A TemplateChangeApprover instance must be set before invoking this method.");
    }

    public void setQuickTextControl(QuickTextControl quickTextControl) {
        mQuickTextControl = checkNotNull(quickTextControl);
    }

    @Override
    public void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> templates) {
        checkNotNull(templates);
        mTemplateSelectorModel.setElements(templates);
        // Template selection is enabled only when there are templates and the presenter is
        // enabled. For example, an empty list leaves the selector disabled even while the
        // presenter is enabled.
        updateTemplateSelectionEnabled();
    }

    @Override
    public Optional<MultiMethodDictationTemplate> getSelectedTemplate() {
        return mTemplateSelectorModel.getSelectedTemplate();
    }

    @Override
    public void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate) {
        mTemplateSelectorModel.setSelectedTemplate(selectedTemplate);
    }

    private void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate) {
        setSelectedTemplate(Optional.of(selectedTemplate));
    }

    @Override
    public ReportContent getReportContent() {
        try {
            return createReportContent(getEditor());
        }
        catch (EditorException eEditor) {
            // Callers see an editor failure as an unchecked IllegalStateException.
            throw new IllegalStateException(eEditor);
        }
    }

    private static ReportContent createReportContent(HtmlBasedEditor htmlEditor) throws EditorException {
        // An empty document is reported as "" text, but the type is still read from the editor's
        // content.
        String reportText = htmlEditor.isDocumentEmpty() ? "" : htmlEditor.getContent().getContent();
        return new ReportContent(reportText, htmlEditor.getContent().getType());
    }

    @Override
    public void setReportContent(ReportContent reportContent) {
        getEditor().setContent(createEditorContent(reportContent));
    }

    private static EditorContent createEditorContent(ReportContent reportContent) {
        return new EditorContent(reportContent.getReportText(), reportContent.getReportType());
    }

    @Override
    public void replaceOrderInfo(OrderInfo orderInfo) {
        mFieldDataList = copyOf(createFieldDataList(orderInfo));
    }

    @Override
    public void handleRequestTemplateChange(final MultiMethodDictationTemplate requestedElement) {
        checkTemplateChangeApprover();
        // With unsaved edits the choice is left to the approver, and the listener passed to it
        // applies the new selection only when templateChangeApproved is called. Otherwise the
        // selection changes at once.
        if (getEditor().isDirty()) {
            mTemplateChangeApprover.requestTemplateChange(requestedElement, createApproverListener());
            return;
        }
        setSelectedTemplate(requestedElement);
    }

    private TemplateChangeApprover.TemplateChangeApproverListener createApproverListener() {
        return new TemplateChangeApprover.TemplateChangeApproverListener() {
            @Override
            public void templateChangeApproved(MultiMethodDictationTemplate newSelection) {
                setSelectedTemplate(newSelection);
            }
        };
    }

    @Override
    public void handleTemplateChanged() {
        // Throws NullPointerException if no order info has been supplied yet, and Optional.get
        // throws IllegalStateException if no template is selected. Any current editor text is
        // overwritten.
        checkNotNull(mFieldDataList);
        MultiMethodDictationTemplate template = mTemplateSelectorModel.getSelectedTemplate().get();
        getEditor().setContent(new EditorContent(template.getTemplateContent(), ReportType.IMS_HTML));
        getEditor().setHl7FieldData(mFieldDataList);
    }

    @Override
    public boolean isReportContentEmpty() {
        return getEditor().isDocumentEmpty();
    }

    @Override
    public void close() {
        getEditor().dispose();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // An unchanged state returns early. Otherwise mQuickTextControl must already be set, since
        // it is used without a check.
        if (mEnabled == enabled) {
            return;
        }
        mEnabled = enabled;
        mQuickTextControl.setEnabled(mEnabled);
        setEnableReportEditor(mEnabled);
        updateTemplateSelectionEnabled();
    }

    private void updateTemplateSelectionEnabled() {
        mTemplateSelectorModel.setEnabled(mTemplateSelectorModel.hasElements() && mEnabled);
    }

    private HtmlBasedEditor getEditor() {
        // The cast assumes the wrapper holds an HtmlBasedEditor; any other editor type would throw
        // ClassCastException.
        return (HtmlBasedEditor) mReportEditor.getEditor();
    }

    private void setEnableReportEditor(boolean enabled) {
        try {
            mReportEditor.setEnabled(enabled);
        } catch (EditorException e2) {
            // Shouldn't happen
            throw new IllegalStateException("HtmlBasedEditor should not throw this exception", e2);
        }
    }

}
