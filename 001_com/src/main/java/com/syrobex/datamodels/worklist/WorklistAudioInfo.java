package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

/**
 * A map based metadata object for worklist audio info. Property keys are assured to be unique within an
 * WorklistAudioInfo but beware that if multiple WorklistAudioInfo objects are used together,
 * property keys might collide.
 * 
 */
public class WorklistAudioInfo extends MapDataModel implements ReplicableDataModel {

  /**
   * The audio id
   */
  public static final AudioInfoProperty AudioId       = new AudioInfoProperty(WorklistAudioId.class, "AudioId",
                                                          "Audio ID");

  /**
   * The name of the recording user
   */
  public static final AudioInfoProperty RecordedBy    = new AudioInfoProperty(WorklistUser.class, "RecordedBy",
                                                          "Recorded By");

  /**
   * The recording date
   */
  public static final AudioInfoProperty RecordingDate = new AudioInfoProperty(Date.class, "RecordingDate",
                                                          "Recording Date");

  /**
   * The addendum indicator
   */
  public static final AudioInfoProperty IsAddendum    = new AudioInfoProperty(Boolean.class, "IsAddendum",
                                                          "Is Addendum");

  /**
   * The dictation type
   */
  public static final AudioInfoProperty DictationType = new AudioInfoProperty(DictationType.class, "DictationType",
                                                          "Dictation Type");

  /**
   * The audio type
   */
  public static final AudioInfoProperty AudioType     = new AudioInfoProperty(AudioType.class, "AudioType",
                                                          "Audio Type");

  /**
   * The audio duration
   */
  public static final AudioInfoProperty AudioDuration = new AudioInfoProperty(Long.class, "AudioDuration",
                                                          "Audio Duration");

  /**
   * The report type
   */
  public static final AudioInfoProperty ReportType    = new AudioInfoProperty(ReportType.class, "ReportType",
                                                          "Report Type");

  /**
   * Each known property is copied onto a new instance; the recording date goes through the
   * replication helper instead of a plain set, and the dictation type is read through its typed
   * getter.
   */
  @Override
  public WorklistAudioInfo replicate() {
    final WorklistAudioInfo audioInfo = new WorklistAudioInfo();

    // Values other than the date are carried over by reference, so mutable ids or users are shared
    // with the copy.
    audioInfo.setProperty(AudioId, this.getProperty(AudioId));
    audioInfo.setProperty(RecordedBy, this.getProperty(RecordedBy));
    // getProperty below maps a missing addendum flag to false, so the copy always holds a non-null
    // flag.
    audioInfo.setProperty(IsAddendum, this.getProperty(IsAddendum));
    DataModelReplicationUtils.replicateDate(this, audioInfo, RecordingDate);
    audioInfo.setProperty(DictationType, this.getDictationType());
    audioInfo.setProperty(AudioDuration, this.getProperty(AudioDuration));
    audioInfo.setProperty(AudioType, this.getProperty(AudioType));
    audioInfo.setProperty(ReportType, this.getProperty(ReportType));

    return audioInfo;
  }

  /**
   * A missing IsAddendum value reads as false, which keeps the unboxing cast in isAddendum from
   * throwing on null; every other property is returned unchanged, null included.
   */
  @Override
  public Object getProperty(final ModelProperty propertyName) throws IllegalArgumentException {
    final Object value = super.getProperty(propertyName);
    if (propertyName.equals(IsAddendum) && (value == null)) {
      return false;
    }
    return value;
  }

  /**
   * Lists every AudioInfoProperty registered in the system, not just the ones set on this
   * instance.
   */
  @Override
  public Collection getProperties() {
    return AudioInfoProperty.getAll();
  }

  /**
   * Gets the audio id
   * 
   * @return the audio id
   */
  public WorklistAudioId getAudioId() {
    return (WorklistAudioId)getProperty(AudioId);
  }

  /**
   * Indicates if this worklist audio info is an addendum
   * 
   * @return <code>true</code> if it is an addendum
   */
  public boolean isAddendum() {
    return (boolean)getProperty(IsAddendum);
  }

  /**
   * Gets the audio recording date
   * 
   * @return the recording date
   */
  public Date getRecordingDate() {
    return (Date)getProperty(RecordingDate);
  }

  /**
   * Indicates if this worklist audio info has a file
   * 
   * @return <code>true</code> if there is a corresponding audio file
   */
  public boolean hasAudio() {
    // Audio presence is inferred from AudioType being set, not from any actual data.
    return getProperty(AudioType) != null;
  }

  /**
   * Indicates if this worklist audio info has a report
   * 
   * @return <code>true</code> if there is a corresponding audio report
   */
  public boolean hasReport() {
    return getProperty(ReportType) != null;
  }

  /**
   * Gets the dictation type
   * 
   * @return the dictation type
   */
  public DictationType getDictationType() {
    return (DictationType)getProperty(DictationType);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + getAudioId() + "]";
  }

  /**
   * AudioInfo bound properties. This class should contain all property names for the AudioInfo object with their
   * relevant data types.
   * 
   */
  public static class AudioInfoProperty extends NamedModelProperty {

    /**
     * Package-private so new properties can only be declared within this package.
     */
    AudioInfoProperty(final Class valueType, final String name, final String displayName) {
      super(valueType, name, displayName);
    }

    /**
     * Gets an collection of all AudioInfoProperty objects in the system.
     * 
     * @return The collection of all AudioInfoProperty objects.
     */
    public static Collection getAll() {
      return NamedModelProperty.getAll(AudioInfoProperty.class);
    }

    /**
     * Gets the AudioInfoProperty object for a given property name if is exists in the system.
     * 
     * @param name the property name.
     * @return The AudioInfoProperty object or null if no such property exists.
     */
    public static ModelProperty getByName(final String name) {
      return getByName(AudioInfoProperty.class, name);
    }
  }
}
