/*
 * Layout controller that puts a given list of series UIDs into consecutive viewing-area cells
 * starting at cell 0. Each cell gets a view description that preferences assign to the series'
 * modality. When a multi-frame series arrives later, its remaining frames are spread into the
 * cells that follow it.
 */
package Viewer.Layout;

import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElement;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public class SeriesListLayout extends AbstractLayoutController {

	public SeriesListLayout(ViewingArea viewingArea, LayoutProtocol newDefinition, List seriesUids) {
		super(newDefinition, viewingArea);
		for (int i = 0; i < seriesUids.size(); i++) {
			String seriesUid = (String) seriesUids.get(i);
			SeriesViewDescription viewDescription = resolveSeriesModality(seriesUid);
			// Every cell starts at frame 0 with no persistent image, marked as placed by the
			// system.
			viewingArea.setImage(i, seriesUid, 0, PersistentImageId.NOT_USED, viewDescription, ViewingGridElementContext.SYSTEM);
		}
	}

	private SeriesViewDescription resolveSeriesModality(String seriesUid) {
		SeriesHeader seriesHeader = viewingArea.getSeriesSet().getSeriesHeader(seriesUid);

		SeriesViewDescription viewDescription;
		Modality seriesModality = Modality.UNKNOWN;
		// A UID with no header falls back to the layout for the UNKNOWN modality.
		if (seriesHeader != null) {
			seriesModality = Modality.getInstance(seriesHeader.getSeriesModality());
		}

		// For PR series the layout comes from the owning study's logical modality rather than from
		// PR itself.
		if (seriesModality.equals(Modality.PR)) {
			LogicalModality modality = getLogicalModality(seriesHeader);
			viewDescription = AbstractLayoutController.getFirstLayout(getSession().getPreferences(), modality);
		} else {
			viewDescription = AbstractLayoutController.getModalityLayout(getSession().getPreferences(), seriesModality);
		}

		return viewDescription;
	}

	private LogicalModality getLogicalModality(SeriesHeader seriesHeader) {
		String studyUid = seriesHeader.getStudyInstanceUid();
		LogicalModality modality;
		modality = viewingArea.getSeriesSet().getStudy(studyUid).getLogicalModality();
		return modality;
	}

	@Override
	public void addImage(Series2 series) {
		SeriesViewDescription modalityLayout = AbstractLayoutController.getModalityLayout(getSession().getPreferences(), series.getModality());
		placeRelatedImages(series, modalityLayout);
	}

	@Override
	public void removeImage(Series2 series) {
		boolean refresh = false;
		ViewingGridElement[] elements = viewingArea.getViewingElements();
		// Only the first cell whose series is found decides: it refreshes if that series still has
		// a dataset and otherwise stops without refreshing. Cells with unknown series are skipped.
		for (int i = 0; i < viewingArea.getGridCellCount(); i++) {
			ViewingGridElement element = elements[i];
			Series2 s = viewingArea.getSeriesSet().getSeries(element.getSeriesInstanceUid());
			if (s == null) {
				continue;
			}
			if (!s.hasDataset()) {
				break;
			}
			refresh = true;
			break;
		}
		if (refresh) {
			viewingArea.refreshAll();
		}
	}

	private void placeRelatedImages(Series2 series, SeriesViewDescription viewDescription) {
		String seriesUid = series.getSeriesInstanceUid();
		int numberOfFrames = series.getNumberOfFrames();
		// A single frame already fills its own cell, so there is nothing to spread.
		if (numberOfFrames == 1) {
			return;
		}
		int gridSize = viewingArea.getGridCellCount();
		int index = viewingArea.indexOfSeries(series);
		if (index == -1) {
			return;
		}
		if (viewingArea.getGridElement(index).isPersistentImage()) {
			return;
		}
		// If the next cell already shows the same series, its frames were spread earlier and
		// nothing is placed again; the last cell has no neighbour to check.
		if (index < gridSize - 1) {
			ViewingGridElement nextElement = viewingArea.getGridElement(index + 1);
			String nextElementUid = null;
			if (nextElement != null) {
				nextElementUid = nextElement.getSeriesInstanceUid();
			}
			if (seriesUid.equals(nextElementUid)) {
				return;
			}
		}
		// For example, a 4-frame series in cell 2 puts frames 1, 2 and 3 into cells 3, 4 and 5.
		for (int i = 1; i < numberOfFrames; i++) {
			viewingArea.placeDataset(index + i, new SeriesImageKey(seriesUid, i), viewDescription);
		}
	}
}
