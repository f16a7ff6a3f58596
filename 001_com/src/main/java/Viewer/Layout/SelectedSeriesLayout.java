/*
 * Layout controller that fills viewing-area cells from a chosen set of series UIDs. When a series
 * arrives for the presentation study, that study's chosen series are matched to the first-study
 * grid entries. When it belongs to the secondary study, all of that study's series go to the
 * second-study entries. Removal refreshes the whole area.
 */
package Viewer.Layout;

import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectedSeriesLayout extends AbstractLayoutController {

	private Set seriesUids;

	public SelectedSeriesLayout(ViewingArea viewingArea, LayoutProtocol newDefinition, List seriesUids) {
		super(newDefinition, viewingArea);
		sequence.reorderSeriesMatches();
		// Copied into a set, so each contains check in getLayoutState is a hash lookup and
		// duplicate UIDs collapse.
		this.seriesUids = new HashSet(seriesUids);
	}

	@Override
	public void addImage(Series2 series) {
		if (series.getStudy() == getPresentationContext()) {
			applyImages(getLayoutState(), false);
		}
		if (series.getStudy() == getSecondaryContext()) {
			applyImages(initViewingArea(), true);
		}
	}

	private List getLayoutState() {
		List seriesList = new ArrayList(seriesUids.size());
		for (Series2 series : (List<Series2>) getPresentationContext().getSeriesList()) {
			if (seriesUids.contains(series.getSeriesInstanceUid())) {
				seriesList.add(series);
			}
		}
		return seriesList;
	}

	private List initViewingArea() {
		if (getSecondaryContext() == null) {
			return null;
		}
		return getSecondaryContext().getSeriesList();
	}

	private void applyImages(List seriesList, boolean secondStudy) {
		// A null list comes from initViewingArea when there is no secondary study, and then
		// nothing is placed.
		if (seriesList == null) {
			return;
		}
		SeriesImageKey[] seriesImages = buildSlotImages(seriesList, (secondStudy ? 1 : 0));
		List layoutlist = sequence.getGridEntries();
		for (int i = 0; i < sequence.getGridSize(); i++) {
			LayoutEntry layoutInfo = (LayoutEntry) layoutlist.get(i);
			// Only entries for the requested study are filled, each with the image chosen for its
			// series match index; entries with no image are left as they are.
			if (layoutInfo.isSecondStudy() == secondStudy) {
				SeriesImageKey seriesKey = seriesImages[layoutInfo.getSeriesMatchIndex()];
				if (seriesKey != null) {
					viewingArea.placeDataset(i, seriesKey, layoutInfo.getViewDescription());
				}
			}
		}
	}

	private SeriesImageKey[] buildSlotImages(List seriesList, int secondStudy) {
		SeriesImageKey[] seriesImages = new SeriesImageKey[sequence.getSeriesMatchCount()];
		for (Series2 series : (List<Series2>) seriesList) {
			// Skips a series without a dataset; later series in the list are still considered.
			if (!series.hasDataset()) {
				continue;
			}
			for (int frameIndex = 0; frameIndex < series.getNumberOfFrames(); frameIndex++) {
				ImageDataset frame = series.getFrame(frameIndex);
				int matchIndex = 0;
				// Searches match slots from matchIndex on and stops when none is left. A slot that
				// is already filled is skipped by searching again one past it, so each slot keeps
				// the first frame that matched it and a frame lands in at most one slot.
				while ((matchIndex = sequence.findFirstMatch(matchIndex, frame, secondStudy)) >= 0) {
					if (seriesImages[matchIndex] != null) {
						matchIndex++;
						continue;
					}
					seriesImages[matchIndex] = new SeriesImageKey(frame);
					break;
				}
			}
		}
		return seriesImages;
	}

	@Override
	public void removeImage(Series2 series) {
		viewingArea.refreshAll();
	}

	@Override
	protected boolean isSyncEnabled() {
		return true;
	}

}
