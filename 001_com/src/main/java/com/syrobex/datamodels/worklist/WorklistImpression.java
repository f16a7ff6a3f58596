/*
 * Holds one impression as a property map: values are stored and read under the static
 * WorklistImpressionProperty keys through MapDataModel's getProperty and setProperty, and the
 * typed getters cast them back. IsAlert is kept as a Boolean by defaulting it in the constructor
 * and turning null writes into false, so isAlert can unbox it. replicate builds a new instance key
 * by key, and compareByDate orders impressions by their LastUpdated value.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

public class WorklistImpression extends MapDataModel implements ReplicableDataModel {

	public static final WorklistImpressionProperty ImpressionText =
			new WorklistImpressionProperty(String.class, "ImpressionText", "Impression Text");

	public static final WorklistImpressionProperty Author = 
			new WorklistImpressionProperty(WorklistUser.class, "Author", "Author");

	public static final WorklistImpressionProperty LastUpdated = 
			new WorklistImpressionProperty(Date.class, "LastUpdated", "Last Updated");

	public static final WorklistImpressionProperty Hostname =
			new WorklistImpressionProperty(String.class, "Hostname", "Hostname");

	public static final WorklistImpressionProperty Telephone1 =
			new WorklistImpressionProperty(String.class, "Telephone1", "Telephone 1");

	
	public static final WorklistImpressionProperty Telephone2 =
			new WorklistImpressionProperty(String.class, "Telephone2", "Telephone 2");

	
	public static final WorklistImpressionProperty IsAlert =
			new WorklistImpressionProperty(Boolean.class, "IsAlert", "Alert");
	public WorklistImpression() {
		super();
		// Default IsAlert so isAlert, which unboxes the stored Boolean, has a value before anyone
		// sets it.
		setProperty(IsAlert, false);
	}

	
	
	@Override
	public WorklistImpression replicate() {
		// The new instance starts with IsAlert false, and the copy below then overwrites it with
		// this instance's value.
		WorklistImpression copy = new WorklistImpression();
		copy.setProperty(ImpressionText, getProperty(ImpressionText));
		// Author is passed over as the same object, with no replicate call on it.
		copy.setProperty(Author, getProperty(Author));
		copy.setProperty(Hostname, getProperty(Hostname));
		copy.setProperty(Telephone1, getProperty(Telephone1));
		copy.setProperty(Telephone2, getProperty(Telephone2));
		copy.setProperty(IsAlert, getProperty(IsAlert));

		// LastUpdated goes through the date helper instead of a plain set.
		DataModelReplicationUtils.replicateDate(this, copy, LastUpdated);

		return copy;
	}

	@Override
	public Collection getProperties() {
		return NamedModelProperty.getAll(WorklistImpressionProperty.class);
	}
	
	/**
	 * A null IsAlert is stored as false, while every other key, including other nulls, goes to the
	 * map unchanged.
	 */
	@Override
	public void setProperty(ModelProperty name, Object value) throws IllegalArgumentException {
		if (name == IsAlert && value == null) {
			super.setProperty(IsAlert, false);
		} else {
			super.setProperty(name, value);
		}
	}

	public String getImpressionText() {
		return (String)getProperty(ImpressionText);
	}

	public WorklistUser getAuthor() {
		return (WorklistUser)getProperty(Author);
	}

	public String getHostname() {
		return (String)getProperty(Hostname);
	}
	
	public String getTelephone1() {
		return (String)getProperty(Telephone1);
	}
	
	public String getTelephone2() {
		return (String)getProperty(Telephone2);
	}
	
	public boolean isAlert() {
		return (Boolean)getProperty(IsAlert);
	}
	
	public Date getLastUpdatedDate() {
		return (Date) getProperty(LastUpdated);
	}
	
	/**
	 * Oldest first when isAscending is true: for an older and a newer impression compareTo is
	 * negative, and descending order negates it so the newer comes first. A null LastUpdated on
	 * either side makes compareTo throw a NullPointerException.
	 */
	public static Comparator compareByDate(final boolean isAscending) {
		return new Comparator<WorklistImpression>() {
			public int compare(WorklistImpression impression, WorklistImpression anotherImpression) {
				int result = impression.getLastUpdatedDate().compareTo(anotherImpression.getLastUpdatedDate());
				return isAscending ? result : -result;
			}
		};
	}
	
	public static class WorklistImpressionProperty extends NamedModelProperty {

		/**
		 * Package-private, so new impression keys can only be declared from this package.
		 */
		WorklistImpressionProperty(Class type, String name, String displayName) {
			super(type, name, displayName);
		}

		public static Collection getAll() {
			return NamedModelProperty.getAll(WorklistImpressionProperty.class);
		}

		public static ModelProperty getByName(String name) {
			return NamedModelProperty.getByName(WorklistImpressionProperty.class, name);
		}
	}
}
