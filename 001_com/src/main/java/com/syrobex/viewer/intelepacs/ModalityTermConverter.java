/*
 * Builds the modality part of a search query as one ModalityX=1 flag per requested modality, where
 * X is the label configured for the modality value. The label-value pairs given at construction
 * form a value-to-label lookup that buildQuery consults for each modality.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Util.LabelValuePair;

import StringUtilities.StringEncoder;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ModalityTermConverter implements TermConverter {
    private Map labelsByValue = new LinkedHashMap();

    public ModalityTermConverter(List labelValuePairs) {
        Iterator iter = labelValuePairs.iterator();
        while (iter.hasNext()) {
            LabelValuePair labelValuePair = (LabelValuePair) iter.next();
            // A later pair with the same value replaces the earlier label but keeps the position
            // where that value first appeared.
            labelsByValue.put(labelValuePair.getValue(), labelValuePair.getLabel());
        }
    }

    private String labelFor(String value) {
        String label = (String) labelsByValue.get(value);
        if (label != null) {
            return label;
        }
        // Values with no configured label are sent unchanged.
        return value;
    }

    @Override
    public String buildQuery(Term term) {
        Operator operator = term.getOperator();
        List modalities = new ArrayList();
        if (operator.equals(Operator.EQUALS)) {
            modalities.add(term.getValue());
        } else if (operator.equals(Operator.EXACTLYIN)) {
            modalities.addAll(Operator.splitOperand(term.getValue()));
        } else {
            // The list stays empty, so the method returns an empty string and the term adds
            // nothing to the query.
            SearchQueryBuilder.logUnknownOperator(term);
        }

        StringBuffer query = new StringBuffer(100);
        Debug d = DebugManager.getDefault();
        for (Iterator iter = modalities.iterator(); iter.hasNext();) {
            String modality = (String) iter.next();
            modality = labelFor(modality);
            if (query.length() > 0) {
                query.append("&");
            }
            // Example: EXACTLYIN splitting into CT and MR, with no labels configured, gives
            // ModalityCT=1&ModalityMR=1.
            query.append("Modality" + StringEncoder.urlEncodeISO_8859_1(modality, d) + "=1");
        }
        return query.toString();
    }

    @Override
    public String getName() {
        return DicomAttribute.ModalitiesInStudy.getName();
    }
}
