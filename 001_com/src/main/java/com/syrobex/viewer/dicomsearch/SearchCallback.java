/*
 * Callbacks through which a search reports to its user: result lists, status, information and
 * warnings. askConfirm returns a boolean answer.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.StatusMessage;

import java.util.List;

public interface SearchCallback
{
    void showResults(List modelList, List unused);

    void showStatus(StatusMessage status);

    void showInfo(String message);

    boolean askConfirm(String message, String detail);

    void showWarning(String message);
}
