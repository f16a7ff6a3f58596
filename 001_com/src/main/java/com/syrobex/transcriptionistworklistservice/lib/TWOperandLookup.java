/*
 * Turns a search attribute name into the string value it has for one worklist procedure step, so
 * the search framework can compare it. lookupAttribute(String) resolves the name to a
 * ModelProperty by trying four property families in turn. getModelObjectForProperty then walks
 * from the step to its requested procedure, order metadata or worklist item, whichever owns that
 * family. getValue formats the raw property value as a string. Values given by the caller are
 * accepted and returned unchanged, and callers share the single TW_OPERAND_LOOKUP instance.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.OperandLookup;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TWOperandLookup implements OperandLookup {

    /**
     * Shared instance; the private constructor stops any other from being created.
     */
    public static final TWOperandLookup TW_OPERAND_LOOKUP = new TWOperandLookup();

    private TWOperandLookup() {
        // hidden constructor
    }

    @Override
    public boolean isSupportedAttribute(String attributeName) {
        return lookupAttribute(attributeName) != null;
    }

    @Override
    public boolean isSupportedValue(String attributeName, String value) {
        // Every value is accepted for every attribute, whether or not the attribute is known.
        return true;
    }

    @Override
    public String lookupAttribute(String attributeName, Object object) {
        // The object must be a TranscriptionistWorklistProcedureStep, otherwise the cast throws
        // ClassCastException.
        TranscriptionistWorklistProcedureStep procedureStep = (TranscriptionistWorklistProcedureStep) object;
        ModelProperty property = lookupAttribute(attributeName);

        // An unknown attribute name yields null rather than an empty string, which lets callers
        // tell "not supported" apart from "no value".
        if (property == null) {
            return null;
        }
        List modelObjects = getModelObjectForProperty(procedureStep, property);

        if (modelObjects == null) {
            return null;
        } else if (modelObjects.isEmpty()) {
            return "";
        } else {
            List<String> values = new ArrayList<String>();
            for (DataModel modelObject : (List<DataModel>) modelObjects) {
                values.add(getValue(property, modelObject.getProperty(property)));
            }
            // Several owning objects have their values merged with Operator.joinOperand; a single
            // value is returned as it is, without joining.
            if (values.size() > 1) {
                return Operator.joinOperand(values);
            } else {
                return values.get(0);
            }
        }
    }

    @Override
    public String lookupValue(String attributeName, String value) {
        // Search values need no translation, so the text is passed straight back.
        return value;
    }

    /**
     * The families are tried in a fixed order (procedure step, procedure, order, worklist item),
     * so if one name exists in more than one family, the earlier family wins.
     */
    ModelProperty lookupAttribute(String attributeName) {
        ModelProperty attribute = TranscriptionistProcedureStepProperty.getByName(attributeName);
        if (attribute != null) {
            return attribute;
        }
        attribute = TranscriptionistProcedureProperty.getByName(attributeName);
        if (attribute != null) {
            return attribute;
        }
        attribute = TranscriptionistOrderProperty.getByName(attributeName);
        if (attribute != null) {
            return attribute;
        }
        attribute = TranscriptionistWorklistItemProperty.getByName(attributeName);
        if (attribute != null) {
            return attribute;
        }
        // attribute not found
        return null;
    }

    /**
     * Each branch follows the chain step -> requested procedure -> order metadata -> worklist item
     * only as far as the property's family needs. A property of any other type gives null.
     */
    static List getModelObjectForProperty(TranscriptionistWorklistProcedureStep worklistProcedureStep,
                                          ModelProperty property) {
        if (property instanceof TranscriptionistProcedureStepProperty) {
            return CollectionUtilities.finalList(worklistProcedureStep);
        } else if (property instanceof TranscriptionistProcedureProperty) {
            return CollectionUtilities.finalList(worklistProcedureStep.getRequestedProcedure());
        } else if (property instanceof TranscriptionistOrderProperty) {
            return CollectionUtilities.finalList(
                worklistProcedureStep.getRequestedProcedure().getTranscriptionistOrderMetadata());
        } else if (property instanceof TranscriptionistWorklistItemProperty) {
            return CollectionUtilities.finalList(
                worklistProcedureStep.getRequestedProcedure()
                                     .getTranscriptionistOrderMetadata()
                                     .getTranscriptionistWorklistItem());
        } else {
            return null;
        }
    }

    /**
     * Values are formatted by type: null becomes "", Date and Long go through Term, TypeSafeEnum
     * gives its name, collections are formatted element by element, and anything else uses
     * toString.
     */
    private String getValue(ModelProperty property, Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Date) {
            return Term.getValueFromDate((Date) value);
        } else if (value instanceof TypeSafeEnum) {
            return ((TypeSafeEnum) value).getName();
        } else if (value instanceof Collection) {
            // Elements are formatted by recursion, so a collection of {null, someEnum} becomes
            // ["", enumName] before joining.
            List<String> values = new ArrayList<String>();
            for (Object collectionValue : (Collection<Object>) value) {
                values.add(getValue(property, collectionValue));
            }

            // An empty collection gives "" instead of joining an empty list.
            return (values.size() == 0) ? "" : Operator.joinOperand(values);
        } else if (value instanceof Long) {
            return Term.getValueFromLong((Long) value);
        } else {
            return value.toString();
        }
    }
}
