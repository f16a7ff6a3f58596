/*
 * Callbacks from the report editor view for a completed template selection and for a requested
 * template switch.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public interface ReportEditorViewEventHandler {

    void handleTemplateChanged();

    void handleRequestTemplateChange(MultiMethodDictationTemplate selectedTemplate);

}
