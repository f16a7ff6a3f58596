/*
 * Series header over a chosen slice list, with its own UID and description. getElementValue
 * returns null for tag 464 and delegates every other tag, and getImageFrameNumber returns 0 for
 * any slice.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.FilteredSeriesHeader;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.List;

class SingleFrameDataset extends FilteredSeriesHeader {
	
	public SingleFrameDataset(SeriesHeader header, String seriesUid, String description, List sliceList) {
		super(header, seriesUid, description, sliceList);
	}
	
    @Override
    public Object getElementValue(int slice, int tag) {
		if (tag == 464) {
			return null;
		}
		return super.getElementValue(slice, tag);
	}
    
	@Override
	public int getImageFrameNumber(int slice) throws SeriesHeaderMissingValueException {
		return 0;
	}
}
