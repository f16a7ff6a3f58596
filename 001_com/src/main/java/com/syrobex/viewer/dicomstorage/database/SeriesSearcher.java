/*
 * Runs series searches against a SeriesDatabase that each searcher creates for itself, and offers
 * static lookups by series instance UID. Those helpers build a one-term equality Match on the UID
 * and create a new searcher for each query.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.WrappedDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.File;
import java.util.List;

public class SeriesSearcher implements Cancellable {
	private SeriesDatabase searchEngine = new SeriesDatabase();

	/**
	 * Turns -1 into Integer.MAX_VALUE, while zero and other negatives throw; 20 passes through
	 * unchanged and -5 fails.
	 */
	public List search(Match match, int maxRecords) throws DatabaseException {
		// -1 requests all records
		if (maxRecords <= 0 && maxRecords != -1) {
			throw new IllegalArgumentException("Max results must be > 0");
		}
		return this.searchEngine.searchWithLimit(match, -1 == maxRecords ? Integer.MAX_VALUE : maxRecords);
	}

	public List search(Match match) throws DatabaseException {
		return this.searchEngine.search(match);
	}

	/**
	 * Swallows a DatabaseException and reports it as null.
	 */
	public File getSeriesDirectory(String seriesInstanceUid) {
		try {
			return this.searchEngine.getSeriesDirectory(seriesInstanceUid);
		} catch (DatabaseException e) {
			return null;
		}
	}

	@Override
	public void cancel() {
	}

	/**
	 * True when the UID search returns at least one row.
	 */
	public static boolean hasSeries(String seriesInstanceUID) throws Exception {
		return null != findFirstSeries(seriesInstanceUID);
	}

	private static Match createSeriesMatch(String seriesInstanceUID) {
		final Term term = new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EQUALS, seriesInstanceUID);
		final Clause clause = new Clause();
		clause.addTerm(term);
		final Match match = new Match();
		match.addClause(clause);
		return match;
	}

	public static DataModel findSeriesModel(String seriesInstanceUID) throws Exception {
		final DataModel series = findFirstSeries(seriesInstanceUID);
		if (series == null) {
			return null;
		}
		return attachStudy(series);
	}

	private static DataModel findFirstSeries(String seriesInstanceUID) throws Exception {
		final Match match = createSeriesMatch(seriesInstanceUID);
		final List list = new SeriesSearcher().search(match);
		if (list.size() > 0) {
			return (DataModel) list.get(0);
		}
		return null;
	}

	/**
	 * Reruns the series UID match with a limit of one and throws unless exactly one row comes
	 * back. It then wraps the series and that row in a composite model.
	 */
	private static DataModel attachStudy(DataModel series) throws Exception {
		final Match studyMatch = createSeriesMatch((String) series.getProperty(DicomAttribute.SeriesInstanceUID));
		final List studyList = new SeriesSearcher().search(studyMatch, 1);
		if (studyList.size() != 1) {
			throw new IllegalStateException("Expected to find exactly one study but found: " + studyList.size());
		}
		final CompositeDataModel compositeModel = new CompositeDataModel(series, (DataModel) studyList.get(0));
		return new WrappedDataModel(compositeModel);
	}

}
