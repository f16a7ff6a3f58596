/*
 * Captures a TranscriptionistWorklistItem's properties in typed fields and rebuilds an equivalent
 * item in readResolve. Most properties are held as the objects themselves. The audio type and
 * report type are instead reduced to their names, which are captured only when hasAudio or
 * hasReport is true and are turned back into objects with fromString. The order metadata is copied
 * into a new list in the constructor and given to the rebuilt item under OrderMetadataList.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.util.Date;
import java.util.List;

public class TranscriptionistWorklistItemTransferObject1 {

  /**
   * Held as the TranscriptionState object itself, not as its name string.
   */
  private TranscriptionState mTranscriptionState;

  private String mTranscriptionOwnerUserName;

  private WorklistPersonName mTranscriptionOwnerPersonName;

  private String mDictationAuthorUserName;

  private Date mDictationDate;

  private TranscriptionistItemId mTranscriptionItemId;

  private DictationType mDictationType;

  /**
   * Boxed, so a null length survives the round trip as null.
   */
  private Long mAudioLength;

  private Boolean mIsAddendum;

  /**
   * Raw list of whatever getOrderMetadatas yields, in its iteration order.
   */
  private List mOrderMetadataList;
  
  private WorklistPersonName mDictationAuthorPersonName;

  /**
   * The AudioType's name, set only when hasAudio() was true at construction, and null means
   * readResolve writes no AudioType.
   */
  private String mAudioType;
  
  /**
   * The ReportType's name, set only when hasReport() was true at construction, and null means
   * readResolve writes no ReportType.
   */
  private String mReportType;

  public TranscriptionistWorklistItemTransferObject1() {
  }
  
  /**
   * Every property is cast to its field's type, so a value of another type under these keys throws
   * ClassCastException, while nulls pass through unchanged.
   */
  public TranscriptionistWorklistItemTransferObject1(
      TranscriptionistWorklistItem worklistItem) {
    mTranscriptionState =
        (TranscriptionState) worklistItem
            .getProperty(TranscriptionistWorklistItem.TranscriptionState);
    mTranscriptionOwnerUserName =
        (String) worklistItem
            .getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);
    mTranscriptionOwnerPersonName = 
        (WorklistPersonName) worklistItem
          .getProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName);
    mDictationAuthorUserName =
        (String) worklistItem
            .getProperty(TranscriptionistWorklistItem.DictationAuthorUserName);
    mDictationAuthorPersonName = (WorklistPersonName) worklistItem
        .getProperty(TranscriptionistWorklistItem.DictationAuthorPersonName);
    mDictationDate =
        (Date) worklistItem.getProperty(TranscriptionistWorklistItem.DictationDate);
    mTranscriptionItemId =
        (TranscriptionistItemId) worklistItem
            .getProperty(TranscriptionistWorklistItem.TranscriptionItemId);
    mDictationType =
        (DictationType) worklistItem
            .getProperty(TranscriptionistWorklistItem.DictationType);
    mAudioLength =
        (Long) worklistItem.getProperty(TranscriptionistWorklistItem.AudioLength);
    mIsAddendum =
        (Boolean) worklistItem.getProperty(TranscriptionistWorklistItem.IsAddendum);

    // When hasAudio() is true, the AudioType property must be non-null, because getName is called
    // on it directly. Without audio, mAudioType stays null.
    if (worklistItem.hasAudio()) {
      mAudioType = ((AudioType) worklistItem
          .getProperty(TranscriptionistWorklistItem.AudioType)).getName();
    }

    // The same rule applies to reports: if hasReport() is true, ReportType must be set, or getName
    // fails on null.
    if (worklistItem.hasReport()) {
      mReportType = ((ReportType) worklistItem
          .getProperty(TranscriptionistWorklistItem.ReportType)).getName();
    }

    // Copies the metadata into a new ArrayList, and a null result from getOrderMetadatas makes
    // Lists.newArrayList throw NullPointerException.
    List orderMetadataList = Lists.newArrayList(worklistItem.getOrderMetadatas());
    mOrderMetadataList = orderMetadataList;

  }

  /**
   * Sets the ten directly held properties and the metadata list whatever their values, nulls
   * included, and adds the two type properties only when a name was captured.
   */
  public TranscriptionistWorklistItem readResolve() {
    TranscriptionistWorklistItem item = new TranscriptionistWorklistItem();
    item.setProperty(TranscriptionistWorklistItem.TranscriptionState, mTranscriptionState);
    item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName,
        mTranscriptionOwnerUserName);
    item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName,
        mTranscriptionOwnerPersonName);
    item.setProperty(TranscriptionistWorklistItem.DictationAuthorUserName, mDictationAuthorUserName);
    item.setProperty(TranscriptionistWorklistItem.DictationAuthorPersonName, mDictationAuthorPersonName);
    item.setProperty(TranscriptionistWorklistItem.DictationDate, mDictationDate);
    item.setProperty(TranscriptionistWorklistItem.TranscriptionItemId, mTranscriptionItemId);
    item.setProperty(TranscriptionistWorklistItem.DictationType, mDictationType);
    item.setProperty(TranscriptionistWorklistItem.AudioLength, mAudioLength);
    item.setProperty(TranscriptionistWorklistItem.IsAddendum, mIsAddendum);
    item.setProperty(TranscriptionistWorklistItem.OrderMetadataList, mOrderMetadataList);

    // The captured name goes through AudioType.fromString, and skipping this when the name is null
    // keeps fromString from ever receiving null.
    if (mAudioType != null) {
      item.setProperty(TranscriptionistWorklistItem.AudioType,
          AudioType.fromString(mAudioType));
    }

    if (mReportType != null) {
      item.setProperty(TranscriptionistWorklistItem.ReportType,
          ReportType.fromString(mReportType));
    }

    return item;
  }
}
