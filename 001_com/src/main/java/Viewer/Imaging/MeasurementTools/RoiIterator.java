/*
 * Walks a RoiSource row by row and hands out one RoiChunk per run, using the row as the chunk's y
 * coordinate. The current row's runs wait in pending, and hasNext() is true only while that list
 * is non-empty.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RoiIterator
  implements Iterator
{
  private final ImageId imageId;
  private final RoiSource source;
  private final List pending;
  private int row;
  private int endRow;

  public RoiIterator(ImageId imageId, RoiSource source)
  {
    this.source = source;
    this.imageId = imageId;

    RowRange bounds = this.source.getBounds();
    // Starting one row early and stopping one past getEnd() reads rows getStart() to getEnd()
    // inclusive: bounds 5 to 7 give row 4 and endRow 8, so rows 5, 6 and 7 are queried.
    this.row = (bounds.getStart() - 1);
    this.endRow = (bounds.getEnd() + 1);
    this.pending = new LinkedList();

    advance();
  }

  @Override
  public boolean hasNext()
  {
    return !this.pending.isEmpty();
  }

  @Override
  public Object next()
  {
    RowRange nextRun = (RowRange)this.pending.remove(0);
    // The chunk is built before advance(), because advance() may move row on to the next row.
    RoiChunk chunk = toChunk(nextRun);
    advance();
    return chunk;
  }

  // moves to the next row that has runs, or past the last row
  private void advance() {
    while (this.pending.isEmpty()) {
      this.row += 1;
      if (this.row >= this.endRow) {
        return;
      }
      this.pending.addAll(this.source.getRuns(this.row));
    }
  }

  private RoiChunk toChunk(RowRange run) {
    Point start = new Point(run.getStart(), this.row);
    return new RoiChunk(this.imageId, start, run.getLength());
  }

  @Override
  public void remove()
  {
    throw new UnsupportedOperationException("RoiIterator does not support remove()");
  }
}
