/*
 * Builds or extends a DICOMDIR index from series headers and writes it out. open loads an existing
 * directory file or starts a new one. Each addSeries or addSeriesObject call first resolves the
 * patient, study and series records for the header through DicomDir, then adds child records under
 * that series. Presentation and SR series get records built from full DicomObjects; every other
 * modality gets image records built from header elements. Nothing is written until save is called.
 */
package MelvaVo;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomDir.ImageRecord;
import com.syrobex.lib.dicomtools.DicomDir.PresentationRecord;
import com.syrobex.lib.dicomtools.DicomDir.SrRecord;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DicomDirBuilder
{
  /**
   * The one in-memory directory tree that every add call changes; records added by earlier calls
   * stay available as parents for later ones.
   */
  private DicomDir dicomDir;
  /**
   * Holds the mediaRootUri given to open; save passes this value to DicomDir.write.
   */
  private String outputPath;

  private DicomDirBuilder(DicomDir dicomDir, String mediaRootUri)
  {
    this.outputPath = mediaRootUri;
    this.dicomDir = dicomDir;
  }

  /**
   * An existing file is read and a missing one starts a new DicomDir for that file, so later add
   * calls can find and reuse records already in it via getChild.
   */
  public static DicomDirBuilder open(File dicomDirFile, String mediaRootUri)
    throws DicomException, IOException
  {
    DicomDir dicomDir;
    if (dicomDirFile.exists())
    {
      dicomDir = DicomDir.readDicomDir(dicomDirFile);
    }
    else
    {
      dicomDir = new DicomDir(dicomDirFile);
    }
    return new DicomDirBuilder(dicomDir, mediaRootUri);
  }

  DicomDir getDicomDir()
  {
    return dicomDir;
  }

  /**
   * The series record is resolved first so every child hangs under it; the header's modality then
   * picks which record type is built, and segmentSize is passed unchanged to each DicomDir add
   * call.
   */
  public void addSeries(SeriesHeader header, FilenameProvider filenameProvider, int segmentSize)
    throws DicomException, IOException
  {
    DicomDir.SeriesRecord seriesRecord = ensureSeriesRecord(header);
    // For PR and SR the header itself is cast to DicomObjectProvider to fetch the stored objects,
    // so a header for those modalities that does not implement that interface fails here with a
    // ClassCastException.
    if (Modality.getInstance(header.getSeriesModality()) == Modality.PR)
    {
      addPresentations(seriesRecord, header, (DicomObjectProvider) header, filenameProvider, segmentSize);
    }
    else if (Modality.getInstance(header.getSeriesModality()) == Modality.SR)
    {
      addSrObjects(seriesRecord, header, (DicomObjectProvider) header, filenameProvider, segmentSize);
    }
    else
    {
      addImages(seriesRecord, header, filenameProvider, segmentSize);
    }
  }

  private void addImages(DicomDir.SeriesRecord seriesRecord, SeriesHeader header, FilenameProvider fileNameProvider, int segmentSize)
    throws DicomException, IOException
  {
    // Sorting a copy with DatasetImageComparator fixes the order in which image records are added
    // without reordering the header's own id collection.
    List imageIds = new ArrayList(header.getImageIds());
    Collections.sort(imageIds, new DatasetImageComparator(
      header));
    for (Iterator j = imageIds.iterator(); j.hasNext();)
    {
      ImageId imageId = (ImageId) j.next();
      String sopUid = header.getImageSopInstanceUid(imageId);
      addImage(seriesRecord, header, sopUid, fileNameProvider.getFilename(sopUid),
               segmentSize);
    }
  }

  private void addPresentations(DicomDir.SeriesRecord seriesRecord, SeriesHeader header, DicomObjectProvider objectProvider, FilenameProvider fileNameProvider, int segmentSize)
    throws DicomException, IOException
  {
    // Each SOP instance listed by the header is fetched as a full object; one the provider cannot
    // return is logged and skipped, and the loop goes on with the rest.
    for (Iterator i = header.getSopInstances().iterator(); i.hasNext();)
    {
      String sopUid = (String) i.next();
      DicomObject dobj = objectProvider.getDicomObjectByUid(sopUid);
      if (dobj != null)
      {
        addPresentation(seriesRecord, dobj, fileNameProvider.getFilename(sopUid),
                        segmentSize);
      }
      else
      {
        DebugManager.getDefault().printError("SeriesHeader has SOP instance [" +
                                             sopUid + "], but DicomObjectProvider could not find it");
      }
    }
  }

  private void addSrObjects(DicomDir.SeriesRecord seriesRecord, SeriesHeader header, DicomObjectProvider objectProvider, FilenameProvider fileNameProvider, int segmentSize)
    throws DicomException, IOException
  {
    for (Iterator i = header.getSopInstances().iterator(); i.hasNext();)
    {
      String sopUid = (String) i.next();
      DicomObject dobj = objectProvider.getDicomObjectByUid(sopUid);
      if (dobj != null)
      {
        addSr(seriesRecord, dobj, fileNameProvider.getFilename(sopUid), segmentSize);
      }
      else
      {
        DebugManager.getDefault().printError("SeriesHeader has SOP instance [" +
                                             sopUid + "], but DicomObjectProvider could not find it");
      }
    }
  }

  /**
   * Resolves the hierarchy top down: patient by patient ID under the root, study by study instance
   * UID under that patient, series by series instance UID under that study. Whatever getChild
   * returned at each level goes to the matching DicomDir add method, and that method's return is
   * the parent for the next level.
   */
  private DicomDir.SeriesRecord ensureSeriesRecord(SeriesHeader header)
    throws DicomException
  {
    DicomDir.PatientRecord pr = (DicomDir.PatientRecord) dicomDir.getChild(header.getPatientId());
    pr = dicomDir.addPatientRecord(pr, new Person(header.getPatientName()),
                                   header.getPatientId());

    DicomDir.StudyRecord sr = (DicomDir.StudyRecord) pr.getChild(header.getStudyInstanceUid());
    sr = ensureStudyRecord(header, sr, pr);

    DicomDir.SeriesRecord ser = (DicomDir.SeriesRecord) sr.getChild(header.getSeriesInstanceUid());

    return createSeriesRecord(sr, ser, header);
  }

  private DicomDir.StudyRecord ensureStudyRecord(SeriesHeader header, DicomDir.StudyRecord sr,
                                                 DicomDir.PatientRecord pr)
    throws DicomException
  {
    return dicomDir.addStudyRecord(pr, sr, header.getStudyInstanceUid(),
                                   new DDate(header.getStudyDate()),
                                   header.getStudyTime(),
                                   header.getStudyDescription(), header.getStudyId(),
                                   header.getStudyAccessionNumber());
  }

  private ImageRecord addImage(DicomDir.SeriesRecord seriesRecord, SeriesHeader header, String sopUid, File imageFile,
                               int segmentSize)
    throws DicomException
  {
    // The child found for this SOP UID, if any, is handed to addImageRecord along with the new
    // values.
    ImageRecord imageRecord = (ImageRecord) seriesRecord.getChild(sopUid);
    ImageId imageId = header.findImageId(sopUid, -1);
    // A SOP UID the header does not know is rejected with IllegalArgumentException before any
    // image record is added.
    if (imageId == null)
    {
      throw new IllegalArgumentException("SOP instance [" + sopUid +
                                         "] not found in series [" + header.getSeriesInstanceUid() + "]");
    }

    // Element 430 is read as an int with -1 passed as the fallback argument; the result is the
    // number given to addImageRecord.
    int imgnum = header.getElementValueInt(imageId, 430, -1);

    // Element 62 is read as a string with a null fallback, and the UID passed on is the one the
    // header holds for the resolved image id.
    return dicomDir.addImageRecord(seriesRecord, imageRecord, header.getElementValueString(imageId, 62, null),
                                   header.getImageSopInstanceUid(imageId), imgnum, segmentSize, imageFile);
  }

  private PresentationRecord addPresentation(DicomDir.SeriesRecord seriesRecord, DicomObject presentation, File prFile,
                                             int segmentSize)
    throws DicomException
  {
    // The string at element 63 of the presentation object is the key used to look for an existing
    // child record under the series.
    PresentationRecord prRecord = (PresentationRecord) seriesRecord.getChild(
      presentation.getS(63));
    return dicomDir.addPresentationRecord(seriesRecord, prRecord, presentation,
                                          segmentSize, prFile);
  }

  private SrRecord addSr(DicomDir.SeriesRecord srSeriesRecord, DicomObject srObject,
                         File srFile, int srSegmentSize)
    throws DicomException
  {
    SrRecord srRecord = (SrRecord) srSeriesRecord.getChild(srObject.getS(
      63));
    return dicomDir.addSrRecord(srSeriesRecord, srRecord, srObject,
                                srSegmentSize, srFile);
  }

  /**
   * Adds one object as an image record whatever the series modality, so unlike addSeries it never
   * takes the PR or SR path; it throws IllegalArgumentException when the header does not list
   * sopUid.
   */
  public void addSeriesObject(SeriesHeader header, String sopUid, File imageFile,
                              int segmentSize)
    throws DicomException
  {
    DicomDir.SeriesRecord seriesRecord = ensureSeriesRecord(header);
    addImage(seriesRecord, header, sopUid, imageFile, segmentSize);
  }

  private DicomDir.SeriesRecord createSeriesRecord(DicomDir.StudyRecord sr, DicomDir.SeriesRecord ser,
                                                   SeriesHeader header )
    throws DicomException
  {
    // The series number string is converted by DataSet.parseSeriesNumber before addSeriesRecord is
    // called.
    ser = dicomDir.addSeriesRecord(sr, ser, header.getSeriesModality(),
                                   header.getSeriesInstanceUid(),
                                   DataSet.parseSeriesNumber(header.getSeriesNumber()));
    // Elements 97, 65 and 71 of the series record's object are set from the header's description,
    // date and time on every call, so adding a series again overwrites them with the latest header
    // values.
    DicomObject serDo = ser.getDicomObject();
    serDo.set(97, header.getSeriesDescription());
    serDo.set(65, new DDate(header.getSeriesDate()));
    serDo.set(71, header.getSeriesTime());

    return ser;
  }

  public void save()
    throws DicomException, IOException
  {
    // Writes the whole in-memory directory, including any records read at open.
    dicomDir.write(outputPath);
  }
}
