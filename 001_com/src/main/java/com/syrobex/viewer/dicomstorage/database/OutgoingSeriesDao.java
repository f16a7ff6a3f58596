/*
 * Persists a queue of outgoing series and their SOP instances in two tables, using named iBATIS
 * statements. Each series row has a state that moves between PENDING, SENDING, IMPORTING and
 * CANCELED through bulk updates. claimNextSeries takes the first due pending series and marks it
 * SENDING inside one transaction. Series objects are converted to and from parameter maps, with
 * the state stored as its name. Each loaded series gets its sent and unsent instance UID lists
 * from two more queries. Saving a series replaces its instance rows entirely. Every transactional
 * method here pairs beginTransaction with endTransaction in a finally block and commits only on
 * its success path.
 */
package com.syrobex.viewer.dicomstorage.database;

import StringUtilities.StringCheck;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OutgoingSeriesDao {
	/**
	 * Names of the two tables; beginTransaction passes the same names to SeriesDatabase as
	 * literals.
	 */
	private static final String SERIES_TABLE = "outgoing_series_table";
	private static final String INSTANCE_TABLE = "outgoing_instance_table";
	/**
	 * Parameter-map keys that the mapped statements read. The methods below use the same strings
	 * as literals, so a change must be made in both places.
	 */
	private static final String SENT_KEY = "Sent";
	private static final String OLD_STATE_KEY = "OldState";
	private static final String NEW_STATE_KEY = "NewState";
	/**
	 * Used by every query and transaction here; the public constructor takes it from
	 * ItemPresentation, and the package-private one accepts it directly.
	 */
	private final SqlMapClient sqlMapClient;

	public OutgoingSeriesDao() {
		this.sqlMapClient = ItemPresentation.getInstance().getSqlMapClient();
	}

	OutgoingSeriesDao(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	/**
	 * Fetches at most one row (offset 0, max 1) of PENDING series, with the current time as the
	 * SendAfter criterion. It marks that series SENDING and saves it, so the claim and the state
	 * change commit together. Returns null when nothing matches; that path skips the commit, but
	 * the finally block still ends the transaction.
	 */
	public OutgoingSeries claimNextSeries() throws DatabaseException {
		final Map criterion = new HashMap();
		criterion.put(OutgoingSeries.State.getName(), OutgoingSeries.PENDING.name());
		criterion.put(OutgoingSeries.SendAfter.getName(), new Date());
		this.validateParams(criterion);
		try {
			this.beginTransaction();
			final List allParams = this.sqlMapClient.queryForList(SqlStatement.FIND_UNSENT_OUTGOING_SERIES.getName(),
					criterion, 0, 1);
			if (allParams.isEmpty()) {
				return null;
			}
			final OutgoingSeries nextSeries = this.loadSeries((Map) allParams.get(0));
			nextSeries.setState(OutgoingSeries.SENDING);
			this.upsertSeries(nextSeries);
			this.commitTransaction();
			return nextSeries;
		} catch (SQLException e) {
			throw new DatabaseException("Error querying for next outgoing series", e);
		} finally {
			this.endTransaction();
		}
	}

	/**
	 * A blank UID returns false with no query; otherwise the method counts PENDING rows for the
	 * UID, and a count of 2 gives true.
	 */
	public boolean hasUnsentSeries(String seriesInstanceUid) throws DatabaseException {
		if (StringCheck.isStringBlank(seriesInstanceUid)) {
			return false;
		}
		final Map params = new HashMap();
		params.put(OutgoingSeries.State.getName(), OutgoingSeries.PENDING.name());
		params.put(DicomAttribute.SeriesInstanceUID.getName(), seriesInstanceUid);
		this.validateParams(params);
		try {
			final int countUnsent = ((Integer) this.sqlMapClient.queryForObject(
					SqlStatement.COUNT_UNSENT_OUTGOING_SERIES_BY_UID.getName(), params)).intValue();
			return countUnsent > 0;
		} catch (SQLException e) {
			throw new DatabaseException("Error counting unsent series by seriesinstance UID " + seriesInstanceUid, e);
		}
	}

	/**
	 * Passes SENDING as the old state and PENDING as the new one, and returns the number of rows
	 * the update changed.
	 */
	public int resetSendingSeries() throws DatabaseException {
		final Map params = new HashMap();
		params.put("NewState", OutgoingSeries.PENDING.name());
		params.put("OldState", OutgoingSeries.SENDING.name());
		this.validateParams(params);
		try {
			this.beginTransaction();
			final int rowsUpdated = this.sqlMapClient.update(
					SqlStatement.UPDATE_OUTGOING_SERIES_STATE_BY_STATE.getName(), params);
			this.commitTransaction();
			return rowsUpdated;
		} catch (SQLException e) {
			throw new DatabaseException("Error reseting " + OutgoingSeries.SENDING + " series", e);
		} finally {
			this.endTransaction();
		}
	}

	/**
	 * An empty list throws IndexOutOfBoundsException before any database work. The whole UID list
	 * goes in as one parameter, with IMPORTING as the old state and PENDING as the new one.
	 */
	public void markSeriesPending(List seriesInstanceUids) throws DatabaseException {
		if (seriesInstanceUids.isEmpty()) {
			throw new IndexOutOfBoundsException("No series instance UIDs given to update");
		}
		DebugManager.getDefault().printTrace(
				"Scheduling " + OutgoingSeries.IMPORTING.name() + " series: " + seriesInstanceUids);
		final Map params = new HashMap();
		params.put("OldState", OutgoingSeries.IMPORTING.name());
		params.put("NewState", OutgoingSeries.PENDING.name());
		params.put(DicomAttribute.SeriesInstanceUID.getName(), seriesInstanceUids);
		this.validateParams(params);
		try {
			this.beginTransaction();
			this.sqlMapClient.update(SqlStatement.UPDATE_OUTGOING_SERIES_STATE_BY_STATE.getName(), params);
			this.commitTransaction();
		} catch (SQLException e) {
			throw new DatabaseException("Error updating " + OutgoingSeries.IMPORTING + " to " + OutgoingSeries.PENDING
					+ " for series instance UIDS: " + seriesInstanceUids, e);
		} finally {
			this.endTransaction();
		}
	}

	/**
	 * Passes PENDING as the old state and CANCELED as the new one, together with the creation
	 * date.
	 */
	public void cancelSeriesCreatedOn(Date creationDate) throws DatabaseException {
		final Map params = new HashMap();
		params.put("NewState", OutgoingSeries.CANCELED.name());
		params.put("OldState", OutgoingSeries.PENDING.name());
		params.put(OutgoingSeries.CreatedOn.getName(), creationDate);
		this.validateParams(params);
		try {
			this.beginTransaction();
			this.sqlMapClient.update(SqlStatement.UPDATE_OUTGOING_SERIES_STATE_BY_CREATED_ON.getName(), params);
			this.commitTransaction();
		} catch (SQLException e) {
			throw new DatabaseException("Error cancelling series by CreatedOn date of " + creationDate, e);
		} finally {
			this.endTransaction();
		}
	}

	/**
	 * Both list queries also load each series' instance lists, through querySeries.
	 */
	public List getAllSeries() throws DatabaseException {
		return this.querySeries(SqlStatement.FIND_ALL_OUTGOING_SERIES, null);
	}

	public List findSeriesByState(OutgoingSeries.StoreState state) throws DatabaseException {
		return this.querySeries(SqlStatement.FIND_OUTGOING_SERIES_BY_STATE, state.name());
	}

	/**
	 * Returns null when no row has this ID; otherwise returns the series with both instance lists
	 * filled.
	 */
	public OutgoingSeries getSeriesById(Integer id) throws DatabaseException {
		try {
			final Map paramMap = (Map) this.sqlMapClient.queryForObject(SqlStatement.GET_OUTGOING_SERIES_BY_ID
					.getName(), id);
			if (paramMap == null) {
				return null;
			}
			final OutgoingSeries series = this.fromParamMap(paramMap);
			this.loadInstanceLists(series);
			return series;
		} catch (SQLException e) {
			throw new DatabaseException("Error reading series " + id, e);
		}
	}

	/**
	 * Costs one query for the series rows plus two per row for instance lists, so three series
	 * take seven queries.
	 */
	private List querySeries(SqlStatement query, Object param) throws DatabaseException {
		try {
			final List paramList = this.sqlMapClient.queryForList(query.getName(), param);
			final List seriesList = new ArrayList();
			for (Object aParamList : paramList) {
				final Map paramMap = (Map) aParamList;
				final OutgoingSeries series = this.loadSeries(paramMap);
				seriesList.add(series);
			}
			return seriesList;
		} catch (SQLException e) {
			throw new DatabaseException("Error reading series " + query.getName(), e);
		}
	}

	private OutgoingSeries loadSeries(Map paramMap) throws SQLException {
		final OutgoingSeries series = this.fromParamMap(paramMap);
		this.loadInstanceLists(series);
		return series;
	}

	/**
	 * The sent and unsent lists are separate queries that differ only in the Sent flag, 1 or 0.
	 */
	private void loadInstanceLists(OutgoingSeries series) throws SQLException {
		series.setProperty(OutgoingSeries.SentSopInstances, this.queryInstances(series, true));
		series.setProperty(OutgoingSeries.UnsentSopInstances, this.queryInstances(series, false));
	}

	private List queryInstances(OutgoingSeries series, boolean sent) throws SQLException {
		final Map params = new HashMap(2);
		params.put(OutgoingSeries.OutgoingSeriesID.getName(), series.getId());
		params.put("Sent", new Integer(sent ? 1 : 0));
		this.validateParams(params);
		return this.sqlMapClient.queryForList(SqlStatement.FIND_OUTGOING_INSTANCES.getName(), params);
	}

	/**
	 * Wraps upsertSeries in its own transaction; claimNextSeries instead calls upsertSeries inside
	 * the transaction it already holds.
	 */
	public void saveSeries(OutgoingSeries series) throws DatabaseException {
		try {
			this.beginTransaction();
			this.upsertSeries(series);
			this.commitTransaction();
		} catch (SQLException e) {
			throw new DatabaseException("Error saving series", e);
		} finally {
			this.endTransaction();
		}
	}

	/**
	 * Sets LastUpdated to the current time before writing and restores the previous value if the
	 * SQL fails, so the object does not show a time that was never stored. A series without an ID
	 * is inserted. A series with an ID is updated, and if no row changed, for example because its
	 * row is gone, it is inserted and given the new ID.
	 */
	private void upsertSeries(OutgoingSeries series) throws SQLException {
		final Date previousLastUpdate = series.getLastUpdated();
		series.setLastUpdated(new Date());
		try {
			final Map paramMap = this.toParamMap(series);
			if (series.getProperty(OutgoingSeries.OutgoingSeriesID) == null || !this.updateSeriesRow(paramMap)) {
				final Object insertedId = this.insertSeriesRow(paramMap);
				series.setProperty(OutgoingSeries.OutgoingSeriesID, insertedId);
			}
		} catch (SQLException e) {
			series.setLastUpdated(previousLastUpdate);
			throw e;
		}
	}

	/**
	 * Rewrites instance rows only when the series row was actually updated; zero changed rows
	 * tells upsertSeries to insert instead.
	 */
	private boolean updateSeriesRow(Map allParams) throws SQLException {
		final int rowsChanged = this.sqlMapClient.update(SqlStatement.UPDATE_OUTGOING_SERIES.getName(), allParams);
		if (rowsChanged > 0) {
			this.saveInstances(allParams, allParams.get(OutgoingSeries.OutgoingSeriesID.getName()));
		}
		return rowsChanged > 0;
	}

	/**
	 * Reads the new ID back with the same parameter map after the insert, then uses it for the
	 * instance rows.
	 */
	private Object insertSeriesRow(Map allParams) throws SQLException {
		this.sqlMapClient.update(SqlStatement.INSERT_OUTGOING_SERIES.getName(), allParams);
		final Object seriesId = this.selectSeriesId(allParams);
		this.saveInstances(allParams, seriesId);
		return seriesId;
	}

	private Object selectSeriesId(Map allParams) throws SQLException {
		return this.sqlMapClient.queryForObject(SqlStatement.GET_OUTGOING_SERIES_ID.getName(), allParams);
	}

	/**
	 * Deletes all instance rows for the series first, then re-inserts the sent and unsent UIDs in
	 * one batch, so the stored rows match the two lists exactly instead of being merged. The
	 * delete runs before startBatch and is not part of the batch.
	 */
	private void saveInstances(Map paramsMap, Object seriesId) throws SQLException {
		this.deleteInstances(seriesId);
		final List sentInstances = (List) paramsMap.get(OutgoingSeries.SentSopInstances.getName());
		final List unsentInstances = (List) paramsMap.get(OutgoingSeries.UnsentSopInstances.getName());
		this.sqlMapClient.startBatch();
		for (String sopInstanceUID : (List<String>) sentInstances) {
			final Map params = this.buildInstanceParams(seriesId, sopInstanceUID, true);
			this.sqlMapClient.update(SqlStatement.INSERT_OUTGOING_INSTANCE.getName(), params);
		}
		for (String sopInstanceUID : (List<String>) unsentInstances) {
			final Map params = this.buildInstanceParams(seriesId, sopInstanceUID, false);
			this.sqlMapClient.update(SqlStatement.INSERT_OUTGOING_INSTANCE.getName(), params);
		}
		this.sqlMapClient.executeBatch();
	}

	private void deleteInstances(Object seriesId) throws SQLException {
		this.sqlMapClient.update(SqlStatement.DELETE_OUTGOING_INSTANCES_BY_SERIES_ID.getName(), seriesId);
	}

	/**
	 * Stores Sent as 1 or 0, the same encoding queryInstances filters on.
	 */
	private Map buildInstanceParams(Object seriesId, String sopInstanceUID, boolean sent) {
		final Map params = new HashMap(3);
		params.put(OutgoingSeries.OutgoingSeriesID.getName(), seriesId);
		params.put(DicomAttribute.SOPInstanceUID.getName(), sopInstanceUID);
		params.put("Sent", sent ? new Integer(1) : new Integer(0));
		return params;
	}

	/**
	 * Within one transaction, looks up every series ID created on the date and deletes each one's
	 * instance rows before its series row.
	 */
	public void deleteSeriesCreatedOn(Date creationDate) throws DatabaseException {
		try {
			this.beginTransaction();
			final List seriesIds = this.sqlMapClient.queryForList(SqlStatement.FIND_OUTGOING_SERIES_ID_BY_CREATED_ON.getName(),
					creationDate);
			for (Object seriesId1 : seriesIds) {
				final Integer seriesId = (Integer) seriesId1;
				this.sqlMapClient.delete(SqlStatement.DELETE_OUTGOING_INSTANCES_BY_SERIES_ID.getName(), seriesId);
				this.sqlMapClient.delete(SqlStatement.DELETE_OUTGOING_SERIES_BY_SERIES_ID.getName(), seriesId);
			}
			this.commitTransaction();
		} catch (SQLException e) {
			throw new DatabaseException("Error deleting series for date: " + creationDate, e);
		} finally {
			this.endTransaction();
		}
	}

	/**
	 * Clears the series rows first, then the instance rows.
	 */
	public void deleteAllSeries() throws DatabaseException {
		try {
			this.sqlMapClient.update(SqlStatement.DELETE_ALL_OUTGOING_SERIES.getName(), null);
			this.sqlMapClient.update(SqlStatement.DELETE_ALL_OUTGOING_INSTANCES.getName(), null);
		} catch (SQLException e) {
			throw new DatabaseException("Error deleting all series", e);
		}
	}

	/**
	 * Rejects keys that are not Strings and values that are ModelProperty objects. This catches a
	 * property object passed where its getName() string belongs; a map keyed by a property object
	 * fails the first check.
	 */
	private void validateParams(Map paramMap) {
		for (Object o : paramMap.entrySet()) {
			final Map.Entry entry = (Map.Entry) o;
			if (!(entry.getKey() instanceof String)) {
				throw new IllegalArgumentException("The keys to parameter maps for SqlMapper have to be Strings.");
			}
			final Object value = entry.getValue();
			if (value instanceof ModelProperty) {
				throw new IllegalArgumentException("ModelProperty objects cannot be parameters for SqlMapper.");
			}
		}
	}

	private void beginTransaction() throws SQLException {
		SeriesDatabase.beginTransaction(this.sqlMapClient, new String[] { "outgoing_series_table", "outgoing_instance_table" },
				true);
	}

	private void commitTransaction() throws SQLException {
		this.sqlMapClient.commitTransaction();
	}

	/**
	 * Runs in every finally block, so a path that returns or throws before commitTransaction ends
	 * the transaction without committing.
	 */
	private void endTransaction() throws DatabaseException {
		SeriesDatabase.endTransaction(this.sqlMapClient);
	}

	/**
	 * Overwrites the converted State with the enum's name, the form that fromParamMap and the
	 * state queries use.
	 */
	private Map toParamMap(OutgoingSeries outgoingSeries) {
		final Map paramMap = DataModelBuilder.convertToMap(outgoingSeries, outgoingSeries.getProperties());
		paramMap.put(OutgoingSeries.State.getName(), outgoingSeries.getState().name());
		return paramMap;
	}

	/**
	 * Removes State from a copy of the property list, so DataModelBuilder does not set the raw
	 * string and the series' own list stays unchanged. The state string is then looked up by name.
	 */
	private OutgoingSeries fromParamMap(Map paramMap) {
		final OutgoingSeries series = new OutgoingSeries();
		final List properties = new ArrayList(series.getProperties());
		properties.remove(OutgoingSeries.State);
		DataModelBuilder.setProperties(series, properties, paramMap);

		final String state = (String) paramMap.get(OutgoingSeries.State.getName());
		series.setState(OutgoingSeries.StoreState.lookup(state));
		return series;
	}
}
