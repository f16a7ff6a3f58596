package com.syrobex.rwl.dictation;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData;
import com.syrobex.rwl.dictation.DictationSaveData.FileDictationSaveData;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.integration.multimethodreporting.ReportTextProvider;

import javax.swing.JOptionPane;

/**
 * This take saving strategy and evaluate them to check for errors and execute them.
 * All public methods must be called on the event dispatch thread, except the
 * saveAndCloseDictation methods, which delegate to saveDictation.
 */
class SaveDictationApiImpl implements SaveDictationApi {
    
    /**
     * Callback that performs the saving and closing of dictations.
     */
    interface AbstractDictationSystemCallback {

        /**
         * This save a strategy for that particular id.
         * 
         * @param id The id to save for.
         * @param isAddendum true of save the addendum.Else it will save the dictation.
         * 
         * @param strategy saving strategy to use.
         * @throws SaveStrategyException if somethings goes wrong with
         *             the retrieval of informations required to save.
         */
        public void save(UniversalWorkflowItemId id, boolean isAddendum, SavingStrategy strategy)
                throws SaveStrategyException;

        /**
         * Close the dictation system for that item dictation
         */
        public void closeDictation(UniversalWorkflowItemId id, boolean closeAddendum, boolean forceWindowClosing);
    }

    /**
     * Shows the user a {@link SaveStrategyException} that occurred while saving.
     */
    interface SaveStrategyExceptionHandler {

        /**
         * Called only from saveAndHandleException, right before the save returns false.
         */
        void showSaveStrategyError(SaveStrategyException exception, boolean isAddendum);
    }
    
    /**
     * A NullObject class implementation that does nothing when called.
     */
    public static final SaveStrategyExceptionHandler NULL_EXCEPTION_HANDLER = new SaveStrategyExceptionHandler() {

        public void showSaveStrategyError(SaveStrategyException exception, boolean isAddendum) {
            
            //NullObject do nothing when called.
        }
    };
    
    /**
     * Default implementation of a handler which simply pop-up an error
     * message and logs the exception.
     */
    static class DefaultSaveStrategyExceptionHandler implements SaveStrategyExceptionHandler {
    
        /* (non-Javadoc)
         * @see com.syrobex.rwl.dictation.SaveDictationApiImpl.SaveStrategyExceptionHandler#showSaveStrategyError(com.syrobex.rwl.dictation.SaveStrategyException, boolean)
         */
        public void showSaveStrategyError(SaveStrategyException exception, boolean isAddendum) {
            DebugUtilities.printException(exception.getMessage(), exception);
    
            // The title reads "Addendum" for addenda, and "Dictation error" otherwise.
            MultiMonitorOptionDialog.showConfirmDialog(null, 
                    exception.getMessage(), isAddendum ? "Addendum" : "Dictation error",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            
        }
    }

    /**
     * Performs the actual save and close. This class only builds strategies, routes exceptions and
     * orders the steps.
     */
    private final AbstractDictationSystemCallback mAbstractDictationSystemCallback;
    private final SaveStrategyExceptionHandler mSaveStrategyExceptionHandler;
    private final DictationFinalizer mDictationFinalizer;
    private final boolean mShouldStoreLinkingInformation;

    public SaveDictationApiImpl(AbstractDictationSystemCallback abstractDictationSystemCallback,
            SaveStrategyExceptionHandler saveStrategyExceptionHandler, DictationFinalizer finalizer,
            boolean shouldStoreLinkingInformation) {
        
        this.mAbstractDictationSystemCallback = abstractDictationSystemCallback;
        this.mSaveStrategyExceptionHandler = saveStrategyExceptionHandler;
        this.mDictationFinalizer = finalizer;
        this.mShouldStoreLinkingInformation = shouldStoreLinkingInformation;

    }
    
    /*
     * (non-Javadoc)
     * @see com.syrobex.rwl.dictation.SaveDictationApi#finishAndCloseDictation(com.syrobex.datamodels.worklist.UniversalWorkflowItemId, boolean, boolean)
     */
    public boolean finishAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum, boolean forceFinish) {
        // Fails off the event thread before any strategy is built. forceFinish is passed on as the
        // window-close flag.
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(id);
        SavingStrategy dependentFinishDictationSaveStrategy = SavingStrategyFactory.createFinishDictationStrategy(id,
                isAddendum, mDictationFinalizer, mShouldStoreLinkingInformation);
        boolean noErros = saveAndHandleException(id, isAddendum, dependentFinishDictationSaveStrategy);
        if (!noErros) {
            return false;
        }
        // The window closes only after a successful finish. On failure the handler has already
        // shown the error and the window stays open.
        closeDictation(id, isAddendum, forceFinish);        
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see com.syrobex.rwl.dictation.SaveDictationApi#finishDictation(com.syrobex.datamodels.worklist.UniversalWorkflowItemId, boolean)
     */
    public boolean finishDictation(UniversalWorkflowItemId id, boolean isAddendum) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(id);
        SavingStrategy dependentFinishDictationSaveStrategy = SavingStrategyFactory.createFinishDictationStrategy(id,
                isAddendum, mDictationFinalizer, mShouldStoreLinkingInformation);
        return saveAndHandleException(id, isAddendum, dependentFinishDictationSaveStrategy);
        
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.rwl.dictation.SaveDictationApi#saveDictation(com.syrobex.datamodels.worklist.UniversalWorkflowItemId, boolean, com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData)
     */
    public boolean saveDictation(UniversalWorkflowItemId id, boolean isAddendum,
            final BytesDictationSaveData saveDictationData) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(saveDictationData);
        Preconditions.checkNotNull(id);
        SavingStrategy saveDictationStrategy = SavingStrategyFactory.createDictationSaveStrategy(id, isAddendum,
                saveDictationData,mDictationFinalizer, mShouldStoreLinkingInformation);
        return saveAndHandleException(id, isAddendum, saveDictationStrategy);
    }
    
