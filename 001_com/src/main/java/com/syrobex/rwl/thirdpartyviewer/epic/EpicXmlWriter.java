/*
 * Builds a small XML document describing one event for an order and writes it to a given file.
 * writeEvent renders the XML first, so a blank accession number fails before any file is touched.
 * writeXml then deletes matching event files older than five minutes from the target directory
 * before writing the new one. XML-building and file-writing failures reach the caller as
 * EpicXmlWriteException, which the panel extender logs.
 */
package com.syrobex.rwl.thirdpartyviewer.epic;

import static DateUtilities.DateUtilities.getHl7DateTime;
import static XmlUtilities.XmlUtilities.appendChildElement;
import static XmlUtilities.XmlUtilities.emitXml;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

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
    /**
     * Checked wrapper that carries XML-building and I/O failures, and the missing-accession case,
     * to callers.
     */
    public static class EpicXmlWriteException
        extends Exception
    {
        /**
         * Constructs a new exception with the specified detail message and cause.
         * 
         * @param message the detail message.
         * @param cause the cause.
         */
        public EpicXmlWriteException(final String message, final Throwable cause)
        {
            super(message, cause);
        }

        /**
         * Constructs a new exception with the specified detail message.
         * 
         * @param message the detail message.
         */
        public EpicXmlWriteException(final String message)
        {
            super(message);
        }

        /**
         * Constructs a new exception with the specified cause.
         * 
         * @param cause the cause.
         */
        public EpicXmlWriteException(final Throwable cause)
        {
            super(cause);
        }
    }

    public static final String ROOT_TAG = "EpicStudyData";
    public static final String EVENT_TAG = "Event";
    public static final String ACCESSION_NUMBER_TAG = "AccessionNumber";
    public static final String PATIENT_ID_TAG = "PatientID";
    public static final String TIME_GENERATED_TAG = "TimeGenerated";

    /**
     * graphId is written as the accession number; patientId may be blank, in which case its
     * element is left out.
     */
    public static void writeEvent(final File output, final String graphId, final String patientId, final String eventName)
            throws EpicXmlWriteException
    {
        final String xml = generateStudyEventXml(graphId, patientId, eventName);
        writeXml(output, xml);
    }

    private static void writeXml(final File file, final String xml)
            throws EpicXmlWriteException
    {
        DebugUtilities.printTrace("Writing [" + file + "] for Epic.");

        // Cleanup runs on the directory the new file goes into, before the write; file.getParent()
        // must be non-null, or checkNotNull throws.
        performCleanup(file.getParent());
        Writer writer = null;
        try
        {
            // append is false, so an existing file of that name is replaced rather than extended.
            writer = new FileWriter(file, false);
            writer.write(xml);
        }
        catch (final IOException ex)
        {
            throw new EpicXmlWriteException(ex);
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    // A close failure is only logged as a warning, so the method still returns
                    // normally once the write succeeded.
                    writer.close();
                }
                catch (final IOException ex)
                {
                    DebugUtilities.printWarning("Failed to close writer for: " + file);
                }
            }
        }
    }

    private static void performCleanup(final String directory)
    {
        Preconditions.checkNotNull(directory);

        final String folderPath = directory;
        final String[] children = new File(folderPath).list(getFilenameFilter());
        // Age limit in milliseconds, compared against each matching file's last-modified time.
        final long allowedTime = 300000;
        for (final String childFile : children)
        {
            final File oldFile = new File(folderPath, childFile);
            if (System.currentTimeMillis() - oldFile.lastModified() > allowedTime)
            {
                // Our own event file, older than five minutes
                cleanupOldFile(oldFile);
            }
        }
    }

    /**
     * Matches on prefix and suffix alone, so any name that starts with the shared prefix and ends
     * in the shared suffix counts as an event file, whatever comes between.
     */
    private static FilenameFilter getFilenameFilter()
    {
        return new FilenameFilter()
        {
            @Override
            public boolean accept(final File dir, final String name)
            {
                if (name == null)
                    return false;
                return name.startsWith(EpicFeatureSessionState.OUTPUT_FILE_PREFIX)
                        && name.endsWith(EpicFeatureSessionState.OUTPUT_FILE_SUFFIX);
            }
        };
    }

    private static void cleanupOldFile(final File file)
    {
        DebugUtilities.printTrace("Found obsolete Epic event file, deleting: " + file.getName());
        // The boolean result of delete is ignored; a file that cannot be deleted stays and is
        // tried again on the next write.
        file.delete();
    }

    /**
     * The root holds Event, AccessionNumber, optional PatientID and TimeGenerated children in that
     * order, and TimeGenerated takes the current time formatted by getHl7DateTime. The blank check
     * comes first, so nothing is built without an accession number.
     */
    public static String generateStudyEventXml(final String graphId, final String patientId,
            final String eventName)
            throws EpicXmlWriteException
    {
        if (StringCheck.isStringBlank(graphId))
        {
            throw new EpicXmlWriteException("Accession Number is required for Epic XML files");
        }
        DebugUtilities.printTrace("Generating Epic XML for accession [" + graphId + "] and patient [" + patientId
                + "]");

        try
        {
            final DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            final DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            final Document doc = docBuilder.newDocument();
            final Element rootElement = doc.createElement(ROOT_TAG);
            doc.appendChild(rootElement);

            appendChildElement(doc, rootElement, eventName, EVENT_TAG);
            appendChildElement(doc, rootElement, graphId, ACCESSION_NUMBER_TAG);
            if (!StringCheck.isStringBlank(patientId))
            {
                appendChildElement(doc, rootElement, patientId, PATIENT_ID_TAG);
            }
            appendChildElement(doc, rootElement, getHl7DateTime(new Date(System.currentTimeMillis())),
                    TIME_GENERATED_TAG);

            return emitXml(doc);
        }
        catch (final ParserConfigurationException e)
        {
            throw new EpicXmlWriteException(e);
        }
        catch (final TransformerConfigurationException e)
        {
            throw new EpicXmlWriteException(e);
        }
        catch (final TransformerException e)
        {
            throw new EpicXmlWriteException(e);
        }
    }
}
