// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. The log the installer keeps of a custom code step.
package com.zerog.ia.api.pub;

public interface CustomError
{
	void setLogDescription(String inDescription);

	void setRemedialText(String inText);

	void appendError(String inMessage, int inCode);

	void appendMessage(String inMessage);

	/** Writes what was appended since the last call under the current description. */
	void log();
}
