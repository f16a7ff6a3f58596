package MelvaVo;

import com.syrobex.viewer.datasource.AbstractSeries;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Series location for DICOMDIR.
 */
public class DicomDirSeriesLocation extends AbstractSeries {
  private final List files;

  /**
   * Create a new DicomDirSeriesLocation.
   * @param seriesInstanceUid the SeriesInstanceUID for the series in the files.
   * @param files the list of Files for the images in the series
   */
  public DicomDirSeriesLocation(String seriesInstanceUid, List files) {
    super(seriesInstanceUid);
    // The constructor copies the list, so later changes to the caller's list are not seen.
    this.files = new ArrayList(files);
  }

  public List getFiles() {
    // Read-only view of the copy; callers cannot change it.
    return Collections.unmodifiableList(files);
  }

  public String toString() {
    String retval = "DicomDirSeriesLocation for " + getSeriesInstanceUid() + ": ";
    
    // Guards the get(0) below.
    if (files.size() < 1) {
      return retval + "(no files)";
    }

    String firstFileName = ((File) files.get(0)).toString();
    int numOtherNames = files.size() - 1;
    return retval + firstFileName + " and " + numOtherNames + " others";
  }
}
