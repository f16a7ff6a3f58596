package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereListener;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;

import java.util.Collection;

/**
 * Interface for interacting with RadWhere client.
 */
public interface BiDirectionalRadWhereFacade {
    /**
     * Load RadWhere client. Prerequisite for most of other methods.
     *
     * @throws RadWhereException when the client cannot be loaded
     */
    void load() throws RadWhereException;

    /**
     * Log into the RadWhere server.
     *
     * @param username The username credential
     * @param password The password credential
     * @throws RadWhereException when credentials are invalid or error occurs during login
     */
    void login(String username, String password) throws RadWhereException;

    /**
     * Log out of the RadWhere server.
     *
     * @throws RadWhereException if error occurs during logout
     */
    void logout() throws RadWhereException;

    /**
     * Opens RadWhere dictation for the given universal workflow item.
     *
     * @param linkedOrderStatesKey universal workflow item of the dictation to be opened
     *
     * @return true if dictation was opened, false otherwise
     *
     * @throws RadWhereException if error occurs during reports opening
     */
    boolean openReport(UniversalWorkflowItemId linkedOrderStatesKey) throws RadWhereException;

    /**
     * Closes currently opened RadWhere dictation.
     *
     * @param saveDraft if true, draft of a report will be saved on the server
     *
     * @return true if the dictation was closed, false otherwise
     *
     * @throws RadWhereException if error occurs during close operation
     */
    boolean closeReport(boolean saveDraft) throws RadWhereException;

    /**
     * Returns window state of RadWhere client.
     * @return true if RadWhere window is minimized.
     * @throws RadWhereException if error occurs
     */
    boolean isMinimized() throws RadWhereException;

    /**
     * Minimizes RadWhere client main window.
     * @throws RadWhereException if error occurs
     */
    void minimize() throws RadWhereException;

    /**
     * Maximizes RadWhere client main window.
     * @throws RadWhereException if error occurs
     */
    void maximize() throws RadWhereException;

    /**
     * Returns RadWhereDictation object of a dictation that is currently opened
     * in RadWhere client. Null object is returned otherwise.
     * @return current dictation
     */
    RadWhereDictation getCurrentRadWhereDictation();

    /**
     * Register event handler for RadWhere client.
     * @param listener event handler
     */
    void setListener(BiDirectionalRadWhereListener listener);

    /**
     * Opens RadWhere client with studies specified by given accession numbers.
     * @param accessionNumbers accession numbers of studies
     * @return true if studies were opened successfully, false otherwise
     * @throws RadWhereException if error occurs
     */
    boolean addAccessionNumbers(Collection<String> accessionNumbers) throws RadWhereException;

    /**
     * Removes studies specified by given accession numbers from RadWhere client.
     * @param accessionNumbers accession numbers to be removed
     * @return true if study was closed successfully, false otherwise
     * @throws RadWhereException if error occurs
     */
    boolean removeAccessionNumbers(Collection<String> accessionNumbers) throws RadWhereException;

    /**
     * Checks whether a report is currently open in RadWhere client.
     * @return true if a report is open, false otherwise
     */
    boolean isReportOpen();
}
