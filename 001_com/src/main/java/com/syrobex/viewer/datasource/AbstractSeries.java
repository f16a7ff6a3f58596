/*
 * Holds a series' instance UID and its availability, plus a DataSource that is attached after
 * construction. The constructor rejects an empty UID and turns a null availability into ONLINE.
 * setDataSource rejects null and rejects a second call, so the source stays null until it is
 * assigned once and then never changes.
 */
package com.syrobex.viewer.datasource;

import StringUtilities.StringCheck;

public abstract class AbstractSeries {
  /**
   * Shared availability states. Availability's constructor is package-private, so only code in
   * this package can create further values. Availability does not override equals, so these
   * constants compare by identity.
   */
  public static final Availability OFFLINE = new Availability("OFFLINE");

  public static final Availability ONLINE = new Availability("ONLINE");

  public static final Availability UNAVAILABLE = new Availability("UNAVAILABLE");

  public static final Availability NEARLINE = new Availability("NEARLINE");

  private final String seriesInstanceUid;

  private final Availability availability;

  private DataSource dataSource;

  public AbstractSeries(String seriesInstanceUid) {
    this(seriesInstanceUid, null);
  }

  public AbstractSeries(String seriesInstanceUid, Availability availability) {
    // Checked first so that a blank UID fails with IllegalArgumentException and no object is
    // built.
    if (StringCheck.isStringEmpty(seriesInstanceUid)) {
      throw new IllegalArgumentException("Series instance UID must not be empty");
    }
    this.seriesInstanceUid = seriesInstanceUid;
    if (availability == null) {
      this.availability = ONLINE;
    } else {
      this.availability = availability;
    }
  }

  public String getSeriesInstanceUid() {
    return seriesInstanceUid;
  }

  public DataSource getDataSource() {
    return dataSource;
  }

  public void setDataSource(DataSource dataSource) {
    if (dataSource == null) {
      throw new NullPointerException("DataSource cannot be set to null.");
    }
    if (this.dataSource != null) {
      throw new IllegalStateException("Accidentally set the DataSource twice.");
    }
    this.dataSource = dataSource;
  }

  public final Availability getAvailability() {
    return availability;
  }
}
