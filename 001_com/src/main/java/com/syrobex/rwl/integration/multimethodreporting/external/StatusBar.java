/*
 * Operations for a status line that shows text, an error and a tooltip, plus an ERROR or NORMAL
 * message type.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

public interface StatusBar {

	void setText(String text, boolean replace);

	void setError(String error);

	void clear();

	void setToolTipText(String tooltip);

	enum StatusBarMessageType {
		ERROR, NORMAL;
	}

}
