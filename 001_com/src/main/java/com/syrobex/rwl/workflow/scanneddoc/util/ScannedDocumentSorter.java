/*
 * Reorders scanned documents so that those mentioning a requisition come first, keeping the
 * original relative order inside each group, and returns an immutable list. A document counts as a
 * requisition when its description, or any non-blank file type or file description, contains the
 * word in any case.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;

import java.util.List;

public class ScannedDocumentSorter {

    private static final String REQUISITION_KEYWORD = "requisition";

    /**
     * Elements are cast to ScannedDocumentInfo, so any other element type fails with
     * ClassCastException, and an empty input yields an empty list. Example: [A, R1, B, R2] becomes
     * [R1, R2, A, B].
     */
    public static List sortDocumentsRequisitionFirst(List scannedDocList) {
        List<ScannedDocumentInfo> requisitions = Lists.newArrayList();
        List<ScannedDocumentInfo> others = Lists.newArrayList();
        for (ScannedDocumentInfo document : (List<ScannedDocumentInfo>) scannedDocList) {
            if (isRequisition(document)) {
                requisitions.add(document);
            } else {
                others.add(document);
            }
        }
        List<ScannedDocumentInfo> result = Lists.newArrayList(requisitions);
        result.addAll(others);

        return ImmutableList.copyOf(result);
    }

    private static boolean isRequisition(ScannedDocumentInfo scannedDoc) {
        List<String> metadata = extractDocumentMetadata(scannedDoc);
        for (String info : metadata) {
            // This is a substring match, so "Lab Requisition Form" and "requisitions" both
            // qualify.
            if (info.toLowerCase().indexOf(REQUISITION_KEYWORD) != -1) {
                return true;
            }
        }
        return false;
    }

    private static List extractDocumentMetadata(ScannedDocumentInfo scannedDoc) {
        List<ScannedFileInfo> fileInfos = scannedDoc.getScannedFileInfoList();
        ImmutableList.Builder<String> resultBuilder = ImmutableList.builder();
        // The description is added without a blank check, and Guava's builder throws
        // NullPointerException on a null element, so a null description fails the whole sort.
        resultBuilder.add(scannedDoc.getDocumentDescription());

        for (ScannedFileInfo fileInfo : fileInfos) {
            String fileType = fileInfo.getFileType();
            if (!StringCheck.isStringBlank(fileType)) {
                resultBuilder.add(fileType);
            }
            String fileDescription = fileInfo.getFileDescription();
            if (!StringCheck.isStringBlank(fileDescription)) {
                resultBuilder.add(fileDescription);
            }
        }

        return resultBuilder.build();
    }
}
