/*
 * Writes one XML event file per call and clears out stale ones. writeFile first purges matching
 * files older than the threshold from the target's directory, then overwrites the target with the
 * text from buildXml. buildXml requires a non-blank accession number and builds an EpicStudyData
 * root with Event, AccessionNumber, an optional PatientID and an HL7-format generation time,
 * stripping a trailing mth from the IDs. Every XML or I/O failure is rethrown as EpicException.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import XmlUtilities.XmlUtilities;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EpicXmlWriter
{
    public static final String EPIC_STUDY_DATA_TAG = "EpicStudyData";
    public static final String EVENT_TAG = "Event";
    public static final String ACCESSION_NUMBER_TAG = "AccessionNumber";
    public static final String PATIENT_ID_TAG = "PatientID";
    public static final String TIME_GENERATED_TAG = "TimeGenerated";

    public static void writeEventFile( File file, String accessionNumber, String patientId, String event) throws EpicException
    {
        writeFile( file, buildXml( accessionNumber, patientId, event));
    }

    /**
     * Same steps as writeEventFile: the XML is built from the same three values and written to the
     * file.
     */
    public static void writeEpicFile( File file, String accessionNumber, String patientId, String event) throws EpicException
    {
        writeFile( file, buildXml( accessionNumber, patientId, event));
    }

    private static void writeFile( File file, String data) throws EpicException
    {
        Log.trace( "Writing [" + file + "] for ArsMetroEpic.");

        // Purging runs before the new file is written, so this call never removes its own output;
        // getParent must not be null or purgeOldFiles throws NullPointerException.
        purgeOldFiles( file.getParent());

        Writer writer = null;
        try
        {
            // With append false an existing file of the same name is replaced, not extended;
            // FileWriter encodes with the platform default charset.
            writer = new FileWriter( file, false);
            writer.write( data);
        }
        catch ( IOException e)
        {
            throw new EpicException( e);
        }
        finally
        {
            // A failure while closing is only logged, so it never replaces an EpicException from
            // the write.
            if ( writer != null)
            {
                try
                {
                    writer.close();
                }
                catch ( IOException e)
                {
                    Log.warning( "Failed to close writer for: " + file);
                }
            }
        }
    }

    private static void purgeOldFiles( String directory)
    {
        Preconditions.checkNotNull( directory);
        // list returns null when the directory does not exist or cannot be read, which ends the
        // purge with nothing deleted.
        String[] obsoleteFiles = new File( directory).list( obsoleteFileFilter());
        if ( obsoleteFiles == null)
        {
            return;
        }
        // Five minutes
        long purgeThreshold = 300000L;

        for ( String filename : obsoleteFiles)
        {
            File file = new File( directory, filename);
            // Only files modified more than 300000 ms ago go: one modified 400000 ms ago is
            // deleted, one modified 200000 ms ago stays. A file that vanished meanwhile reports
            // lastModified 0 and counts as old.
            if ( System.currentTimeMillis() - file.lastModified() > purgeThreshold)
            {
                deleteObsoleteFile( file);
            }
        }
    }

    private static FilenameFilter obsoleteFileFilter()
    {
        return new EpicXmlFilenameFilter();
    }

    private static void deleteObsoleteFile( File file)
    {
        Log.trace( "Found obsolete Metro Epic event file, deleting: " + file.getName());
        // The result of delete is ignored, so a file that cannot be removed is tried again on the
        // next write.
        file.delete();
    }

    public static String buildXml( String accessionNumber, String patientId, String event) throws EpicException
    {
        // Checked before any document work, so a blank accession number fails at once; a blank
        // patient ID is allowed and the element is then left out.
        if ( StringCheck.isStringBlank( accessionNumber))
        {
            throw new EpicException( "Accession Number is required for ArsMetroEpic XML files");
        }

        Log.trace( "Generating ArsMetroEpic XML for accession [" + accessionNumber +
                "] and patient [" + patientId + "]");

        try
        {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element node = document.createElement( EPIC_STUDY_DATA_TAG);
            document.appendChild( node);

            XmlUtilities.appendChildElement( document, node, event, EVENT_TAG);
            XmlUtilities.appendChildElement( document, node, stripMthSuffix( accessionNumber), ACCESSION_NUMBER_TAG);
            if ( !StringCheck.isStringBlank( patientId))
            {
                XmlUtilities.appendChildElement( document, node, stripMthSuffix( patientId), PATIENT_ID_TAG);
            }
            XmlUtilities.appendChildElement( document, node,
                    DateUtilities.getHl7DateTime( new Date( System.currentTimeMillis())), TIME_GENERATED_TAG);

            return XmlUtilities.emitXml( document);
        }
        catch ( ParserConfigurationException e)
        {
            throw new EpicException( e);
        }
        catch ( TransformerConfigurationException e)
        {
            throw new EpicException( e);
        }
        catch ( TransformerException e)
        {
            throw new EpicException( e);
        }
    }

    // Removes a trailing "mth" suffix, ignoring case.
    static String stripMthSuffix( String value)
    {
        // Example: "12345MTH" becomes "12345"; only the final occurrence goes, so "1mthmth"
        // becomes "1mth". buildXml passes only non-blank values here.
        return value.replaceAll( "(?i)mth$", "");
    }
}
