/*
 * Checked exception for failures while zipping or unzipping dictation data.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

public class DictationDataException extends Exception
{

	public DictationDataException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DictationDataException(String message)
	{
		super(message);
	}

}
