/*
 * Strips a case-insensitive accession-number postfix from a DICOM dataset, in place, as a Guava
 * function step. It reads the value of element 77 and the postfix held in a private element, and
 * shortens the value when the postfix ends it. The same dataset object is always returned, changed
 * or not.
 */
package com.syrobex.viewer.export.dicomdir;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugUtilities;

import org.apache.commons.lang.StringUtils;

final class AccessionNumberPostfixStripper implements Function<DicomObject, DicomObject> {
    private static final int POSTFIX_MIN_LENGTH = 16;

    @Override
    public DicomObject apply(DicomObject dataset) {
        // A DicomException is only logged, and the dataset goes back as it was at the point of
        // failure.
        try {
            // element 77 holds the accession number
            String obrAccessionNumber = dataset.getS(77);
            String postfix = PrivateElement.getImsPostFix(dataset);
            if (obrAccessionNumber != null &&
                StringUtils.isNotBlank(postfix) &&
                obrAccessionNumber.length() > POSTFIX_MIN_LENGTH && // don't apply postfix strip to short acc numbers
                obrAccessionNumber.toUpperCase().endsWith(postfix.toUpperCase())) {
                // This can only fail when the postfix is the whole value, because the value is
                // already over 16 characters long.
                Preconditions.checkState(obrAccessionNumber.length() > postfix.length(),
                                         "Postfixed acc number [" + obrAccessionNumber + "] should be longer than postfix [" + postfix + "] !");
                // Example: "ABCDEFGHIJKLMNOPQ-X1" (20 characters) with the postfix "-x1" becomes
                // "ABCDEFGHIJKLMNOPQ" (17 characters).
                dataset.set(77, obrAccessionNumber.substring(0, obrAccessionNumber.length() - postfix.length()));
            }
        } catch (DicomException e) {
            DebugUtilities.printException("Error reading accession number or postfix", e);
        }

        return dataset;
    }
}
