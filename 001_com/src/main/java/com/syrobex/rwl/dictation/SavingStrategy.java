/*
 * Describes one way of saving a workflow item: saveSomething does the save,
 * transitionToTransferring moves a DictationState to its transferring state, and getActionName
 * gives a label.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.integration.multimethodreporting.exception.ReportTextProviderException;

import java.io.IOException;

public interface SavingStrategy {
	void saveSomething() throws IOException, OutOfSpaceException, FileAccessException, ReportTextProviderException;
	void transitionToTransferring(DictationState dictationState);
	String getActionName();
}
