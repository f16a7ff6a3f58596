package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

/**
 * A map based metadata object for Draft info. Property keys are assured to be unique within an WorklistDraftInfo but
 * beware that if multiple WorklistDraftInfo objects are used together, property keys might collide.
 * 
 */
public class WorklistDraftInfo extends MapDataModel implements ReplicableDataModel {

  /**
   * The draft id
   */
  public static final DraftInfoProperty DraftId      = new DraftInfoProperty(WorklistDraftId.class, "DraftId",
                                                         "Draft ID");

  /**
   * Owner of the draft
   */
  public static final DraftInfoProperty Owner        = new DraftInfoProperty(WorklistUser.class, "Owner",
                                                         "Draft Owner");

  /**
   * CreationDate of the draft
   */
  public static final DraftInfoProperty CreationDate = new DraftInfoProperty(Date.class, "CreationDate",
                                                         "Creation Date");

  /**
   * Addendum status
   */
  public static final DraftInfoProperty IsAddendum   = new DraftInfoProperty(Boolean.class, "IsAddendum",
                                                         "Is Addendum");

  /**
   * Contructs a WorklistDraftInfo with preset default values.
   */
  public WorklistDraftInfo() {
    // Sets the addendum flag at construction so isAddendum can unbox without a null check.
    this.setProperty(IsAddendum, false);
  }

  @Override
  public WorklistDraftInfo replicate() {
    // The new instance already defaults IsAddendum to false through the constructor; the copy
    // overwrites it with this flag.
    final WorklistDraftInfo draftInfo = new WorklistDraftInfo();

    draftInfo.setProperty(DraftId, this.getProperty(DraftId));
    draftInfo.setProperty(Owner, this.getProperty(Owner));
    draftInfo.setProperty(IsAddendum, this.getProperty(IsAddendum));
    // The creation date goes through the replication helper instead of a plain set; other values
    // are copied by reference.
    DataModelReplicationUtils.replicateDate(this, draftInfo, CreationDate);

    return draftInfo;
  }

  /**
   * A null written to IsAddendum is stored as false, so the flag is never null once set through
   * this method.
   */
  @Override
  public void setProperty(final ModelProperty property, final Object value) throws IllegalArgumentException {
    Object newValue = value;
    if ((property == IsAddendum) && (value == null)) {
      newValue = false;
    }
    super.setProperty(property, newValue);
  }

  @Override
  public Collection getProperties() {
    return DraftInfoProperty.getAll();
  }

  /**
   * Gets the draft id
   * @return the draft id
   */
  public WorklistDraftId getDraftId() {
    return (WorklistDraftId)getProperty(DraftId);
  }

  /**
   * Indicates if this draft is an addendum
   * @return <code>true</code> if it is an addendum
   */
  public boolean isAddendum() {
    // Unboxing is safe only while the setter override keeps IsAddendum non-null.
    return (boolean)getProperty(IsAddendum);
  }

  /**
   * Gets the draft recording date
   * @return the recording date
   */
  public Date getRecordingDate() {
    // Reads CreationDate despite the method name; there is no separate recording date property.
    return (Date)getProperty(CreationDate);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return new StringBuilder(getClass().getSimpleName()).append("[").append(this.getDraftId()).append("]").toString();
  }

  /**
   * DraftInfo bound properties. This class should contain all property names for the DraftInfo. Object with their
   * relevant data types.
   */
  public static class DraftInfoProperty extends NamedModelProperty {

    /**
     * Package-private so new properties can only be declared within this package.
     */
    DraftInfoProperty(final Class valueType, final String name, final String displayName) {
      super(valueType, name, displayName);
    }

    /**
     * Gets an collection of all DraftInfoProperty objects in the system.
     * 
     * @return The collection of all DraftInfoProperty objects.
     */
    public static Collection getAll() {
      return NamedModelProperty.getAll(DraftInfoProperty.class);
    }

    /**
     * Gets the DraftInfoProperty object for a given property name if is exists in the system.
     * 
     * @param name the property name.
     * @return The DraftInfoProperty object or null if no such property exists. 
     */
    public static ModelProperty getByName(final String name) {
      return getByName(DraftInfoProperty.class, name);
    }
  }

}
