/*
 * Builds an order with one requested procedure that holds one CT step and a one-letter study
 * description padded with spaces. It checks the first label the extractor produces.
 */
package com.syrobex.rwl.util.extractors;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;

import org.junit.Test;

/**
 * The order summary's procedure labels.
 */
public class ModalityStudyDescriptionExtractorTest {

    @Test
    public void aPaddedOneLetterDescriptionStillGivesALabel() {
        WorklistScheduledProcedureStep step = new WorklistScheduledProcedureStep();
        step.setProperty(WorklistScheduledProcedureStep.Modality, "CT");
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.setProperty(WorklistRequestedProcedure.StudyDescription, " x ");
        procedure.addScheduledProcedureStep(step);
        WorklistOrder order = new WorklistOrder();
        order.addRequestedProcedure(procedure);

        // The expected value is "CT", one space, then " X ". The description is upper-cased and
        // keeps its surrounding spaces rather than being trimmed away to nothing.
        assertEquals("CT  X ", ModalityStudyDescriptionExtractor.extractModalityStudyDescriptions(order).get(0));
    }
}
