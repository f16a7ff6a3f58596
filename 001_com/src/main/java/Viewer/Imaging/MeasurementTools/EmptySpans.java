package Viewer.Imaging.MeasurementTools;

import java.util.Collections;
import java.util.List;

/**
 * Region with no pixels: every row has no runs, and its bounds run from 0 to -1, ending before
 * they start.
 */
class EmptySpans implements RoiSource 
{
	@Override
	public List getRuns(int y) 
	{
		return Collections.EMPTY_LIST;
	}

	@Override
	public RowRange getBounds()
	{
		return new RowRange(0, -1);
	}
}
