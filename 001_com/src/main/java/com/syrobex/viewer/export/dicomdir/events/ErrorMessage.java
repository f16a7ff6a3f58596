/*
 * A single log message constant for export failures. Its format has one placeholder, {1}, and one
 * parameter name, "message"; both are held in a Message built once when the constant is created.
 */
package com.syrobex.viewer.export.dicomdir.events;

import com.syrobex.volumerendering.lib.logging.Message;
import com.syrobex.volumerendering.lib.logging.Message.MessageEnum;
import com.syrobex.volumerendering.lib.logging.Message.Type;

public enum ErrorMessage implements MessageEnum {
	EXPORT_ERROR(Type.ERROR, "Export error: {1}.", "message");

	private final Message message;

	ErrorMessage(Type type, String messageFormat, String... messageFormatParameters) {
		message = new Message(type, messageFormat, messageFormatParameters);
	}

	@Override
	public Message getMessage() {
		return message;
	}
}
