package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystem$CloseDictationBehavior;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus$RadWhereReportStatusCreator;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereListener;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;
import com.syrobex.rwl.util.WorklistOrderUtils;

/**
 * Turns RadWhere callbacks into worklist events on the owning dictation system.
 */
class BiDirectionalRadWhereBasedDictationSystem$BiDirectionalRadWhereListenerImpl
        implements BiDirectionalRadWhereListener
{
    final BiDirectionalRadWhereBasedDictationSystem dictationSystem;
    private final RadWhereReportStatus$RadWhereReportStatusCreator mReportCreator;
    
    public BiDirectionalRadWhereBasedDictationSystem$BiDirectionalRadWhereListenerImpl(BiDirectionalRadWhereBasedDictationSystem dictationSystem,
            RadWhereReportStatus$RadWhereReportStatusCreator reportFactory)
    {
        this.dictationSystem = dictationSystem;
        mReportCreator = reportFactory;
    }
    
    @Override
    public void userLoggedIn(String userName)
    {
        //can this callback happen? Do we care?
    }
    
    @Override
    public void userLoggedOut(String userName)
    {
        //can this callback happen? Do we care?
    }
    
    /**
     * The dictation is cached before matching, and an order id is made up if the worklist has
     * nothing open for it.
     */
    @Override
    public void reportOpened(String userCode, RadWhereDictation rwDictation, int reportStatus,
            Boolean hasAddendum, String machineName, String reportType)
    {
        dictationSystem.mDictationCache.add(rwDictation);
        
        UniversalWorkflowItemId itemId = dictationSystem.findMatchingDictationInIVOrCreate(rwDictation);
        dictationSystem.fireDictationOpened(itemId, dictationSystem.getOrderCloseTabListener(itemId));
    }
    
    @Override
    public void reportClosed(String userCode, RadWhereDictation rwDictation, int reportStatus,
            Boolean saveRequested, String machineName, String reportType)
    {
        // A discarded report is dropped from the cache before matching. Matching uses the
        // dictation from the callback, not the cache.
        RadWhereReportStatus rwReprt = createReport(reportStatus);
        if (rwReprt.isDiscarded())
        {
            dictationSystem.mDictationCache.remove(rwDictation);
        }
        
        UniversalWorkflowItemId itemId = dictationSystem.findMatchingDictationInIv(rwDictation);
        BiDirectionalRadWhereUtilities.printTrace("reportClosed() callback [" + rwDictation + "], resolved to " + itemId);
        
        // No worklist order matches, so the worklist's current order is reopened in RadWhere, or
        // focus moves to the worklist if there is none.
        if (itemId == null)
        {
            BiDirectionalRadWhereUtilities.printWarning("Unable to find a matching open order in IV for any of the following RadWhere orders: "
                    + rwDictation);
            syncRadWhereWithIVIfPossible();
        }
        else
        {
            //Whatever the outcome, we do not need to prompt the user or anything else.
            dictationSystem.mUserCloseActions.put(itemId, BiDirectionalRadWhereUtilities$UserCloseDictationAction.NOTHING);
            // Marking the close action NOTHING above makes the coming closeHook skip its own
            // RadWhere close.
            if (rwReprt.isDraft())
            {
                // simply switch to the worklist. This ensures that the lock is still
                // maintained.
                BiDirectionalRadWhereUtilities.printTrace("closing draft report. Simply switching to the worklist. This ensures that the lock is still maintained.");
                dictationSystem.switchToWorklist();
            }
            else if (rwReprt.isPreliminary())
            {
                BiDirectionalRadWhereUtilities.printTrace("closing preliminary report.");
                saveOnClose(saveRequested, itemId);
            }
            else if (rwReprt.isFinal())
            {
                BiDirectionalRadWhereUtilities.printTrace("closing final report.");
                saveOnClose(saveRequested, itemId);
            }
            else if (rwReprt.isDiscarded())
            {
                BiDirectionalRadWhereUtilities.printTrace("closing discarded report.");
                
                AbstractDictationSystem$CloseDictationBehavior closeBehaviour = AbstractDictationSystem$CloseDictationBehavior.DISCARD;
                // With the prompt preference on, the user chooses what to do with the other work
                // instead of it being discarded.
                if (dictationSystem.getDictationSystemPreferences().radWherePromptToSave())
                {
                    closeBehaviour = AbstractDictationSystem$CloseDictationBehavior.PROMPT;
                }
                dictationSystem.saveOrDiscardEverythingElse(itemId, closeBehaviour);
                dictationSystem.fireDictationCompleted(itemId);
            }
        }
    }
    
    @Override
    public void accessionNumbersChanged(RadWhereDictation activeDictation)
    {
        dictationSystem.mAccessionNumbersChangedHandler.handleAccessionNumbersChanged(activeDictation);
    }
    
    private RadWhereReportStatus createReport(int reportStatus)
    {
        return mReportCreator.createReportStatus(reportStatus);
    }
    
    private void syncRadWhereWithIVIfPossible()
    {
        UniversalWorkflowItemId currentOrder = dictationSystem.getCurrentOrder();
        if (currentOrder != null)
        {
            String dictationSystemName = dictationSystem.getDictationSystemType().getLabel();
            try
            {
                BiDirectionalRadWhereUtilities.printTrace("Forcing " + dictationSystemName + " to synch with IV by opening: " + currentOrder);
                boolean opened = dictationSystem.mTransactionManager.openReportInRadWhere(currentOrder);
                if (!opened)
                {
                    BiDirectionalRadWhereUtilities.printTrace("Synchronization of: " + dictationSystemName + " with IV failed, report not opened.");
                }
            }
            catch (RadWhereException e)
            {
                BiDirectionalRadWhereUtilities.printException("An exception occurred while trying to synch " + dictationSystemName + " with IV.", e);
            }
        }
        else
        {
            BiDirectionalRadWhereUtilities.printTrace("Switching to worklist.");
            dictationSystem.switchToWorklist();
        }
    }

    /**
     * signRequested is unboxed, so a null value from RadWhere throws a NullPointerException.
     */
    private void saveOnClose(Boolean signRequested, UniversalWorkflowItemId itemId)
    {
        Preconditions.checkNotNull(itemId);
        BiDirectionalRadWhereUtilities.printTrace("Attempting to save and close " + itemId);
        dictationSystem.saveOrDiscardEverythingElse(itemId, AbstractDictationSystem$CloseDictationBehavior.SAVE);
        WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(dictationSystem.getWorklistDataService().getWorklistService(),
                itemId.getAccessionNumber());
        // A signed report, or one not yet dictated, is finished through the save API; otherwise
        // the dictation is only closed.
        if (signRequested || !WorklistOrderUtils.hasBeenDictated(order, dictationSystem.getLocalOrderStateTracker()))
        {
            boolean switchToNextOrder = dictationSystem.shouldOpenNextOrder(signRequested);
            BiDirectionalRadWhereUtilities.printTrace("save and closing dictation, should open next order = " + switchToNextOrder);
            dictationSystem.getSaveDictationApi().finishAndCloseDictation(itemId, signRequested, switchToNextOrder);
        }
        else
        {
            BiDirectionalRadWhereUtilities.printTrace("Closing dictation");
            dictationSystem.closeDictation(itemId, signRequested, false);
        }
    }
}
