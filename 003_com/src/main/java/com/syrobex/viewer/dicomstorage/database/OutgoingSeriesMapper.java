/*
 * Reads and writes OutgoingSeries objects through an iBATIS SqlMapClient, using mapped statements
 * named by SqlMapEnum. Each series is one row, and each of its SOP instance UIDs is a row in an
 * instance table with a Sent flag of 1 or 0. Every read first turns a row map into an
 * OutgoingSeries with convertFromMap, then runs two queries to fill the sent and unsent lists.
 * Writes go through privateSave: it tries an update, falls back to an insert, and rewrites all
 * instance rows. Methods that open a transaction commit it on success and call endTransaction in
 * finally. reserveNextSeries claims one due PENDING series by marking it SENDING, and
 * resetSendingSeries puts every SENDING series back to PENDING.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the SqlMapClient, so every call reaches the database directly.
 */
public class OutgoingSeriesMapper {

	private static final String OUTGOING_SERIES_TABLE = "outgoing_series_table";
	private static final String OUTGOING_INSTANCE_TABLE = "outgoing_instance_table";

	private static final String SENT_COLUMN = "Sent";
	private static final String PARAM_OLD_STATE = "OldState";
	private static final String PARAM_NEW_STATE = "NewState";

	/**
	 * Comes from the shared configuration in the public constructor, or from the caller in the
	 * package-private one.
	 */
	private final SqlMapClient mSqlMap;

	public OutgoingSeriesMapper()
	{
		mSqlMap = DicomStorageDatabaseConfiguration.getInstance().getSqlMap();
	}

	OutgoingSeriesMapper( final SqlMapClient sqlMap )
	{
		mSqlMap = sqlMap;
	}


	public OutgoingSeries reserveNextSeries()
	throws DicomStorageMapperException
	{
		HashMap params = new HashMap();
		params.put( OutgoingSeries.State.getName(), OutgoingSeries.PENDING.name() );
		params.put( OutgoingSeries.SendAfter.getName(), new Date() );
		checkParams( params );

		try
		{
			startTransaction();
			// Skip 0 and max 1 limit the result to at most one row among the PENDING series whose
			// SendAfter is compared against the current time.
			List list = mSqlMap.queryForList( SqlMapEnum.FIND_UNSENT_OUTGOING_SERIES.getName(), params, 0, 1 );
			if( list.isEmpty() )
			{
				// Returning here skips the commit, but the finally block still runs
				// endTransaction.
				return null;
			}
			else
			{
				OutgoingSeries series = convertAndFillOutgoingSeries( (Map)(list.get(0)) );
				// The state change is saved inside the same transaction as the query, so the find
				// and the move to SENDING commit together.
				series.setState( OutgoingSeries.SENDING );
				privateSave( series );
				commitTransaction();
				return series;
			}
		}
		catch( SQLException ex )
		{
			throw new DicomStorageMapperException( "Error querying for next outgoing series", ex );
		}
		finally
		{
			endTransaction();
		}
	}


	/**
	 * Checks whether a pending outgoing series exists for the given
	 * series instance UID.
	 * 
	 * @param seriesInstanceUID The series UID
	 * @return true if the series is pending, false otherwise
	 * @throws DicomStorageMapperException If there is an runtime error when trying
	 * to count the pending series
	 */
	public boolean isSeriesInstanceUidPending( String seriesInstanceUID )
	throws DicomStorageMapperException
	{
		// A blank UID answers false without a query.
		if( StringCheck.isStringBlank(seriesInstanceUID) )
		{
			return false;
		}
		
		HashMap params = new HashMap();
		params.put( OutgoingSeries.State.getName(), OutgoingSeries.PENDING.name() );
		params.put( DicomAttribute.SeriesInstanceUID.getName(), seriesInstanceUID );
		checkParams( params );

		try
		{
			// The count query yields an Integer; any count above zero means at least one PENDING
			// series with this UID exists.
			return ((Integer)(mSqlMap.queryForObject( SqlMapEnum.COUNT_UNSENT_OUTGOING_SERIES_BY_UID.getName(),
					params))).intValue() > 0;
		}
		catch( SQLException ex ) {
			throw new DicomStorageMapperException(
					"Error counting unsent series by seriesinstance UID " + seriesInstanceUID, ex );
		}
	}


