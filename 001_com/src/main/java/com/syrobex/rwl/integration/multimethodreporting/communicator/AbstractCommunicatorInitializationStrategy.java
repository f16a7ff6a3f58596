/*
 * Base for communicator initialization strategies. It holds the dictation system type, the
 * worklist data service and the preference parameters, which subclasses read through protected
 * getters. Every step of the interface is left to subclasses.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public abstract class AbstractCommunicatorInitializationStrategy implements CommunicatorInitializationStrategy {
   private final DictationSystemEnum mDictationSystemType;
   private final WorklistDataService mWorklistDataService;
   private final DictationSystemPreferenceParameters mPreferenceParameters;

   public AbstractCommunicatorInitializationStrategy(DictationSystemEnum dictationSystemType,
                                                     WorklistDataService worklistDataService,
                                                     DictationSystemPreferenceParameters preferenceParameters){
      // Guava's checkNotNull throws NullPointerException during construction, so the getters never
      // return null and a missing argument fails here rather than later during init.
      mDictationSystemType = checkNotNull(dictationSystemType);
      mWorklistDataService = checkNotNull(worklistDataService);
      mPreferenceParameters = checkNotNull(preferenceParameters);
   }

   protected DictationSystemEnum getDictationSystemType() {
      return mDictationSystemType;
   }

   protected WorklistDataService getWorklistDataService() {
      return mWorklistDataService;
   }

   protected String getPacsUsername() {
      // Looked up from the data service's current user on each call, not stored at construction.
      return mWorklistDataService.getUser().getUsername();
   }

   protected DictationSystemPreferenceParameters getPreferenceParameters() {
      return mPreferenceParameters;
   }
}
