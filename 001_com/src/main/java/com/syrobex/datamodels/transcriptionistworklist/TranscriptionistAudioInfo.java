/*
 * Describes a recording through two map-backed properties, the recorder's name and the recording
 * date, declared as static instances of a nested property type. getProperties asks the base
 * registry for every property of that nested type. replicate builds a fresh instance and copies
 * both values, the date through a shared replication helper.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

public class TranscriptionistAudioInfo extends com.syrobex.datamodels.MapDataModel implements com.syrobex.datamodels.ReplicableDataModel
{

	public TranscriptionistAudioInfo()
	{
	}

	/**
	 * The name of the Person who recorded this data
	 */
	public static final AudioInfoProperty RecordedBy = new AudioInfoProperty(java.lang.String.class, "RecordedBy", "Recorded By");

	/**
	 * The date the associated data was recorded
	 */
	public static final AudioInfoProperty RecordingDate = new AudioInfoProperty(java.util.Date.class, "RecordingDate", "Recording Date");

	public Collection getProperties()
	{
		return AudioInfoProperty.getAll();
	}

	public void setProperty(com.syrobex.datamodels.ModelProperty property,
			Object value) throws IllegalArgumentException {
		// Only forwards to the base map model; the override adds no checks of its own.
		super.setProperty(property, value);
	}

	public TranscriptionistAudioInfo replicate()
	{
		TranscriptionistAudioInfo replica = new TranscriptionistAudioInfo();
		// The name value is passed straight through, so the replica holds the same String
		// reference.
		replica.setProperty(RecordedBy, getProperty(RecordedBy));
		// The date goes through the shared date helper rather than a direct setProperty call like
		// the name above.
		DataModelReplicationUtils.replicateDate(this, replica, RecordingDate);
		return replica;
	}
	
	public Date getRecordingDate()
	{
		// The cast throws ClassCastException if something other than a Date was stored under this
		// property.
		return (Date) getProperty(RecordingDate);
	}

	public static class AudioInfoProperty extends com.syrobex.datamodels.worklistcommon.util.NamedModelProperty
	{

		/** Creates a new instance of AudioInfoProperty */
		AudioInfoProperty(Class propertyType, String propertyName,
				String displayName)
		{
			// The package-private constructor means properties of this type can only be declared
			// within this package.
			super(propertyType, propertyName, displayName);
		}

		public static Collection getAll()
		{
			// Lookup is scoped to this nested class, so properties declared by other models are
			// not included.
			return NamedModelProperty.getAll(AudioInfoProperty.class);
		}

		public static ModelProperty getByName(String name)
		{
			return getByName(AudioInfoProperty.class, name);
		}
	}
}
