/*
 * Supplies the key images for a report on one study. At construction it keeps the study's
 * accession number and filters the study's series down to presentation-state series whose header
 * marks them as key image series. The count queries return zero for any other accession number.
 * The index-based getters instead throw, checking the accession number, then the series index,
 * then the image index. Image counts and images come from each series' first frame, and rendering
 * uses the viewing area and image factory held since construction.
 */
package MelvaVo;

import DrariNix.Export.PrintableLogoImageProvider;

import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.KeyImage.KeyImageSeriesType;

import com.syrobex.lib.dicomtools.Modality;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyImageReportProvider extends PrintableLogoImageProvider {
   private ViewingAreaImageFactory studyViewer;
   private ViewingArea viewingArea;
   /**
    * Key image series chosen by collectKeyImageSeries, in the study's series order; their
    * positions are the seriesIndex values the getters accept. The shown class assigns this list
    * only in the constructor.
    */
   private List keyImageSeries;
   /**
    * Accession number of the study given at construction. Every public method compares its
    * argument against it with equals, so a null argument throws NullPointerException.
    */
   String accessionNumber;
   public static final String INVALID_ACCESSION_MESSAGE = "Invalid Study Accession Number: ";

   public KeyImageReportProvider(URL reportUrl, Study2 study, ViewingAreaImageFactory studyViewer, ViewingArea dicomViewer) {
      super(reportUrl);
      this.studyViewer = studyViewer;
      this.viewingArea = dicomViewer;
      this.accessionNumber = study.getAccessionNumber();
      this.keyImageSeries = collectKeyImageSeries(study);
   }

   /**
    * Sums the frame-0 image counts of all key image series; for example, series with 3 and 5
    * images give 8. A different accession number gives 0 rather than an error.
    */
   public int getKeyImageCount(String accessionNumber) {
      if (!accessionNumber.equals(this.accessionNumber)) {
         return (0);
      }

      int keyImagesCount = 0;
      Iterator seriesIterator = this.keyImageSeries.iterator();
      while (seriesIterator.hasNext()) {
         final Series2 series2 = (Series2) seriesIterator.next();
         keyImagesCount += series2.getFrame(0).getImageCount();
      }

      return (keyImagesCount);
   }

   public int getKeyImageSeriesCount(String accessionNumber) {
      if (!accessionNumber.equals(this.accessionNumber)) {
         return (0);
      }
      return (this.keyImageSeries.size());
   }

   /**
    * Unlike the count methods, this throws IllegalArgumentException for a wrong accession number
    * and IndexOutOfBoundsException for a series index outside 0 to size-1.
    */
   public int getImageCountInKeyImageSeries(String accessionNumber, int seriesIndex) {
      checkAccessionNumber(accessionNumber);
      checkSeriesIndex(seriesIndex);

      return (((Series2) this.keyImageSeries.get(seriesIndex)).getFrame(0).getImageCount());
   }

   public Image getKeyImage(String accessionNumber, int seriesIndex, int imageIndex, int imageWidth, int imageHeight) {
      checkAccessionNumber(accessionNumber);
      checkSeriesIndex(seriesIndex);
      Series2 series = (Series2) this.keyImageSeries.get(seriesIndex);

      // Valid image indices run from 0 to count-1. With 4 images, index 4 is rejected and the
      // message names the range 0 to 3.
      if ((imageIndex < 0) || (imageIndex >= series.getFrame(0).getImageCount())) {
         throw new IndexOutOfBoundsException("Image Index " + imageIndex + " is out of valid range ( 0 to " + (series.getFrame(0).getImageCount() - 1) +
                 " )");
      }
      return (renderKeyImage(series, imageIndex, imageWidth, imageHeight));
   }

   private List collectKeyImageSeries(Study2 study) {
      List keyImageSeries = new ArrayList();
      Iterator seriesIterator = study.getSeriesList().iterator();

      while (seriesIterator.hasNext()) {
         final Series2 series2 = (Series2) seriesIterator.next();

         // Only PR series that have a dataset and are not loadable qualify; every other series is
         // skipped before its header is read.
         boolean isValidPRSeries = (series2.getModality() == Modality.PR) && series2.hasDataset() && !series2.isLoadable();
         if (isValidPRSeries == false) {
            continue;
         }

         // The series type is read from header element (0, 1403) and must equal the KEY_IMAGES
         // value exactly. Because equals is called on the constant, a null type is simply not
         // matched.
         String seriesType = series2.getSeriesHeader().getElementUiString(0, 1403);
         if (KeyImageSeriesType.KEY_IMAGES.getValue().equals(seriesType)) {
            keyImageSeries.add(series2);
         }
      }
      return (keyImageSeries);
   }

   private Image renderKeyImage(Series2 series, int imageIndex, int imageWidth, int imageHeight) {
      // The cast requires frame 0 of a key image series to be a KeyImageSeries; otherwise a
      // ClassCastException is thrown.
      return ViewerUtilities.createKeyImage((Viewer.KeyImage.KeyImageSeries) series.getFrame(0), viewingArea, studyViewer, imageIndex, imageWidth, imageHeight);
   }

   private void checkAccessionNumber(String accessionNumber) {
      if (!accessionNumber.equals(this.accessionNumber)) {
         throw new IllegalArgumentException(INVALID_ACCESSION_MESSAGE + accessionNumber);
      }
   }

   private void checkSeriesIndex(int seriesIndex) {
      // When the list is empty, every index fails, and the message reads "0 to -1".
      if ((seriesIndex < 0) || (seriesIndex >= this.keyImageSeries.size())) {
         throw new IndexOutOfBoundsException("Series Index " + seriesIndex + " is out of valid range ( 0 to " + (this.keyImageSeries.size() - 1) + " )");
      }
   }
}
