package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData;
import com.syrobex.rwl.dictation.DictationSaveData.FileDictationSaveData;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.integration.multimethodreporting.ReportTextProvider;

/**
 * An API for saving dictations.
 */
public interface SaveDictationApi {

    /**
     * Saves a dictation.
     * 
     * @param id - The ID of the item to save.
     * @param isAddendum - true if the dictation is an addendum.
     * @param data - The data to assign to that item.
     * @return true if no problems occurred.
     */
    public boolean saveDictation(UniversalWorkflowItemId id, boolean isAddendum, BytesDictationSaveData data);

    /**
     * Saves a dictation.
     * 
     * @param id - The ID of the item to save.
     * @param isAddendum - true if the dictation is an addendum.
     * @param data - The data to assign to that item.
     * @return true if no problems occurred.
     */
    public boolean saveDictation(UniversalWorkflowItemId id, boolean isAddendum, FileDictationSaveData data);

    /**
     * Saves a dictation and close the gui component tied to that dictation
     * 
     * @param id - The ID of the item to save.
     * @param isAddendum - true if the dictation is an addendum.
     * @param data - The data to assign to that item.
     * @return true if no problems occurred.
     */
    public boolean saveAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum, BytesDictationSaveData data,
            boolean forceWindowClose);

    /**
     * Saves a dictation and close the gui component tied to that dictation
     * 
     * @param id - The ID of the item to save.
     * @param isAddendum - true if the dictation is an addendum.
     * @param data - The data to assign to that item.
     * @return true if no problems occurred.
     */
    public boolean saveAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum, FileDictationSaveData data,
            boolean forceWindowClose);

    /**
     * Signs the item and, if no problems occurred, closes the gui component
     * tied to that dictation.
     * 
     * @param id - The ID of the item to sign and close.
     * @param isAddendum - true if the dictation is an addendum.
     * @param reportTextProvider - An object that will give the report text
     *            information.
     * @param signature - The signature for that dictation.
     * @return true if no problems occurred.
     */
    public boolean signAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum,
            ReportTextProvider reportTextProvider, String signature, boolean forceWindowClose);

    /**
     * Signs the item. The text for the signature will come from callback
     * passed.
     * 
     * @param id - The ID of the item to sign, it is the responsibility of the
     *            person calling the sign to check if the item is currently
     *            dictating this should be done inside the handler
     * @param isAddendum - true if the dictation is an addendum.
     * @param reportTextProvider - An object that will give the report text
     *            information.
     * @param signature - The signature for that dictation.
     * @return true if no problems occurred.
     */
    public boolean signDictation(UniversalWorkflowItemId id, boolean isAddendum, ReportTextProvider reportTextProvider,
            String signature);

    /**
     * Saves a draft of the dictation using the data from the supplier.
     * 
     * @param id - The ID of the item to save.
     * @param isAddendum - true if the dictation is an addendum.
     * @param supplier - A supplier that provide the way to get draft data.
     * @return true if no problems occurred.
     */
    public boolean saveDraftDictation(UniversalWorkflowItemId id, boolean isAddendum, Supplier supplier);

    /**
     * Finishes the dictation.
     * 
     * @param id - The ID of the item to finish, it is the responsibility of the
     *            person calling the sign to check if the item is currently
     *            dictating this should be done inside the handler
     * @param isAddendum - true if the dictation is an addendum.
     * @return true if no problems occurred.
     */
    public boolean finishDictation(UniversalWorkflowItemId id, boolean isAddendum);

    /**
     * Finish the dictation and close the component associated with the
     * dictation (if no exception occurred, otherwise, the dictation will not be
     * closed)
     * 
     * @param id - The ID of the item to finish, it is the responsibility of the
     *            person calling the sign to check if the item is currently
     *            dictating this should be done inside the handler
     * @param isAddendum - true if the dictation is an addendum.
     * @param forceWindowClose - true to force the close of the component.
     * @return true if no problems occurred.
     */
    public boolean finishAndCloseDictation(UniversalWorkflowItemId id, boolean isAddendum, boolean forceWindowClose);

}
