/*
 * Creates a dictation for a workflow item and supplies a blank AWT container.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.Container;

public interface MultiMethodReportingDictationFactory {

    MultiMethodReportingDictation create(final UniversalWorkflowItemId itemId);

    Container getBlankComponent();
}
