package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.Availability;

/**
 * Series location for DICOM servers.
 */
public class PacsSeriesLocation extends AbstractSeries {
  private final String hostName;

  /**
   * Create a new PacsSeriesLocation.
   * @param seriesInstanceUid the SeriesInstanceUID for the series.
   * @param hostName the PACS host name of series
   */
  public PacsSeriesLocation(String seriesInstanceUid, String hostName, Availability availability) {
    super(seriesInstanceUid,availability);
    this.hostName = hostName;

    // Checked after the field is assigned, but an empty host name still throws before the object
    // is ever used.
    if (StringCheck.isStringEmpty(hostName)) {
      throw new IllegalArgumentException("Host name must not be empty");
    }
  }

  public String getHostName() {
    return hostName;
  }

  public String toString() {
    return "PacsSeriesLocation for " + getSeriesInstanceUid() + ": " + hostName;
  }
}
