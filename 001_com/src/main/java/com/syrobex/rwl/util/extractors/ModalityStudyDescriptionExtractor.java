/*
 * Builds one label per requested procedure of an order, in the form of the modalities followed by
 * a space and the description. Only the distinct labels are kept, and they are returned sorted.
 * For each procedure, the modalities of its scheduled steps are trimmed and de-duplicated. A
 * leading modality code is then stripped from the study description, and the remainder is
 * title-cased and appended after the joined modalities.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.rwl.util.ui.GuiUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModalityStudyDescriptionExtractor {

    public static List<String> extractModalityStudyDescriptions(
            final WorklistOrder worklistOrder) {
        final Collection<WorklistRequestedProcedure> worklistRequestedProcedures =
                worklistOrder.getRequestedProcedures();

        if (worklistRequestedProcedures == null || worklistRequestedProcedures.isEmpty()) {
            // An absent or empty procedure list gives a fresh empty list, never null.
            return Lists.newArrayList();
        }

        // The linked set drops procedures whose labels come out identical, and the sort on return
        // then fixes the final order.
        final Set<String> modalityStudyDescriptions = Sets.newLinkedHashSet();
        for (final WorklistRequestedProcedure worklistRequestedProcedure : worklistRequestedProcedures) {
            modalityStudyDescriptions.add(
                    extractModalityStudyDescription(worklistRequestedProcedure));
        }
        return CollectionUtilities.sort(modalityStudyDescriptions);
    }

    private static String extractModalityStudyDescription(
            final WorklistRequestedProcedure worklistRequestedProcedure) {

        String studyDescription = worklistRequestedProcedure.getProperty(
                        WorklistRequestedProcedure.StudyDescription);
        if (studyDescription == null) {
            // A missing description becomes empty so that trimModality can call trim on it.
            studyDescription = "";
        }

        final Collection<WorklistScheduledProcedureStep> scheduledProcedureSteps =
                worklistRequestedProcedure.getScheduledProcedureSteps();

        // Modalities with a null value are skipped. HashSet iteration order is unspecified, so
        // with several modalities the order of the joined prefix is not fixed.
        final Set<String> trimmedModalities = new HashSet<String>();

        for (final WorklistScheduledProcedureStep procedureStep : scheduledProcedureSteps) {
            final String modality = (String) procedureStep.getProperty(WorklistScheduledProcedureStep.Modality);
            if (modality == null) {
                continue;
            }
            trimmedModalities.add(modality.trim());
        }

        for (final String trimmedModality : trimmedModalities) {
            // Each modality gets exactly one pass against the already-stripped text: "CT CT HEAD"
            // with modality CT becomes "CT HEAD".
            studyDescription = trimModality(studyDescription, trimmedModality);
        }
        return StringJoin.collectionJoin(trimmedModalities, ", ") + " " + GuiUtils.toTitleCase(
                studyDescription);
    }

    private static String trimModality(String studyDescription, final String modality) {

        // Descriptions of two characters or fewer, once trimmed, are returned unchanged, which also
        // keeps substring(0, 2) in range.
        if (studyDescription.trim().length() <= 2) {
            return studyDescription;
        }
        // Only the first two characters are compared, ignoring case, so only a two-character
        // modality can match: "ct head" with CT becomes "head", while a modality of three
        // characters is never stripped.
        if (studyDescription.trim().substring(0, 2).equalsIgnoreCase(modality)) {
            studyDescription =
                    studyDescription
                            .trim().substring(modality.length()).trim();

        }
        return studyDescription;
    }
}
