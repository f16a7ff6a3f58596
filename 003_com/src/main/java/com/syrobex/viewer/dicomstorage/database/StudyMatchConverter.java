/*
 * Turns one search Term into a SQL condition string for study queries, choosing the column text
 * and the form of the value by the term's attribute name. Modality lists become OR-joined equality
 * tests built here; every other case passes an operator, a column expression and a prepared value
 * to the inherited toSql overload.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

class StudyMatchConverter extends DicomStorageMatchConvertor {

    @Override
    public String toSql(Term term) {
        // Attribute names are compared exactly, including case, and each test needs a non-null
        // attribute.
        if (term.getAttribute().equals("ModalitiesInStudy")) {
            return getModalitiesInStudySqlTerm(term.getOperator(), term.getValue());
        } else if (term.getAttribute().equals("StudyInstanceUID")) {
            return toSql(term.getOperator(), "study_table.StudyInstanceUID", term.getValue());
        } else if (term.getAttribute().equals(DicomAttribute.StudyDescription.getName())
                || term.getAttribute().equals(DicomAttribute.ReferringPhysiciansName.getName())) {
            // Wrapping the column in upper( ) and upper-casing the value makes the match
            // case-insensitive on both sides; getValue must be non-null here or toUpperCase
            // throws.
            return toSql(term.getOperator(), "upper( " + term.getAttribute() + " )", term.getValue().toUpperCase());
        } else {
            DicomAttribute attr = DicomAttribute.getAttributeFromName(term.getAttribute());
            // Only attributes known to DicomAttribute with a Date value class take the date path;
            // unknown names fall through to the upper-cased branch.
            if ((attr != null) && attr.getValueClass().equals(Date.class)) {
                String date = term.getValue();

                if (date == null) {
                    // A missing date yields an empty condition instead of an exception.
                    return "";
                } else {
                    // YYYYMMDD -> YYYY-MM-DD
                    date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
                    return toSql(term.getOperator(), term.getAttribute(), date);
                }
            } else {
                return toSql(term.getOperator(), term.getAttribute(), term.getValue().toUpperCase());
            }
        }
    }

    /**
     * For the two entries CT and MR this builds ( Modality = 'CT' ) or ( Modality = 'MR' ); an
     * operand that splits into no entries gives an empty string.
     */
    private String getModalitiesInStudySqlTerm(Operator operator, String modalitiesInStudy) {
        StringBuffer whereClause = new StringBuffer();
        Collection modalities = Operator.splitOperand(modalitiesInStudy);

        for (Iterator it = modalities.iterator(); it.hasNext();) {
            String term = (String)it.next();
            whereClause.append("( ")
                    .append("Modality")
                    .append(" = '")
                    .append(term.trim().replace("'", "''"))
                    .append("'")
                    .append(" )");
            if (it.hasNext()) {
                whereClause.append(" ").append("or").append(" ");
            }
        }
        return whereClause.toString();
    }
}
