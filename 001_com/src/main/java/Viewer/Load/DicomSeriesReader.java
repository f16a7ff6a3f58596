/*
 * Static helpers that turn stored series data into DicomObject instances. mergeDicomObjects builds
 * one object per image data model. It reads the local .dcm file for images flagged with special
 * elements; for the others it assembles attributes from the series and image models and writes
 * histogram percentiles at the fixed levels in percentiles. The remaining readers work directly on
 * a series directory under DicomStorage and return null, 0 or an empty list when the directory or
 * its files are absent. showPartialErrorLater queues a partial error message for the Swing thread.
 */
package Viewer.Load;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.WrappedDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomStorage;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import Viewer.Session.ViewerSession;

public final class DicomSeriesReader
{
    /**
     * Percentile levels passed, together with each image's stored values, to
     * setHistogramPercentiles in buildDicomObject.
     */
    public static final List percentiles = Arrays.asList( new Integer( 1 ), new Integer( 5 ), new Integer( 10 ),
        new Integer( 90 ), new Integer( 95 ), new Integer( 99 ) );

    private DicomSeriesReader()
    {
    }

    /**
     * Always deferred with invokeLater, even when already on the Swing thread.
     */
    static void showPartialErrorLater( ViewerSession sessionId, String message )
    {
        SwingUtilities.invokeLater( new PartialErrorRunnable( sessionId, message ) );
    }

    // builds one dicom object per image model; images flagged with special elements
    // are read from their local dicom file when it can be read
    static List mergeDicomObjects( DataModel seriesDataModel, List imageDataModels ) throws DicomException
    {
        // The result keeps the order of imageDataModels, with one entry per model.
        List dicomObjects = new ArrayList();
        String seriesInstanceUid = (String) seriesDataModel.getProperty( DicomAttribute.SeriesInstanceUID );
        File seriesDirectory = null;
        for ( Iterator whileIterator = imageDataModels.iterator(); whileIterator.hasNext(); )
        {
            DataModel imageDataModel = (DataModel) whileIterator.next();
            Integer specialElementsFlag = (Integer) imageDataModel
                    .getProperty( DicomStorageDataModel.SPECIAL_ELEMENTS );
            // Only a flag of exactly 1 triggers a local read; null or any other value builds the
            // object from the models.
            if ( specialElementsFlag != null && specialElementsFlag.intValue() == 1 )
            {
                // The directory is looked up lazily on the first flagged image and then reused; a
                // null lookup is tried again on the next flagged image.
                if ( seriesDirectory == null )
                {
                    seriesDirectory = getSeriesDirectory( seriesInstanceUid );
                }
                DicomObject dicomObject = readLocalObject( imageDataModel, seriesDirectory );
                // A null result, from a missing directory or an unreadable file, falls through to
                // building the object from the data models.
                if ( dicomObject != null )
                {
                    dicomObjects.add( dicomObject );
                    continue;
                }
            }
            dicomObjects.add( buildDicomObject( seriesDataModel, imageDataModel ) );
        }

        return dicomObjects;
    }

    private static File getSeriesDirectory( String seriesInstanceUid )
    {
        return new SeriesSearcher().getSeriesDirectory( seriesInstanceUid );
    }

    private static DicomObject readLocalObject( DataModel imageDataModel, File seriesDirectory ) throws DicomException
    {
        String sopInstanceUID = (String) imageDataModel.getProperty( DicomAttribute.SOPInstanceUID );
        if ( seriesDirectory != null && seriesDirectory.exists() )
        {
            // The local file is expected at the series directory plus the SOP instance UID with a
            // .dcm suffix.
            File realFile = new File( seriesDirectory, sopInstanceUID + ".dcm" );
            try
            {
                return JdtUtil.readDicomObject( realFile, false );
            }
            catch ( IOException e )
            {
                // An IOException is logged and yields null so the caller falls back; a
                // DicomException propagates.
                DebugManager.getDefault().printException( "Cannot read local dicom file" + realFile, e );
            }
        }
        return null;
    }

