/*
 * Holds one series queued for sending to a remote destination as a map-backed data model. It keeps
 * the destination's AE title, host and port, a StoreState, a retry counter, timestamps, and two
 * lists of SOP instance UIDs, split into sent and unsent. Every read and write goes through the
 * overridden getProperty and setProperty. The setter stores list values as private copies, and the
 * getter hands lists out only as read-only views, so callers change a list only by setting a new
 * one. sopInstancesSent moves UIDs from the unsent list to the sent list in one call.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.AeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OutgoingSeries extends MapDataModel {
	
	/**
	 * OutgoingSeriesMapper stores a state as its name() and reads it back through lookup, so
	 * renaming a constant leaves rows already saved unreadable as that state.
	 */
	public static enum StoreState
	{ 
		PENDING, 
		SENDING, 
		SENT, 
		FAILED, 
		CANCELED, 
		IMPORTING;
		
		/**
		 * Finds the StoreState by Name
		 * @param name the state to lookup.
		 * @return An instance of the StoreState or null if it does not exist.
		 */
		public static StoreState lookup(final String name)
		{
			try {
				// valueOf matches the exact constant name, case included, so "SENT" gives SENT
				// while "sent" or an unknown name falls through to null.
				return StoreState.valueOf(name);
			}
			catch (IllegalArgumentException ex) {
				return null;
			}
		}
	};

	/**
	 * Class-level aliases, so callers can write OutgoingSeries.PENDING instead of
	 * OutgoingSeries.StoreState.PENDING.
	 */
	public static final StoreState PENDING = StoreState.PENDING;
	public static final StoreState SENDING = StoreState.SENDING;
	public static final StoreState SENT = StoreState.SENT;
	public static final StoreState FAILED = StoreState.FAILED;
	public static final StoreState CANCELED = StoreState.CANCELED;
	public static final StoreState IMPORTING = StoreState.IMPORTING;
	
	/**
	 * Each property's name string doubles as the key in the parameter and row maps that
	 * OutgoingSeriesMapper builds, so a rename must match the mapped SQL statements.
	 */
	public static final ModelProperty OutgoingSeriesID = new ModelProperty( Integer.class, "OutgoingSeriesID", "Outgoing Series ID" );

	public static final ModelProperty DestinationDescription = new ModelProperty( String.class, "DestinationDescription", "Destination Description" );
	public static final ModelProperty DestinationAeTitle = new ModelProperty( String.class, "DestinationAeTitle", "Destination AE Title" );
	public static final ModelProperty DestinationHost = new ModelProperty( String.class, "DestinationHost", "Destination Host" );
	public static final ModelProperty DestinationPort = new ModelProperty( Integer.class, "DestinationPort", "Destination Port" );
	public static final ModelProperty State = new ModelProperty( StoreState.class, "State", "State" );
	public static final ModelProperty SendAfter = new ModelProperty( Date.class, "SendAfter", "Send After Date" );
	public static final ModelProperty FailedAttempts = new ModelProperty( Integer.class , "FailedAttempts", "Failed Store Attempts");
	public static final ModelProperty LastUpdated = new ModelProperty( Date.class, "LastUpdated", "Last updated" );
	public static final ModelProperty LastError = new ModelProperty( String.class, "LastError", "LastError" );
	/**
	 * Both list properties hold SOP instance UID strings; the mapper casts each element to String
	 * when it writes instance rows.
	 */
	public static final ModelProperty SentSopInstances = new ModelProperty( List.class, "SentSopInstances", "Sent SOP instances" );
	public static final ModelProperty UnsentSopInstances = new ModelProperty( List.class, "UnsentSopInstances", "Unsent SOP instances" );
	
	public static final ModelProperty CreatedBy = new ModelProperty( String.class, "CreatedBy", "Created By" );
	public static final ModelProperty CreatedOn = new ModelProperty( Date.class, "CreatedOn", "Created On" );

	/**
	 * getProperties returns this list, and its order sets the order of toString's lines and of the
	 * properties the mapper converts to and from maps.
	 */
	public static final List PROPERTIES = Collections.unmodifiableList( Arrays.asList( new Object[] {
			OutgoingSeriesID, 
			DicomAttribute.SeriesInstanceUID, 
			DestinationDescription,
			DestinationAeTitle, 
			DestinationHost, 
			DestinationPort, 
			State,
			SendAfter, 
			FailedAttempts,
			LastUpdated,
			LastError,
			SentSopInstances,
			UnsentSopInstances,
			CreatedBy,
			CreatedOn }));
			
			
	public OutgoingSeries()
	{
		// One Date is taken, so SendAfter, LastUpdated and CreatedOn all start at the same instant
		// and a new series is due for sending at once.
		Date now = new Date();
		
		setProperty(OutgoingSeriesID, null);
		setProperty(DicomAttribute.SeriesInstanceUID, "");
		setProperty(DestinationDescription, "");
		setProperty(DestinationAeTitle, "");
		setProperty(DestinationHost, "");
		setProperty(DestinationPort, new Integer(0));
		// New series start as PENDING with zero failed attempts, which is the state
		// reserveNextSeries in the mapper looks for.
		setProperty(State,PENDING);
		setProperty(SendAfter, now);
		setProperty(FailedAttempts, new Integer(0));
		setProperty(LastUpdated, now);
		setProperty(LastError, "");
		setProperty(SentSopInstances, Collections.EMPTY_LIST );
		setProperty(UnsentSopInstances, Collections.EMPTY_LIST );
		setProperty(CreatedBy, "");
		setProperty(CreatedOn, now);
	}
	
	@Override
	public Collection getProperties()
	{
		return PROPERTIES;
	}
	
	@Override
	public Object getProperty( ModelProperty property )
	throws IllegalArgumentException
	{
		// Only properties declared with List.class as their value class are wrapped; a null stored
		// value is returned as null rather than wrapped.
		Object value = super.getProperty(property);

		if( property.getValueClass() == List.class && value != null )
		{
			// The view reflects the stored ArrayList but throws on any change, which is why
			// sopInstancesSent copies before editing.
			return Collections.unmodifiableList( (List)value );
		}
		else
		{
			return value;
		}
	}
	
	@Override
	public void setProperty( ModelProperty property, Object value )
	{
		// Make sure we always copy lists and never reference them.
		if( property.getValueClass() == List.class )
		{
			if( value == null )
			{
				// A null list is stored as the shared empty list, so the list getters never return
				// null after a set.
				super.setProperty(property, Collections.EMPTY_LIST);
			}
			else
			{
				super.setProperty(property, new ArrayList((List)value));
			}
		}
		else
		{
			super.setProperty(property, value);
		}
	}

	public Integer getId()
	{
		return (Integer)getProperty( OutgoingSeriesID );
	}
	
	public String getInstanceUid()
	{
		return (String)getProperty( DicomAttribute.SeriesInstanceUID );
	}
	
	public List getSentSopInstances()
	{
		return (List)getProperty(SentSopInstances);
	}
	
	public void setSentSopInstances( Collection sopInstances )
	{
		// The collection is copied here and then again by setProperty, so the caller's collection
		// is never stored.
		setProperty( SentSopInstances, new ArrayList(sopInstances) );
	}
	
	public List getUnsentSopInstances()
	{
		return (List)getProperty(UnsentSopInstances);
	}
	
	public void setUnsentSopInstances( Collection sopInstances )
	{
		setProperty( UnsentSopInstances, new ArrayList(sopInstances) );
	}

	
	public StoreState getState()
	{
		return (StoreState)getProperty( State );
	}
	
	public void setState( StoreState state )
	{
		setProperty( State, state );
	}
	

	public String getDestinationDescription()
	{
		return (String)getProperty( DestinationDescription );
	}

	
	public String getDestinationAeTitle()
	{
		return (String)getProperty( DestinationAeTitle );
	}

	public String getDestinationHost()
	{
		return (String)getProperty( DestinationHost );
	}

	public int getDestinationPort()
	{
		return ((Integer)getProperty( DestinationPort)).intValue();
	}
	
	public void setLastError( String errorMessage )
	{
		setProperty( LastError, errorMessage );
	} 

	public int getFailedAttempts()
	{
		return ((Integer)getProperty( FailedAttempts )).intValue();
	}
	
	public Date getLastUpdated()
	{
		return (Date)getProperty( LastUpdated );
	}

	public void setLastUpdated( Date lastUpdated )
	{
		setProperty( LastUpdated, lastUpdated );
	}

	public Date getCreatedOn()
	{
		return (Date)getProperty( CreatedOn );
	}

	public void setSendAfter( Date sendAfterDate )
	{
		setProperty( SendAfter, sendAfterDate );
	}
	
	/**
	 * @return true if this series contains SOP Instances
	 */
	public boolean hasSopInstances()
	{
		// True when either list has at least one UID; a series with both lists empty returns
		// false.
		return getUnsentSopInstances().isEmpty() == false || getSentSopInstances().isEmpty() == false;
	}
	
	public void sopInstancesSent( Collection sopInstanceUids )
	{
		// Trace: sent [a], unsent [b, c], argument [b] gives sent [a, b] and unsent [c]. addAll
		// keeps duplicates, so a UID already in the sent list appears twice.
		List allSent = new ArrayList( getSentSopInstances() );
		allSent.addAll( sopInstanceUids );
		setSentSopInstances( allSent );

		List stillUnsent = new ArrayList( getUnsentSopInstances() );
		// removeAll drops every occurrence of each given UID; UIDs not in the unsent list are
		// ignored.
		stillUnsent.removeAll( sopInstanceUids );
		setUnsentSopInstances( stillUnsent );
	}
	
	public void incFailedAttempts()
	{
		// Reads, increments and stores a new Integer, so 2 becomes 3; the stored value must not be
		// null or the unboxing fails.
		int fa = ((Integer)getProperty( FailedAttempts )).intValue();
		fa++;
		setProperty( FailedAttempts, new Integer(fa) );
	}

	public String getDestinationUiString(){
		// Joins title, host and port as "AE@host:104"; getSeriesUiString prefixes the series UID
		// and " to ".
		return getDestinationAeTitle() + "@" + getDestinationHost() + ":" + getDestinationPort();
	}
	
	public String getSeriesUiString(){
		return getInstanceUid() + " to " + getDestinationUiString();
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		for( Iterator iter = PROPERTIES.iterator(); iter.hasNext();) {
            ModelProperty property = (ModelProperty)iter.next();
            // Writes one "Name=value" line per entry of PROPERTIES; list values print through
            // their read-only views.
            buffer.append( property.getName() ).append( "=" ).append( getProperty( property ) ).append( "\n" );
        }
		return buffer.toString(); 
	}
	
	/**
	 * Returns a new AeInfo with the info from the OutgoingSeries.
	 * 
	 * @return A new AeInfo class
	 */
	public AeInfo getAeInfo()
	{
		// The destination fields map one-to-one into the AeInfo arguments, and the last argument
		// is always false.
		return new AeInfo( getDestinationAeTitle(), getDestinationHost(),
				getDestinationPort(), getDestinationDescription(), false);
	}
	
}
