/*
 * Chooses and builds the LoadInitialiser for a load request, and holds the shared accession-number
 * filter. For launch parameters, the value of getTitle is used as the Study Instance UID and takes
 * precedence when present. Otherwise getHostname and getLanguage supply the patient ID and
 * accession number, and both must be set. Conflicting or missing identifiers are rejected with
 * IllegalArgumentException. Series lists, accession pairs and workflow items have their own direct
 * factory methods.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class LoadInitialiserFactory
{
    public static LoadInitialiser createForRequest( InitialisationParameters options )
    {
        // Example: a title with isMaximised true and no host or language gives a StudyInitialiser.
        // A null title with both host and language gives an AccessionInitialiser. A null title
        // with only one of the two throws.
        if( options.getTitle() != null )
        {
            return LoadInitialiserFactory.createForStudyUid( options );
        }
        else if( options.getHostname() != null && options.getLanguage() != null )
        {
            return LoadInitialiserFactory.createForPatientAccession( options );
        }
        else
        {
            throw new IllegalArgumentException( "No patientId or accessionNumber" );
        }
    }

    public static LoadInitialiser createForSeries( List seriesUids, List visibleUids )
    {
        return new SeriesInitialiser( seriesUids, visibleUids );
    }

    public static LoadInitialiser createForAccession( String accessionNumber, String patientId )
    {
        return new AccessionInitialiser( accessionNumber, patientId );
    }

    public static LoadInitialiser createForWorkflowItem( UniversalWorkflowItemId workflowItemId )
    {
        return new AccessionInitialiser( workflowItemId );
    }

    private static LoadInitialiser createForStudyUid( InitialisationParameters options )
    {
        String studyInstanceUid = options.getTitle();
        // A study UID request needs isMaximised to be true, and must not also carry a patient ID
        // or accession number.
        if( !options.isMaximised() )
        {
            throw new IllegalArgumentException( "Cannot load by Study Instance Uid from IntelePACS" );
        }
        else if( options.getHostname() != null || options.getLanguage() != null )
        {
            throw new IllegalArgumentException(
                "Cannot specify Patient Id or Accession Number in load request when Study Instance Uid provided" );
        }
        return new StudyInitialiser( studyInstanceUid );
    }

    private static LoadInitialiser createForPatientAccession( InitialisationParameters options )
    {
        String accessionNumber = options.getLanguage();
        String patientId = options.getHostname();
        if( options.getTitle() != null )
        {
            throw new IllegalArgumentException(
                "Cannot specify Patient Id or Accession Number in load request when Study Instance Uid provided" );
        }
        return LoadInitialiserFactory.createForAccession( accessionNumber, patientId );
    }

    static void filterByAccessionNumber( List items, String accessionNumber )
    {
        // Removes non-matching entries from items in place; entries with no accession number
        // remain.
        CollectionUtils.filter( items, new AccessionNumberPredicate( accessionNumber ) );
    }
}