    private static DicomObject buildDicomObject( DataModel seriesDataModel, DataModel imageDataModel )
            throws DicomException
    {
        DicomObject dicomObject = new DicomObject();
        DicomDataModel dicomDataModel = new DicomDataModel( dicomObject );
        // Properties come from both the series model and the image model, so series-level
        // attributes are written into every image's object.
        CompositeDataModel compositeDataModel = new CompositeDataModel( new WrappedDataModel( seriesDataModel ),
            new WrappedDataModel( imageDataModel ) );
        Object properties[] = compositeDataModel.getProperties().toArray();
        for ( int i = 0; i < properties.length; i++ )
        {
            // Non-DICOM properties are dropped, except PERCENTILES, which is turned into histogram
            // percentiles.
            if ( !( properties[ i ] instanceof DicomAttribute ) )
            {
                if ( properties[ i ] == DicomStorageDataModel.PERCENTILES )
                {
                    List percentileValues = (List) compositeDataModel
                            .getProperty( DicomStorageDataModel.PERCENTILES );
                    if ( percentileValues != null )
                    {
                        DicomStorageUtils.setHistogramPercentiles( dicomObject, percentileValues, percentiles );
                    }
                }
                continue;
            }
            DicomAttribute dicomAttribute = (DicomAttribute) properties[ i ];
            Object value = compositeDataModel.getProperty( dicomAttribute );
            // Null values are skipped, so absent attributes stay absent from the object.
            if ( value != null )
            {
                dicomDataModel.setProperty( dicomAttribute, value );
            }
        }

        return dicomDataModel.getDicomObject();
    }

    public static DicomObject loadDicomObject( String studyInstanceUid, String seriesInstanceUid )
            throws DicomException, IOException
    {
        DicomStorage storage = new DicomStorage();
        File dir = storage.createSeriesDirectory( studyInstanceUid, seriesInstanceUid );
        // Reads a single file of the series; the file chosen follows listFiles order, which File
        // does not guarantee.
        DicomObject dobj = readFirstDicomObject( dir );
        return dobj;
    }

    public static DicomObject readFirstDicomObject( File dir ) throws IOException, DicomException
    {
        if ( dir != null && dir.exists() )
        {
            // Files matching DCM_FILTER are preferred; DCM_NEW_FILTER is consulted only when none
            // match.
            List dicomFiles = Arrays.asList( dir.listFiles( DicomStorageUtils.DCM_FILTER ) );
            if ( dicomFiles.isEmpty() )
            {
                dicomFiles = Arrays.asList( dir.listFiles( DicomStorageUtils.DCM_NEW_FILTER ) );
            }
            if ( !dicomFiles.isEmpty() )
            {
                return JdtUtil.readDicomObject( (File) dicomFiles.get( 0 ), false );
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    public static int countDicomFiles( String studyInstanceUid, String seriesInstanceUid ) throws IOException
    {
        DicomStorage storage = new DicomStorage();
        // Checks presence first, so a missing series counts as 0 without asking for its directory.
        if ( !storage.isSeriesDirectoryPresent( studyInstanceUid, seriesInstanceUid ) )
        {
            return 0;
        }
        File dir = storage.createSeriesDirectory( studyInstanceUid, seriesInstanceUid );
        if ( dir != null && dir.exists() )
        {
            // Only DCM_FILTER matches are counted; files accepted only by DCM_NEW_FILTER add
            // nothing.
            File[] dicomFiles = dir.listFiles( DicomStorageUtils.DCM_FILTER );
            return dicomFiles != null ? dicomFiles.length : 0;
        }
        else
        {
            return 0;
        }
    }

    public static List readDicomObjects( String studyInstanceUid, String seriesInstanceUid )
            throws IOException, DicomException
    {
        DicomStorage storage = new DicomStorage();
        if ( !storage.isSeriesDirectoryPresent( studyInstanceUid, seriesInstanceUid ) )
        {
            // Returns the shared immutable empty list; callers must not add to it.
            return Collections.EMPTY_LIST;
        }
        File dir = storage.createSeriesDirectory( studyInstanceUid, seriesInstanceUid );
        if ( dir != null && dir.exists() )
        {
            File[] dicomFiles = dir.listFiles( DicomStorageUtils.DCM_FILTER );
            if ( dicomFiles == null || dicomFiles.length < 1 )
            {
                return Collections.EMPTY_LIST;
            }
            List result = new ArrayList();
            // A failure on any single file aborts the whole read with that exception.
            for ( File dicomFile : dicomFiles )
            {
                DicomObject dicomObject = JdtUtil.readDicomObject( dicomFile, false );
                result.add( dicomObject );
            }

            return result;
        }
        else
        {
            return Collections.EMPTY_LIST;
        }
    }
}