	public int resetSendingSeries()
	throws DicomStorageMapperException
	{
		HashMap params = new HashMap();
		params.put( PARAM_NEW_STATE, OutgoingSeries.PENDING.name() );
		params.put( PARAM_OLD_STATE, OutgoingSeries.SENDING.name() );
		checkParams( params );

		try
		{
			startTransaction();
			// Returns the number of series rows whose state went from SENDING to PENDING, as
			// reported by the update.
			int count = mSqlMap.update(
					SqlMapEnum.UPDATE_OUTGOING_SERIES_STATE_BY_STATE.getName(), params );
			commitTransaction();
			return count;
		}
		catch( SQLException ex )
		{
			throw new DicomStorageMapperException( "Error reseting " + OutgoingSeries.SENDING +
					" series", ex );
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * Moves the given series from importing to pending.
	 * 
	 * @param seriesInstanceUIDs
	 * @throws DicomStorageMapperException
	 */
	public void scheduleImportedSeries( List seriesInstanceUIDs )
	throws DicomStorageMapperException
	{
		// An empty list is rejected before any logging or database work, with an
		// IndexOutOfBoundsException rather than the checked mapper exception.
		if( seriesInstanceUIDs.isEmpty() )
		{
			throw new IndexOutOfBoundsException("No series instance UIDs given to update");
		}

		DebugManager.getDefault().printTrace("Scheduling " + OutgoingSeries.IMPORTING.name() +
				" series: " + seriesInstanceUIDs );

		HashMap params = new HashMap();
		params.put( PARAM_OLD_STATE, OutgoingSeries.IMPORTING.name() );
		params.put( PARAM_NEW_STATE, OutgoingSeries.PENDING.name() );
		// The whole UID list goes in as one parameter to the same state-by-state statement that
		// resetSendingSeries uses.
		params.put( DicomAttribute.SeriesInstanceUID.getName(), seriesInstanceUIDs );
		checkParams( params );

		try
		{
			startTransaction();
			mSqlMap.update(
					SqlMapEnum.UPDATE_OUTGOING_SERIES_STATE_BY_STATE.getName(), params );
			commitTransaction();
		}
		catch( SQLException ex )
		{
			throw new DicomStorageMapperException( "Error updating " + OutgoingSeries.IMPORTING +
					" to "+ OutgoingSeries.PENDING + " for series instance UIDS: " +
					seriesInstanceUIDs, ex );
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * Cancels all pending series in a batch
	 * @param createdOnDate
	 * @throws DicomStorageMapperException
	 */
	public void cancelByBatch( Date createdOnDate )
	throws DicomStorageMapperException
	{
		HashMap params = new HashMap();
		params.put( PARAM_NEW_STATE, OutgoingSeries.CANCELED.name() );
		// Only series still PENDING with the given CreatedOn value become CANCELED; other states
		// are left alone.
		params.put( PARAM_OLD_STATE, OutgoingSeries.PENDING.name() );
		params.put( OutgoingSeries.CreatedOn.getName(), createdOnDate );
		checkParams( params );

		try
		{
			startTransaction();
			mSqlMap.update( 
					SqlMapEnum.UPDATE_OUTGOING_SERIES_STATE_BY_CREATED_ON.getName(),
					params );
			commitTransaction();
		}
		catch( SQLException ex )
		{
			throw new DicomStorageMapperException( "Error cancelling series by CreatedOn date of "
					+ createdOnDate, ex );
		}
		finally
		{
			endTransaction();
		}
	}

	public List findAll()
	throws DicomStorageMapperException
	{
		return find( SqlMapEnum.FIND_ALL_OUTGOING_SERIES, null );
	}

	public List findByState( OutgoingSeries.StoreState state )
	throws DicomStorageMapperException
	{
		// The state's name() is the sole query parameter, matching how convertToMap stores states.
		return find( SqlMapEnum.FIND_OUTGOING_SERIES_BY_STATE, state.name() );
	}

	public OutgoingSeries getSeries( Integer seriesId )
	throws DicomStorageMapperException
	{
		try
		{
			Map rInfo = (Map)mSqlMap.queryForObject( SqlMapEnum.GET_OUTGOING_SERIES_BY_ID.getName(), seriesId);
			// No matching row gives null instead of an exception.
			if (rInfo == null)
				return null;
			OutgoingSeries series = convertFromMap(rInfo);
			fillSopInstances(series);
			return series;
		}
		catch( SQLException ex )
		{
			throw new DicomStorageMapperException( "Error reading series " + seriesId, ex );
		}
	}

	private List find( SqlMapEnum sme, Object param )
	throws DicomStorageMapperException
	{
		try
		{
			// Each row becomes one series plus two instance queries, so three rows cost seven
			// queries in total.
			List list = mSqlMap.queryForList( sme.getName(), param );
			List series = new ArrayList();
			for( Iterator iter = list.iterator(); iter.hasNext(); )
			{
				series.add( convertAndFillOutgoingSeries( (Map)iter.next() ) );
			}
			return series;
		}
		catch( SQLException ex )
		{
			throw new DicomStorageMapperException( "Error reading series " + sme.getName(), ex );
		}
	}

	private OutgoingSeries convertAndFillOutgoingSeries( Map rInfo )
	throws SQLException
	{
		OutgoingSeries series = convertFromMap( rInfo );
		fillSopInstances( series );
		return series;
	}

	/**
	 * Fills the series with all the sent and unsent Sops related to the series.
	 * @param series The series to fill
	 * @throws SQLException
	 */
	private void fillSopInstances( OutgoingSeries series )
	throws SQLException
	{
		// setProperty copies the query results, so the series does not hold the lists returned by
		// iBATIS.
		series.setProperty( OutgoingSeries.SentSopInstances, findSopInstances(series,true));
		series.setProperty( OutgoingSeries.UnsentSopInstances, findSopInstances(series,false));
	}

	private List findSopInstances( OutgoingSeries series, boolean sentFlag )
	throws SQLException
	{
		HashMap params = new HashMap(2);
		params.put( OutgoingSeries.OutgoingSeriesID.getName(), series.getId() );
		// Sent is encoded as 1 and unsent as 0, the same encoding createInsertInstanceMap writes.
		params.put( SENT_COLUMN, new Integer(sentFlag ? 1 : 0));
		checkParams( params );

		return mSqlMap.queryForList( SqlMapEnum.FIND_OUTGOING_INSTANCES.getName(), params );
	}

	/**
	 * This saves the series and all its SopInstances, updating the LastUpdate field.
	 * @param series series to save
	 * @throws DicomStorageMapperException
	 */
	public void save(OutgoingSeries series)
	throws DicomStorageMapperException
	{
		try
		{
			startTransaction();
			// Opens its own transaction; reserveNextSeries calls privateSave directly because it
			// already holds one.
			privateSave(series);
			commitTransaction();
		}
		catch (SQLException ex) {
			throw new DicomStorageMapperException("Error saving series", ex);
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * This is used inside a scope of a transaction already.
	 * This saves the series and all its SopInstances, updating the LastUpdate field.
	 * If the series is newly inserted, the OutgoingSeriesID of the given series is set.
	 * @param series series to save
	 * @throws SQLException
	 */
	private void privateSave(OutgoingSeries series)
	throws SQLException
	{
        Date origLastUpdated = series.getLastUpdated();
		// The new timestamp is set before convertToMap, so it is the value written to the row.
		series.setLastUpdated( new Date() );
        try
		{
            Map rInfo = convertToMap(series);
            Object id = series.getProperty( OutgoingSeries.OutgoingSeriesID );
            // An existing id tries an update first. A null id, or an update that touched no row,
            // falls back to insert. Example: id 42 whose row was deleted gets inserted and
            // receives a newly queried id.
            if (id == null || !updateSeries(rInfo))
				{
                id = insertSeries(rInfo);
                series.setProperty( OutgoingSeries.OutgoingSeriesID, id );
			}
        } catch (SQLException e) {
            // The in-memory series gets its old timestamp back so it does not show a save that did
            // not happen.
            series.setLastUpdated( origLastUpdated ); // Don't leave auto generated LastUpdated value.
            throw e;
		}
	}

    // Update series returns true if a row was updated
	private boolean updateSeries( Map rSeriesInfo )
	throws SQLException
	{
		int updateCount = mSqlMap.update( SqlMapEnum.UPDATE_OUTGOING_SERIES.getName(), rSeriesInfo );
		if (updateCount > 0) {
			// Instance rows are rewritten only when the series row exists, so they are never
			// written for an id that has no series row.
			insertOutgoingInstances(rSeriesInfo, rSeriesInfo.get( OutgoingSeries.OutgoingSeriesID.getName() ));
		}
		return updateCount > 0;
	}

    // Insert series returns new series id
	private Object insertSeries(Map parameterMap)
	throws SQLException
	{
		mSqlMap.update( SqlMapEnum.INSERT_OUTGOING_SERIES.getName(), parameterMap );
		// The new id is fetched by a separate query that reuses the same parameter map.
		Object id = getOutgoingSeriesId(parameterMap);
		insertOutgoingInstances(parameterMap, id);
        return id;
	}

	private Object getOutgoingSeriesId( Map parameterMap )
	throws SQLException
	{
        return mSqlMap.queryForObject( SqlMapEnum.GET_OUTGOING_SERIES_ID.getName(), parameterMap );
	}

	private void insertOutgoingInstances(final Map rSeriesInfo, final Object pId )
	throws SQLException
	{
		// Deleting first makes the instance rows match the current lists exactly. With both lists
		// empty, the series is left with no instance rows.
		deleteOutgoingInstances(pId);

		final List sentSops = (List)rSeriesInfo.get( OutgoingSeries.SentSopInstances.getName() );
		final List unsentSops = (List)rSeriesInfo.get( OutgoingSeries.UnsentSopInstances.getName() );
		// All sent rows and then all unsent rows are queued and sent to the database in one
		// executeBatch call.
		mSqlMap.startBatch();
		for( Iterator iter = sentSops.iterator(); iter.hasNext(); )
		{
			mSqlMap.update( SqlMapEnum.INSERT_OUTGOING_INSTANCE.getName(),
					createInsertInstanceMap( pId, (String)iter.next(), true ));
		}
		for( Iterator iter = unsentSops.iterator(); iter.hasNext(); )
		{
			mSqlMap.update(SqlMapEnum.INSERT_OUTGOING_INSTANCE.getName(),
					createInsertInstanceMap(pId, (String)iter.next(), false ));
		}
		mSqlMap.executeBatch();
	}
	
	/**
	 * Creates a new instance of a Map
	 * @param pId The ID of the series that SOP is attached too
	 * @param sopInstanceUid the SOP Instance UID
	 * @param sentFlag Flag to tell if the SOP is sent or not
	 * @return the map of the SOP pool to get inserted later
	 */
	private Map createInsertInstanceMap( Object pId, String sopInstanceUid, boolean sentFlag )
	{
		HashMap params = new HashMap(3);
		params.put( OutgoingSeries.OutgoingSeriesID.getName(), pId );
		params.put( DicomAttribute.SOPInstanceUID.getName(), sopInstanceUid );
		params.put( SENT_COLUMN, sentFlag ? new Integer(1) : new Integer(0));
		return params;
	}


	/*
	 * The following are for deleting outgoing series. For each series the
	 * instances are deleted before the series itself.
	 */
	public void deleteByBatch( Date createdOnDate )
	throws DicomStorageMapperException
	{
		try
		{
			startTransaction();
			// The ids are read inside the same transaction as the deletes, and every delete
			// commits in the single commit below.
			List idList = mSqlMap.queryForList(
					SqlMapEnum.FIND_OUTGOING_SERIES_ID_BY_CREATED_ON.getName(), createdOnDate );
			for( Iterator iter = idList.iterator(); iter.hasNext(); )
			{
				Integer id = (Integer)iter.next();
				mSqlMap.delete( SqlMapEnum.DELETE_OUTGOING_INSTANCES_BY_SERIES_ID.getName(), id );
				mSqlMap.delete( SqlMapEnum.DELETE_OUTGOING_SERIES_BY_SERIES_ID.getName(), id );
			}
			commitTransaction();
		}
		catch( SQLException ex )
		{
			throw new DicomStorageMapperException( "Error deleting series for date: " + createdOnDate, ex );
		}
		finally
		{
			endTransaction();
		}
	}
	
	public void deleteAll()
	throws DicomStorageMapperException
	{
		try 
		{
			// Runs without a transaction, so the two statements take effect separately and series
			// rows are removed before instance rows.
			mSqlMap.update( SqlMapEnum.DELETE_ALL_OUTGOING_SERIES.getName(), null );
			mSqlMap.update( SqlMapEnum.DELETE_ALL_OUTGOING_INSTANCES.getName(), null );
		} 
		catch ( SQLException ex ) 
		{
			throw new DicomStorageMapperException( "Error deleting all series", ex );
		}
	}
	
	private void deleteOutgoingInstances( Object id )
	throws SQLException
	{
		mSqlMap.update( SqlMapEnum.DELETE_OUTGOING_INSTANCES_BY_SERIES_ID.getName(), id );
	}

	/**
	 * Only checks the map. Keys must be strings, and a value that is a ModelProperty itself,
	 * instead of its name, is rejected with IllegalArgumentException.
	 */
	private void checkParams( Map params )
	{
		for( Iterator iter = params.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			if (!(entry.getKey() instanceof String))
				throw new IllegalArgumentException("The keys to parameter maps for SqlMapper have to be Strings.");
			if (entry.getValue() instanceof ModelProperty)
				throw new IllegalArgumentException("ModelProperty objects cannot be parameters for SqlMapper.");
		}
	}

	private void startTransaction()
	throws SQLException
	{
		// Passes both table names and true to DicomStorageMapper, so every transaction here covers
		// the series and instance tables together.
		DicomStorageMapper.startTransaction( mSqlMap, new String[] { OUTGOING_SERIES_TABLE, OUTGOING_INSTANCE_TABLE }, true );
	}
	private void commitTransaction()
	throws SQLException
	{
		mSqlMap.commitTransaction();
	}
	private void endTransaction()
	throws DicomStorageMapperException
	{
		DicomStorageMapper.endTransaction( mSqlMap );
	}

	private Map convertToMap( OutgoingSeries rSeries )
	{
		Map rMap = DataModelBuilder.convertToMap( rSeries, rSeries.getProperties() );
		// Overwrites the State entry with the enum's name, so the database holds strings such as
		// "PENDING".
		rMap.put( OutgoingSeries.State.getName(), rSeries.getState().name() );
		return rMap;
	}

	private OutgoingSeries convertFromMap( Map rInfo )
	{
		OutgoingSeries rSeries = new OutgoingSeries();
		List rProperties = new ArrayList( rSeries.getProperties() );
		// State is left out of the generic copy and set afterwards from its stored name. An
		// unknown name such as "FOO" makes lookup return null, so the series gets a null state.
		rProperties.remove( OutgoingSeries.State );
		DataModelBuilder.setProperties( rSeries, rProperties, rInfo );
		rSeries.setState( OutgoingSeries.StoreState.lookup( ( String ) rInfo.get( OutgoingSeries.State.getName() ) ) );
		return rSeries;
	}
	
}
