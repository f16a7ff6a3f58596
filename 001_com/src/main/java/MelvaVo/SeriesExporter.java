/*
 * Writes image datasets out as DICOM files. Images are grouped by SOP instance UID, and each group
 * becomes one file. That file's header is built from the series header and an optional attribute
 * provider, passed through a DicomObjectUpdater, and followed by the pixel data of every image in
 * the group. The public entry points build on each other: study export loops over series, series
 * export loops over frame indices, and frame export loops over the UID groups. Each level can
 * report progress through a meter, and a FilenameProvider maps each UID to a file name.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.BasicFilenameProvider;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomFile.DicomFileException;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectUpdater;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.dicomtools.NullDicomObjectUpdater;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SeriesExporter
{
  /**
   * Writes the images of one SOP instance UID to the given file, without forced lossy writing.
   */
  public static void exportInstance(ImageDataset dataset, String sopInstanceUid,
                                    DicomObjectProvider objectProvider, File filename, DicomObjectUpdater updater)
      throws DicomException, IOException
  {
    exportImagesToFile(dataset, buildUidMap(dataset).get(sopInstanceUid), objectProvider, filename, false, updater);
  }

  /**
   * Names files with a BasicFilenameProvider on the output directory and reports no progress.
   */
  public static List exportSeriesFrame(DataSet series, DicomObjectProvider seriesAttributes, int frameIndex, File outputDirectory) throws DicomException, IOException
  {
    FilenameProvider fileNameProvider = new BasicFilenameProvider(outputDirectory);
    return exportSeriesWithMeter(series, seriesAttributes, frameIndex, fileNameProvider, null);
  }

  public static List exportSeriesWithMeter(DataSet series, DicomObjectProvider seriesAttributes, int frameIndex, FilenameProvider fileNameProvider, ProgressMeter meter) throws DicomException, IOException
  {
    return exportSeriesInstances(series, seriesAttributes, frameIndex, fileNameProvider, meter, false, NullDicomObjectUpdater.getInstance());
  }

  /**
   * When the series has no dataset, this returns an empty list at once without touching the meter.
   * Otherwise each UID group is written to its own file, and the meter is given the fraction done
   * so far. For example, with 4 groups it is advanced to 0.25, 0.5, 0.75 and 1.0, and then to 1.0
   * once more at the end.
   */
  public static List exportSeriesInstances(
      DataSet series, DicomObjectProvider seriesAttributes, int frameIndex,
      FilenameProvider fileNameProvider, ProgressMeter meter, boolean forceLossy, DicomObjectUpdater updater)
      throws DicomException, IOException
  {
    if (!series.hasDataset())
    {
      return Collections.EMPTY_LIST;
    }
    // Only the frame at frameIndex is exported here; exportAllSeries loops over all frames.
    ImageDataset dataset = series.getFrame(frameIndex);

    ImageIdMultiMap uidMap = buildUidMap(dataset);
    int imageCount = uidMap.size();

    List imageFileNames = new ArrayList(imageCount);
    Iterator uids = uidMap.keys();
    while (uids.hasNext()) {
      String sopInstanceUid = (String) uids.next();
      File imageFilename = fileNameProvider.getFilename(sopInstanceUid);
      exportImagesToFile(dataset, uidMap.get(sopInstanceUid), seriesAttributes, imageFilename, forceLossy, updater);
      imageFileNames.add(imageFilename);

      if (meter != null) {
        meter.advanceMeter((double) imageFileNames.size() / imageCount);
      }
    }
    if (meter != null) {
      meter.advanceMeter(1.0);
    }
    return imageFileNames;
  }

  /**
   * Same as exportSeriesFrame but with no attribute provider, so the series header is used as the
   * provider when it implements DicomObjectProvider.
   */
  public static List exportSeriesIndex(DataSet series, int frameIndex, File outputDirectory) throws DicomException, IOException
  {
    FilenameProvider fileNameProvider = new BasicFilenameProvider(outputDirectory);
    return exportSeriesWithMeter(series, null, frameIndex, fileNameProvider, null);
  }

  public static List exportSeriesAll(DataSet series, DicomObjectProvider seriesAttributes,
                                     FilenameProvider fileNameProvider) throws DicomException, IOException
  {
    return exportAllSeries(series, seriesAttributes, fileNameProvider, null, NullDicomObjectUpdater.getInstance());
  }

  /**
   * Unlike exportSeriesInstances, an empty series here still completes the meter.
   */
  public static List exportAllSeries(DataSet series, DicomObjectProvider seriesAttributes,
                                     FilenameProvider fileNameProvider, ProgressMeter meter, DicomObjectUpdater updater)
      throws DicomException, IOException
  {
    if (!series.hasDataset())
    {
      if (meter != null)
      {
        meter.advanceMeter(1.0);
      }
      return Collections.EMPTY_LIST;
    }
    // The meter is split by image count, with one step per frame sized by that frame's images. For
    // example, frames of 30 and 10 images take 75% and 25% of the meter. The file lists are joined
    // in frame order.
    MultiStepProgressMeter multiMeter = new MultiStepProgressMeter(meter, series.getNumberOfImages());
    List allImageFileNames = new ArrayList();
    for (int i = 0; i < series.getNumberOfFrames(); ++i) {
      ImageDataset dataset = series.getFrame(i);
      multiMeter.advanceToNextStep(dataset.getImageCount());
      allImageFileNames.addAll(exportSeriesInstances(series, seriesAttributes, i, fileNameProvider, multiMeter.getStepMeter(), false, updater));
    }
    multiMeter.finished();
    return allImageFileNames;
  }

  public static List exportSeries(DataSet series, File outputDirectory) throws DicomException, IOException
  {
    return exportSeriesTo(series, null, outputDirectory);
  }

  public static List exportSeriesTo(DataSet series, DicomObjectProvider seriesAttributes, File outputDirectory)
      throws DicomException, IOException
  {
    FilenameProvider fileNameProvider = new BasicFilenameProvider(outputDirectory);
    return exportSeriesAll(series, seriesAttributes, fileNameProvider);
  }

  public static List exportStudy(Study2 study, File outputDirectory) throws DicomException, IOException
  {
    List allImageFilenames = new ArrayList();
    for (DataSet series: (List<DataSet>) study.getSeriesList()) {
      // Each series goes into a subdirectory named by its series instance UID, so files from
      // different series do not collide.
      allImageFilenames.addAll(exportSeries(series, new File(outputDirectory, series.getSeriesInstanceUid())));
    }
    return allImageFilenames;
  }

  public static void exportImages(ImageDataset dataset, List imageIds, DicomObjectProvider seriesAttributes, File outputFile)
      throws DicomException, IOException
  {
    exportImagesToFile(dataset, imageIds, seriesAttributes, outputFile, false, NullDicomObjectUpdater.getInstance());
  }

  /**
   * Precondition: imageIds is non-empty, because the first id supplies the SOP instance UID and
   * the default attributes. When no attribute provider is passed, the series header serves as one
   * if it implements DicomObjectProvider.
   */
  public static void exportImagesToFile(ImageDataset dataset, List imageIds, DicomObjectProvider seriesAttributesArg,
                                        File outputFile, boolean forceLossy, DicomObjectUpdater updater)
      throws DicomException, IOException
  {
    ImageId firstImageId = (ImageId) imageIds.get(0);

    SeriesHeader seriesAttributes = dataset.getSeriesHeader();
    if (seriesAttributesArg == null && seriesAttributes instanceof DicomObjectProvider) {
      seriesAttributesArg = (DicomObjectProvider) seriesAttributes;
    }
    DicomObject obj = ImageObjectBuilder.createFromDataset(seriesAttributes, dataset, seriesAttributes.getImageSopInstanceUid(firstImageId))
        .build(seriesAttributesArg, 0);
    // The updater runs before the lossy flag is set, so the flag, where it is written, comes from
    // the images and not from the updater.
    updater.update(obj);
    setLossyFlag(obj, hasLossyImages(dataset, imageIds));
    // For a filtered dataset only the header is written, with no default pixel attributes and no
    // pixel data.
    boolean writePixelData = !dataset.isFiltered();

    DicomFile imageFile = new DicomFile(outputFile);
    try {
      if (writePixelData) {
        setDefaultAttributes(obj, dataset, firstImageId);
      }

      imageFile.writeHeader(obj, true);
      if (writePixelData)
        writePixelData(imageFile, dataset, imageIds, forceLossy);
    } finally {
      // The file is closed even when writing the header or the pixels throws.
      imageFile.close();
    }
  }

  // The flag is only written when it is already present or some image is lossy.
  private static void setLossyFlag(DicomObject obj, boolean hasLossyImages)
      throws DicomException
  {
    // For example, if element 504 is absent and no image is lossy, it stays absent; if it is
    // present and every image is lossless, it is set to 00.
    if ((obj.get(504) == null) && (!hasLossyImages)) {
      return;
    }

    obj.set(504, hasLossyImages ? "01" : "00");
  }

  /**
   * An image counts as lossy when its element 504 holds anything other than 00, and also when it
   * is not loaded. For example, two loaded images with values 00 and null give false; if the
   * second were not loaded, the result would be true.
   */
  static boolean hasLossyImages(ImageDataset dataset, List imageIds) {
    for (ImageId id : (List<ImageId>) imageIds) {
      Object value = dataset.getSeriesHeader().getElementValue(id, 504);
      if ((value != null) && (!"00".equals(value))) {
        return true;
      }
      if (!dataset.isImageLoaded(id)) {
        return true;
      }
    }
    return false;
  }

  private static void setPixelRange(DicomObject imageDataSet, ImageDataset dataset, ImageId imageId)
  {
    // Element 478 is read unchecked as an Integer. setDefaultAttributes sets it just before this
    // call when it is absent, so it is present here. The value 1 selects signed storage.
    boolean signed = ((Integer) imageDataSet.get(478)).intValue() == 1;
    DicomValueAccessor attributes = dataset.getSeriesHeader().getValueAccessor(imageId);

    // Both bounds are copied only when the source image has both elements; otherwise neither is
    // written.
    if ((attributes.hasElement(479)) && (attributes.hasElement(480))) {
      Integer min = new Integer(PixelValueUtils.getPixelMinimum(attributes));
      Integer max = new Integer(PixelValueUtils.getPixelMaximum(attributes));
      setPixelValue(imageDataSet, 479, min, signed);
      setPixelValue(imageDataSet, 480, max, signed);
    }
  }

  @VisibleForTesting
  static void setPixelValue(DicomObject imageDataSet, int dicomTag, Integer valueObj, boolean signed)
  {
    // Negative values are accepted only for signed data; otherwise IllegalArgumentException is
    // thrown. Signed values are narrowed to short, so values outside -32768 to 32767 wrap; for
    // example, 40000 becomes -25536. A DicomException from set is swallowed, and the caller
    // carries on.
    Preconditions.checkArgument((valueObj.intValue() >= 0) || (signed));
    try
    {
      if (signed)
        imageDataSet.set(dicomTag, Short.valueOf(valueObj.shortValue()));
      else
        imageDataSet.set(dicomTag, Integer.valueOf(valueObj.intValue()));
    }
    catch (DicomException ignored)
    {
    }
  }

  private static void setDefaultAttributes(DicomObject imageDataSet, ImageDataset dataset, ImageId imageId) throws DicomException
  {
    // An element 461 already in the header wins over the count from the image parameters.
    int numberOfComponents = dataset.getImageParameters(imageId).getNumberOfComponents();
    if (imageDataSet.get(461) == null) {
      imageDataSet.set(461, new Integer(numberOfComponents));
    }
    else {
      numberOfComponents = imageDataSet.getI(461);
    }

    // Element 463 is set to 0 only for images with more than one component.
    if (numberOfComponents > 1) {
      imageDataSet.set(463, new Integer(0));
    }

    // The three defaults 16, 16 and 15 are applied together, and only when element 475 is missing,
    // in which case they overwrite any existing 476 or 477. When 475 is present, all three are
    // left as they are.
    if (imageDataSet.get(475) == null) {
      imageDataSet.set(475, new Integer(16));
      imageDataSet.set(476, new Integer(16));
      imageDataSet.set(477, new Integer(15));
    }

    if (imageDataSet.get(478) == null) {
      int pixelRepresentation = SeriesHeaderUtils.getPixelRepresentation(dataset.getSeriesHeader(), imageId);
      imageDataSet.set(478, new Integer(pixelRepresentation));
    }

    setPixelRange(imageDataSet, dataset, imageId);
  }

  private static void writePixelData(DicomFile imageFile, ImageDataset dataset, List imageIds, boolean forceLossy)
      throws DicomFileException, IOException
  {
    SeriesHeader seriesHeader = dataset.getSeriesHeader();
    // Images are written in list order, each to its frame number in the file and with the pixel
    // value shift from the header.
    for (ImageId imageId : (List<ImageId>) imageIds) {
      int frameNumber = SeriesHeaderUtils.getFrameNumber(seriesHeader, imageId);
      int shift = SeriesHeaderUtils.getPixelValueShift(seriesHeader, imageId);
      // Forced lossy writes go through the event thread, while plain writes run on the calling
      // thread.
      if (forceLossy)
        writeFrameOnEdt(imageFile, dataset, imageId, frameNumber, shift);
      else
        writeFrame(imageFile, dataset, imageId, frameNumber, shift);
    }
  }

  /**
   * The sample source is asked for as many samples as the pixel file expects.
   */
  static void writeFrame(DicomFile imageFile, ImageDataset dataset, ImageId imageId, int frameNumber, int shift)
      throws DicomFileException, IOException
  {
    SampleSource sampleSource = dataset.getSampleSource(imageId, imageFile.getPixelFile().getNumberOfSamples());

    imageFile.getPixelFile().writeImage(frameNumber, sampleSource, shift);
  }

  private static void writeFrameOnEdt(DicomFile imageFile, ImageDataset dataset, ImageId imageId, int frameNumber, int shift)
      throws DicomFileException, IOException
  {
    // The task stores any failure in this array so it can be rethrown here.
    Exception[] exception = new Exception[1];
    try
    {
      // Blocks until the task has run on the event thread. Interruptions and invocation failures
      // are only logged, and the method then goes on to check the stored exception.
      EventQueueUtilities.invokeAndWaitFromAnyThread(new DicomLoadTask(imageFile, dataset, imageId, frameNumber, shift, exception));
    }
    catch (InterruptedException e)
    {
      Log.exception("Unexpected InterruptedException while writing image to file.", e);
    }
    catch (InvocationTargetException e)
    {
      Log.exception("Unexpected InvocationTargetException while writing image to file.", e);
    }
    // A stored failure that is a DicomFileException, an IOException or a RuntimeException is
    // rethrown with its own type; any other exception is wrapped in a ViewerRuntimeException.
    Exception e = exception[0];
    if (e != null) {
      if ((e instanceof DicomFileException)) {
        throw ((DicomFileException)e);
      }if ((e instanceof IOException)) {
        throw ((IOException)e);
      }if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new ViewerRuntimeException(e);
    }
  }

  /**
   * Images that share a SOP instance UID end up in one group, and so in one output file.
   */
  private static ImageIdMultiMap buildUidMap(ImageDataset dataset) {
    ImageIdMultiMap uidMap = new ImageIdMultiMap();
    for (ImageId imageId : (List<ImageId>)dataset.getImageIds()) {
      uidMap.add(dataset.getSeriesHeader().getImageSopInstanceUid(imageId), imageId);
    }
    return uidMap;
  }

  /**
   * Failures are logged and not rethrown, and the trace message is logged afterwards in either
   * case.
   */
  public static void exportCurrentSeries(ImageView view)
  {
    try {
      exportStudy(view.getContext().getDataSource().getStudy(), new File("/tmp/seriesDump/"));
    } catch (Exception e) {
      Log.exception("Failed to write series ", e);
    }
    Log.trace("Wrote complete series");
  }
}
