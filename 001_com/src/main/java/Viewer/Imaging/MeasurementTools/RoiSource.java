package Viewer.Imaging.MeasurementTools;

import java.util.List;

/**
 * A region that can be walked row by row: the rows it covers, and in each row
 * the runs of pixels that belong to it.
 */
public interface RoiSource
{
  /** Rows that contain any of the region. */
  public abstract RowRange getBounds();

  /**
   * Runs of pixels in the given row that belong to the region.
   *
   * @param row pixel row (y coordinate)
   * @return a list of RowRange in x coordinates
   */
  public abstract List getRuns(int row);
}
