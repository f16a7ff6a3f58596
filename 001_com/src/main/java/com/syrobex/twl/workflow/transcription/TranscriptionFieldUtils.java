/*
 * Collects HL7 field values for an HTML editor from a worklist item and its first order.
 * configureEditorFieldData sets up the Hl7FieldMap from the organization configuration. It then
 * builds one FieldData list in this order: item properties, a fixed set of extra properties
 * formatted against the item, order properties, and every procedure property formatted against the
 * order. fillField is the single path that maps a ModelProperty to an Hl7Field, formats it, and
 * skips anything that cannot be mapped or formatted.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.field.FieldData;
import com.syrobex.lib.desktoputilities.field.Hl7Field;
import com.syrobex.lib.desktoputilities.field.ValueFormatters.ValueFormatter.Id;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.twl.workflow.transcription.field.Hl7FieldMap;
import com.syrobex.twl.workflow.transcription.field.ItemValueFormatter;
import com.syrobex.twl.workflow.transcription.field.OrderValueFormatter;
import com.syrobex.twl.workflow.transcription.field.ProcedureValueFormatter;

import java.util.Collection;
import java.util.List;

public class TranscriptionFieldUtils {
    /**
     * String properties created from the Hl7Field ids, so these two fields go through the same
     * fillField lookup as real model properties.
     */
    private static final ModelProperty PATIENT_AGE = new ModelProperty(String.class, Hl7Field.PATIENT_AGE.getId());
    private static final ModelProperty STUDY_DATE = new ModelProperty(String.class, Hl7Field.STUDY_DATE.getId());

    static void configureEditorFieldData(HtmlBasedEditor htmlBasedEditor, TranscriptionistWorklistItem item,
            Hl7OrganizationMapConfiguration hl7Configuration) {
        // Runs before the empty-order check, so the mapping is set up even when no field data is
        // sent to the editor.
        Hl7FieldMap.setupHl7FieldMapping(hl7Configuration);

        Collection<TranscriptionistOrderMetadata> order = item.getOrderMetadatas();
        if (order.isEmpty()) {
            // With no order metadata, setHl7FieldData is not called and the editor's field data is
            // left untouched.
            return;
        }
        // Only the first order in the collection's iteration order contributes; any further orders
        // are ignored.
        TranscriptionistOrderMetadata orderData = order.iterator().next();
        List<FieldData> fieldData = Lists.newArrayList();
        fillFieldDataFromItem(item, fieldData);
        fillFieldDataFromOrder(orderData, fieldData);
        htmlBasedEditor.setHl7FieldData(fieldData);
    }

    private static void fillFieldDataFromItem(TranscriptionistWorklistItem item, List<FieldData> fieldData) {
        for (TranscriptionistWorklistItemProperty property : item.getProperties()) {
            fillField(item, ItemValueFormatter.ID, fieldData, property);
        }

        // These order, procedure-step and synthetic properties are formatted with the item
        // formatter against the item itself, not against the order.
        fillField(item, ItemValueFormatter.ID, fieldData, TranscriptionistOrderMetadata.AccessionNumber);
        fillField(item, ItemValueFormatter.ID, fieldData, TranscriptionistOrderMetadata.OrganizationCode);
        fillField(item, ItemValueFormatter.ID, fieldData, TranscriptionistOrderMetadata.ReferringDoctor);
        fillField(item, ItemValueFormatter.ID, fieldData, TranscriptionistWorklistProcedureStep.RequestedDateTime);
        fillField(item, ItemValueFormatter.ID, fieldData, TranscriptionistWorklistProcedureStep.ObservationDateTime);
        fillField(item, ItemValueFormatter.ID, fieldData, TranscriptionistWorklistProcedureStep.CompletionDateTime);
        fillField(item, ItemValueFormatter.ID, fieldData, PATIENT_AGE);
        fillField(item, ItemValueFormatter.ID, fieldData, STUDY_DATE);
    }

    private static void fillFieldDataFromOrder(TranscriptionistOrderMetadata order, List<FieldData> fieldData) {
        for (TranscriptionistOrderProperty property : order.getProperties()) {
            fillField(order, OrderValueFormatter.ID, fieldData, property);
        }

        for (TranscriptionistProcedureProperty property : TranscriptionistProcedureProperty.getAll()) {
            // Procedure properties are formatted against the order wrapper with the procedure
            // formatter, using every defined property rather than only those listed on the order.
            fillField(order, ProcedureValueFormatter.ID, fieldData, property);
        }
    }

    /**
     * Adds at most one entry per call, and nothing removes duplicates, so two properties that map
     * to the same Hl7Field each add an entry.
     */
    private static void fillField(Object wrapper, Id id, List<FieldData> fieldData, ModelProperty modelProperty) {
        Hl7Field hl7Field = Hl7Field.get(modelProperty.getName());
        // Properties whose name has no Hl7Field are skipped without logging.
        if (hl7Field == null) {
            return;
        }

        try {
            String value = hl7Field.formatValue(id, wrapper);
            // A null formatted value adds no entry, so the editor gets no field for it rather than
            // an empty one.
            if (value != null) {
                fieldData.add(new FieldData(hl7Field.getId(), value, hl7Field.getDisplayName()));
            }
        } catch (Exception e) {
            DebugUtilities.printException("Failed to format value for " + modelProperty.getName(), e);
        }
    }
}
