/*
 * Related series request for a teaching case's series UIDs. loadResults keeps only study records
 * that share a series with the case and works on a copy of each, leaving the input records as they
 * were. On each copy it calls removeSeries with the presentation state filter, and keeps the copy
 * only when that call returns true.
 */
package MelvaVo;

import Viewer.TeachingFile.TeachingCaseFilter;
import Viewer.Util.Log;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.patientsearch.client.search.BaseRelatedSeriesRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;

@Deprecated
public class TeachingCaseSearch extends BaseRelatedSeriesRequest {
	/**
	 * One shared filter instance serves every search; it holds no state.
	 */
	private static final Predicate PRESENTATION_STATE_FILTER = new PresentationStateFilter();

	private final TeachingCase teachingCase;

	public TeachingCaseSearch(SearchFormConfig searchFormConfig, TeachingCase teachingCase) {
		super(searchFormConfig, teachingCase.getSeriesUids(), true, Log.getDebug());
		this.teachingCase = teachingCase;
	}

	private boolean matchesTeachingCase(StudyRecord result) {
		return TeachingCaseFilter.hasCommonSeries(result.getSeriesUids(), teachingCase);
	}

	@Override
	protected List loadResults(List seriesList) {
		List finalResults = new ArrayList();

		for (Iterator iterator = seriesList.iterator(); iterator.hasNext();) {
			StudyRecord result = (StudyRecord) iterator.next();
			if (matchesTeachingCase(result)) {
				StudyRecord studyRecord = copyItem(result);
				// A matching record is dropped when removeSeries returns false.
				if (studyRecord.removeSeries(PRESENTATION_STATE_FILTER)) {
					finalResults.add(studyRecord);
				}
			}
		}
		return finalResults;
	}

	/**
	 * The attributes are reused, but each series becomes a new SeriesRecord parented to the copy,
	 * so series removal on the copy does not touch the source record.
	 */
	private StudyRecord copyItem(StudyRecord item) {
		StudyRecord copy = new StudyRecord(item.getAttributes());
		Iterator i = item.getSeries().iterator();
		while (i.hasNext()) {
			SeriesRecord key = (SeriesRecord) i.next();
			copy.addSeries(new SeriesRecord(key.getAttributes(), copy));
		}
		return copy;
	}

}
