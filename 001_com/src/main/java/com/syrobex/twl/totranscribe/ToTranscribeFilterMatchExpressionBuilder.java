/*
 * Builds the search expression for the to-transcribe worklist from the table's column filters. The
 * constructor hands the superclass a list of converters, each tying a ToTranscribeColumn to a
 * data-model field and a match kind: exactly-in, contains-any or equals. Before the match goes
 * over the wire, addWireConstraint adds one more term to it, so results are limited to items whose
 * transcription state is transcribable, reserved or transcribing, whatever filters the user set.
 */
package com.syrobex.twl.totranscribe;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.twl.table.ToTranscribeColumn;

import java.util.List;

public class ToTranscribeFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

    public ToTranscribeFilterMatchExpressionBuilder() {
        // The public constructor uses the default time provider; tests can pass their own through
        // the package-private one.
        this(TimeProvider.DEFAULT);
    }

    ToTranscribeFilterMatchExpressionBuilder(TimeProvider timeProvider) {
        // Converters are built statically because the superclass needs them at construction;
        // ToTranscribeColumn.PRIORITY is passed on as the second superclass argument.
        super(createConverters(timeProvider), ToTranscribeColumn.PRIORITY);
    }

    @Override
    public Match addWireConstraint(Match match, MatchConverterLookup converterLookup) {
        // The match is changed in place and the same instance is returned, so callers holding the
        // original reference see the added term.
        addToTranscribeConstraint(match, converterLookup);
        return match;
    }

    static void addToTranscribeConstraint(Match metaMatch, MatchConverterLookup converterLookup) {
        // The state term is added to every clause of the match, so no clause can return an item
        // outside the three transcribable states.
        MatchUtilities.addTermToAllClauses(metaMatch, buildTranscribableTerm());
    }

    private static Term buildTranscribableTerm() {
        // The three state names are packed into one operand string with Operator.joinOperand, the
        // form EXACTLYIN expects for a set of values.
        String joinedStates = Operator.joinOperand(CollectionUtilities.finalList(
                TranscriptionState.TRANSCRIBABLE.getName(),
                TranscriptionState.RESERVED.getName(),
                TranscriptionState.TRANSCRIBING.getName()
        ));
        // Term reads: the item's TranscriptionState field must exactly equal one of transcribable,
        // reserved or transcribing.
        return new Term(TranscriptionistWorklistItem.TranscriptionState.getName(), Operator.EXACTLYIN, joinedStates);
    }

    /**
     * Each entry binds a column to the model field it filters on; text-like columns use
     * contains-any, coded columns such as priority, modality and site code use exactly-in, and
     * accession number, lock owner and lock state need an exact equal.
     */
    private static List createConverters(TimeProvider timeProvider) {
        return CollectionUtilities.finalList(
                exactlyInConverter(ToTranscribeColumn.PRIORITY, TranscriptionistWorklistProcedureStep.Priority),
                containsAnyConverter(ToTranscribeColumn.STUDY_DESCRIPTION, TranscriptionistWorklistProcedure.StudyDescription),
                containsAnyConverter(ToTranscribeColumn.ORGANIZATION, TranscriptionistOrderMetadata.OrganizationCode),
                exactlyInConverter(ToTranscribeColumn.MODALITY, TranscriptionistWorklistProcedureStep.Modality),
                containsAnyConverter(ToTranscribeColumn.REPORTING_DOCTOR, TranscriptionistWorklistItem.DictationAuthorPersonName),
                containsAnyConverter(ToTranscribeColumn.PATIENT_NAME, TranscriptionistOrderMetadata.PatientName),
                containsAnyConverter(ToTranscribeColumn.PATIENT_ID, TranscriptionistOrderMetadata.PatientId),
                containsAnyConverter(ToTranscribeColumn.REFERRING_DOCTOR, TranscriptionistOrderMetadata.ReferringDoctor),
                containsAnyConverter(ToTranscribeColumn.ENTERING_ORGANIZATION, TranscriptionistOrderMetadata.EnteringOrganization),
                exactlyInConverter(ToTranscribeColumn.SITE_CODE, TranscriptionistOrderMetadata.SiteCode),
                exactlyInConverter(ToTranscribeColumn.ORGANIZATION, TranscriptionistOrderMetadata.OrganizationCode),
                equalsConverter(ToTranscribeColumn.ACCESSION_NUMBER, TranscriptionistOrderMetadata.AccessionNumber),
                equalsConverter(ToTranscribeColumn.LOCK_OWNER, TranscriptionistWorklistItem.TranscriptionOwnerPersonName),
                equalsConverter(ToTranscribeColumn.LOCK_STATE, TranscriptionistWorklistItem.TranscriptionState)
        );
    }

}
