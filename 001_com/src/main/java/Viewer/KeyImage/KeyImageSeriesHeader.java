/*
 * An in-memory series header for a key image series. It holds the patient, date, series and study
 * identifiers, description, series number and an ordered list of KeyImageSnapshots. Image numbers
 * are positions in that list. addImage appends a snapshot and returns the id for its position.
 * getElementValue answers a fixed set of element numbers from the fields, and the copy constructor
 * reads back exactly those numbers. Per-image queries return fixed defaults after checkIndex,
 * apart from the display shutter, which comes from the snapshot.
 */
package Viewer.KeyImage;

import DateUtilities.DateUtilities;

import UserXml.XmlUser;

import Viewer.Util.DicomHelper;

import com.archimed.dicom.DDate;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KeyImageSeriesHeader extends AbstractSeriesHeader {
  public static final String SERIES_DESCRIPTION = "Key Images";
  public static final int DEFAULT_SERIES_NUMBER = 1;
  private final Person patient;
  private final DDate date;
  private final String seriesId;
  private final String studyId;
  private String description;
  private int seriesNumber;
  /**
   * Guarded by the instance lock in every method that reads or changes it.
   */
  private final List images = new ArrayList();

  public KeyImageSeriesHeader(XmlUser user, KeyImageSeriesType type, String description,
      int seriesNumber) {
    // Takes the patient from the user and the date from today. The type's value fills the seriesId
    // slot, and a fresh random UID fills the studyId slot.
    this(DicomHelper.toDicomPerson(user), new DDate(DateUtilities.getDicomDateString(new Date())),
        type.getValue(), description, Uid.getRandomUid(), seriesNumber);
  }

  public KeyImageSeriesHeader(SeriesHeader originalHeader) {
    // Reads the six element numbers that getElementValue answers for these same fields, so a
    // header built from one of these headers copies them one for one. A null series number value
    // would throw on intValue.
    this((Person)originalHeader.getElementValue(0x057F), (DDate)originalHeader
        .getElementValue(0x057D), (String)originalHeader.getElementValue(0x057B),
        (String)originalHeader.getElementValue(0x057C), (String)originalHeader
            .getElementValue(0x1AA), ((Integer)originalHeader.getElementValue(0x1AC))
            .intValue());
  }

  public KeyImageSeriesHeader(Person patient, DDate date, String seriesId, String description,
      String studyId, int seriesNumber) {
    this.patient = patient;
    this.date = date;
    this.seriesId = seriesId;
    this.description = description;
    this.studyId = studyId;
    this.seriesNumber = seriesNumber;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setSeriesNumber(int newSeriesNumber) {
    this.seriesNumber = newSeriesNumber;
  }

  public synchronized ImageId addImage(KeyImageSnapshot image) {
    // The count before appending becomes the new image's number, so the first image gets
    // getImageId(0). Synchronization keeps concurrent adds from receiving the same number.
    int imageNumber = getNumberOfImages();
    this.images.add(image);
    return getImageId(imageNumber);
  }

  /**
   * Dispatches on elementId alone, and groupId does not change the result. Two element numbers
   * both return the description, and any unlisted number returns null.
   */
  public Object getElementValue(int groupId, int elementId) {
    Object value = null;
    switch (elementId) {
      case 0x0051:
        value = Modality.PR.getModalityString();
        break;

      case 0x0061:
        value = this.description;
        break;

      case 0x01A9:
        value = this.getStudyUid();
        break;

      case 0x01AA:
        value = this.studyId;
        break;

      case 0x01AC:
        value = new Integer(this.seriesNumber);
        break;

      case 0x057B:
        value = this.seriesId;
        break;

      case 0x057C:
        value = this.description;
        break;

      case 0x057D:
        value = this.date;
        break;

      case 0x057F:
        value = this.patient;
        break;
    }
    return value;
  }

  /**
   * Takes the study UID from the first snapshot's dataset, or returns "[not set]" while no image
   * has been added.
   */
  private synchronized String getStudyUid() {
    if (this.images.isEmpty()) {
      return "[not set]";
    }
    KeyImageSnapshot image = (KeyImageSnapshot)this.images.get(0);
    return image.getDataset().getSeriesHeader().getStudyInstanceUid();
  }

  public synchronized int getNumberOfImages() {
    return this.images.size();
  }

  public synchronized DisplayShutter getImageDisplayShutter(int imageNumber) {
    // An imageNumber outside the list makes List.get throw IndexOutOfBoundsException.
    KeyImageSnapshot image = (KeyImageSnapshot)this.images.get(imageNumber);
    return image.getShutter();
  }

  public int getImagePixelValueShift(int imageNumber) throws SeriesHeaderMissingValueException {
    checkIndex(imageNumber);
    return 0;
  }

  public int getImageFrameNumber(int imageNumber) throws SeriesHeaderMissingValueException {
    checkIndex(imageNumber);
    return 0;
  }

  public boolean hasImagePercentile(int imageNumber, String percentile) {
    checkIndex(imageNumber);
    return false;
  }

  public double getImagePercentile(int imageNumber, String percentile)
      throws SeriesHeaderMissingValueException {
    checkIndex(imageNumber);
    throw new SeriesHeaderMissingValueException(
        "Percentile values not available from KeyImageEditorSeriesHeader");
  }
}
