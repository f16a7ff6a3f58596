/*
 * Keeps two per-report records for the bidirectional PowerScribe integration: the report content
 * captured when a report is first opened, keyed by integer report id, and the current dictation
 * metadata, keyed by accession number. Callers store the original content with
 * setOriginalReportData, later compare fresh content against it to decide whether the user changed
 * anything, and remove both records through closeDictation. Metadata entries are immutable, so a
 * change of state, work item or addendum action builds a new entry and replaces the old one in the
 * map. All public methods other than the constructor are synchronized on the cache, so both maps
 * are touched only under that one lock.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printDebug;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;

/**
 *
 * Caches original report text when first opened to determine if it has been modified
 */

class BiDirectionalPowerScribeDictationCache{

   
   /**
    * A mapping of acc -> dictation metadata
    */
   private final Map mOpenedDictations = Maps.newHashMap();

   /**
    * Stores the initially open content
    */
   private final Map mInitialReportData = Maps.newHashMap();

   public BiDirectionalPowerScribeDictationCache()
   {

   }

   /**
    * Only the first content stored for an id is kept; later calls for the same id return without
    * replacing it, so the comparison baseline stays the content seen at first open. The int id is
    * boxed to an Integer key.
    */
   public synchronized void setOriginalReportData(int unityId, ReportData initialText){
      if (mInitialReportData.containsKey(unityId)){
         return;
      }
      mInitialReportData.put(unityId, initialText);
   }


   public synchronized boolean reportHasBeenModifiedByUser(int unityId, ReportData currentText){
      if (currentText == null){
         throw new IllegalArgumentException("CurrentReportData cannot be null");
      }

      // An id never passed to setOriginalReportData, or already cleared by closeDictation, fails
      // here rather than being reported as unmodified.
      final ReportData data = (ReportData) mInitialReportData.get(unityId);
      if (data == null){
         throw new IllegalArgumentException("Unknown mroId in the cache: " + unityId);
      }
      // Equality covers both the report text and the audio length, so a change in either one
      // counts as a modification.
      return !data.equals(currentText);
   }



   /**
    * Throws for an id with no stored baseline, so it must follow setOriginalReportData for the
    * same id.
    */
   public synchronized boolean reportWasEmptyInitially(int unityId){
      final ReportData data = (ReportData)mInitialReportData.get(unityId);
      if (data == null){
         throw new IllegalStateException("Report was never opened");
      }
      return data.isEmpty();
   }


   public synchronized void updateDictationState(WorkflowItemId wii, PowerScribeDictationStateEnum state)
   {
      printDebug("Updating dictation state to " + state  +" for " + wii);
      PowerScribeDictationMetadata  metadata = getDictationMetadata(wii.getAccessionNumber());
      // A first update for an accession creates metadata with no addendum action; later updates
      // keep whatever action is already attached.
      if(metadata == null){
         metadata = new PowerScribeDictationMetadata(state, wii, null);
      }
      // Both the state and the work item are replaced on the copy, and the result is stored under
      // the work item's accession number, overwriting any earlier entry.
      mOpenedDictations.put(wii.getAccessionNumber(),  metadata.set(state).set(wii));
   }



   /**
    * Clears the metadata under the given accession and the original content for each id in the
    * collection; the collection must hold Integer values, which the removal loop casts.
    */
   public synchronized void closeDictation(String accNo, Collection mroId2){
      printDebug("Clearing cache state for leading acc#" + accNo);
      mOpenedDictations.remove(accNo);
      cleanInitialReports(mroId2);

   }


   public synchronized boolean isDictationOpened(String accNo)
   {
      return mOpenedDictations.containsKey(accNo);
   }

   public synchronized PowerScribeDictationMetadata getDictationMetadata(String accNo){
      return (PowerScribeDictationMetadata) mOpenedDictations.get(accNo);
   }