    /**
     * Saves a dictation.
     * 
     * @param id - The ID of the item to save.
     * @param isAddendum - true if the dictation is an addendum.
     * @param data - The data to assign to that item.
     * @return true if no problems occurred.
     */
    public boolean saveDictation(UniversalWorkflowItemId id, boolean isAddendum, 
            FileDictationSaveData saveDictationSaveStrategy) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(saveDictationSaveStrategy);
        Preconditions.checkNotNull(id);
        return saveAndHandleException(
                id,
                isAddendum,
                SavingStrategyFactory.createDictationSaveStrategy(id, isAddendum, saveDictationSaveStrategy,
                        mDictationFinalizer, mShouldStoreLinkingInformation));
    }
    
    /*
     * (non-Javadoc)
     * @see com.syrobex.rwl.dictation.SaveDictationApi#saveAndCloseDictation(com.syrobex.datamodels.worklist.UniversalWorkflowItemId, boolean, com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData, boolean)
     */
    public boolean saveAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum,
            final BytesDictationSaveData saveDictationStrategy, boolean forceWindowClosing) {
        // This method runs no thread check of its own; the one in saveDictation applies.
        Preconditions.checkNotNull(saveDictationStrategy);
        Preconditions.checkNotNull(id);
        boolean noErrors = saveDictation(id, isAddendum, saveDictationStrategy);
        if (!noErrors) {
            return false;
        }
        closeDictation(id, isAddendum, forceWindowClosing);
      
        return true;
    }
    
    /**
     * Saves a dictation and close the gui component tied to that dictation
     * 
     * @param id - The ID of the item to save.
     * @param isAddendum - true if the dictation is an addendum.
     * @param data - The data to assign to that item.
     * @return true if no problems occurred.
     */
    public boolean saveAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum, 
            FileDictationSaveData saveDictationData, boolean forceWindowClosing) {
        Preconditions.checkNotNull(saveDictationData);
        Preconditions.checkNotNull(id);
        boolean noErrors = saveDictation(id, isAddendum, saveDictationData);
        if (!noErrors) {
            return false;
        }
        closeDictation(id, isAddendum, forceWindowClosing);
      
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see com.syrobex.rwl.dictation.SaveDictationApi#signAndCloseDictation(com.syrobex.datamodels.worklist.UniversalWorkflowItemId, boolean, com.syrobex.rwl.integration.multimethodreporting.ReportTextProvider, java.lang.String, boolean)
     */
    public boolean signAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum, 
            ReportTextProvider reportTextProvider, String signature, boolean forceWindowClosing) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(reportTextProvider);
        Preconditions.checkNotNull(id);
        // Signing runs first, and its result decides the close. A failed sign never closes the
        // component.
        boolean noErrors = signDictation(id, isAddendum, reportTextProvider, signature);
        if (!noErrors) {
            return false;
        }
        closeDictation(id, isAddendum, forceWindowClosing);
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see com.syrobex.rwl.dictation.SaveDictationApi#signDictation(com.syrobex.datamodels.worklist.UniversalWorkflowItemId, boolean, com.syrobex.rwl.integration.multimethodreporting.ReportTextProvider, java.lang.String)
     */
    public boolean signDictation(UniversalWorkflowItemId id, boolean isAddendum, ReportTextProvider reportTextProvider,
            String signature) {
        EventQueueUtilities.ensureEventDispatcherThread();
        
        Preconditions.checkNotNull(reportTextProvider);
        Preconditions.checkNotNull(id);
       
        SavingStrategy signSaveStrategy = SavingStrategyFactory.createSignSaveStrategy(id, mDictationFinalizer,
                isAddendum, reportTextProvider, signature, mShouldStoreLinkingInformation);
        return saveAndHandleException(id, isAddendum, signSaveStrategy);      
        
    }
    
 
    public boolean saveDraftDictation(UniversalWorkflowItemId id, boolean isAddendum, Supplier supplier) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(supplier);
        Preconditions.checkNotNull(id);
       
        // Creates a draft strategy; the variable name is reused, but this is not signing.
        SavingStrategy signSaveStrategy = SavingStrategyFactory.createSaveDraftSaveStrategy(id, isAddendum, supplier,
                mDictationFinalizer, mShouldStoreLinkingInformation);
        return saveAndHandleException(id, isAddendum, signSaveStrategy);      
    }
    
    
    
    /**
     * Convenience method to save with the callback and pass any
     * {@link SaveStrategyException} to the exception handler.
     * 
     * @return true if no exception occurred.
     */
    private boolean saveAndHandleException(UniversalWorkflowItemId id, boolean isAddendum, SavingStrategy strategy){
        
        try {
            mAbstractDictationSystemCallback.save(id, isAddendum, strategy);
            return true;
            
          
        } catch (SaveStrategyException e) {
            mSaveStrategyExceptionHandler.showSaveStrategyError(e,isAddendum);
            return false;
        }
    }
    
    
    /**
     * Convenience method to close the dictation via the private callback.
     */
     private void closeDictation(UniversalWorkflowItemId id, boolean isAddendum,
             boolean forceWindowClosing) {
         
         mAbstractDictationSystemCallback.closeDictation(id, isAddendum, forceWindowClosing);        
     }
    
}