   /**
    * Requires that updateDictationState has already created metadata for this accession, otherwise
    * throws IllegalStateException; the replacement keeps the existing state and work item.
    */
   public synchronized void setAddendumAction(String powerScribeLeadingAccession, Action waitForSignalNotification)
   {
      final PowerScribeDictationMetadata metadata = getDictationMetadata(powerScribeLeadingAccession);
      if(metadata == null){
         throw new IllegalStateException();
      }
      else{
         mOpenedDictations.put(powerScribeLeadingAccession , metadata.set(waitForSignalNotification));
      }
   }

   private void cleanInitialReports(Collection mroId2)
   {
      printDebug("Clearing cached original report text for mroIds: " + mroId2);
      for (final Iterator iter = mroId2.iterator(); iter.hasNext();)
      {
         final int mroId = ((Integer) iter.next()).intValue();
         // The removal key is an Integer equal to the boxed key used by setOriginalReportData, so
         // the matching entry is found by value.
         mInitialReportData.remove(new Integer(mroId));
      }
   }


   /**
    * Snapshot of a report's text and audio length, compared by value so the cache can detect
    * edits.
    */
   static class ReportData {
      private final ReportText mReportText;
      private final int mAudioLength;

      public ReportData(ReportText reportText, int audioLength) {

         mReportText = reportText;
         mAudioLength = audioLength;
      }

      public boolean isEmpty(){
         // Empty means no recorded audio (length zero or negative) and blank text; audio alone, or
         // text alone, makes the report non-empty. Expects a non-null ReportText.
         return ((mAudioLength <= 0) && StringCheck.isStringBlank(mReportText.getReportText()));
      }

      @Override
      public int hashCode()
      {
         final int prime = 31;
         int result = 1;
         result = prime * result
            + mAudioLength;
         result = prime * result + ((mReportText == null) ? 0 : mReportText.hashCode());
         return result;
      }

      @Override
      public boolean equals(Object obj)
      {
         if (this == obj)
            return true;
         if (obj == null)
            return false;
         if (getClass() != obj.getClass())
            return false;
         ReportData other = (ReportData) obj;
         if (mAudioLength != other.mAudioLength)
            return false;
         if (mReportText == null)
         {
            if (other.mReportText != null)
               return false;
         }
         else if (!mReportText.equals(other.mReportText))
            return false;
         return true;
      }
   }


   /**
    * Immutable description of an opened dictation; each set overload returns a copy with one field
    * replaced and leaves the original unchanged.
    */
   static class PowerScribeDictationMetadata {

      private final PowerScribeDictationStateEnum mState;
      private final WorkflowItemId mWorkflowItemId;
      private final Action mStartAddendumAction;

      PowerScribeDictationMetadata(PowerScribeDictationStateEnum state, WorkflowItemId wii, Action startAddendumAction)
      {
         mState = state;
         mWorkflowItemId = wii;
         mStartAddendumAction = startAddendumAction;
      }


      private PowerScribeDictationMetadata set(Action startAddendumAction){
         return new PowerScribeDictationMetadata(mState, mWorkflowItemId, startAddendumAction);
      }

      private PowerScribeDictationMetadata set(WorkflowItemId wii){
         return new PowerScribeDictationMetadata(mState, wii, mStartAddendumAction);
      }

      private PowerScribeDictationMetadata set(PowerScribeDictationStateEnum state){
         return new PowerScribeDictationMetadata(state, mWorkflowItemId, mStartAddendumAction);
      }

      public Action getStartAddendumAction(){
         return mStartAddendumAction;
      }

      public boolean isReadOnly()
      {
         // Only the ADDENDUM_INTENTION and WARNING states count as read-only.
         return mState.equals(PowerScribeDictationStateEnum.ADDENDUM_INTENTION) || mState.equals(PowerScribeDictationStateEnum.WARNING);
      }

      public PowerScribeDictationStateEnum getState(){
         return mState;
      }

      public WorkflowItemId getAssociatedWorkflowItemId()
      {
         return mWorkflowItemId;
      }

      @Override
      public String toString(){
         return "PowerScribeDictationMetadata: " + "type: " + mState + " for "+  mWorkflowItemId + ", startAddendumAction:" + mStartAddendumAction;
      }
   }
}
