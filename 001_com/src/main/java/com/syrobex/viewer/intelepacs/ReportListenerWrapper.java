/*
 * Passes a report fetch's failures to the wrapped listener as notification exceptions that carry a
 * message, a category and a code. I/O errors become network notifications, and schema and
 * report-data errors become protocol notifications. Any other exception is forwarded unchanged.
 */
package com.syrobex.viewer.intelepacs;

import Notification.NotificationType;

import DrariNix.RisDataClient.IncompatibleSchemaException;
import DrariNix.RisDataClient.RisDataException;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.viewer.datasource.NotificationException;

import java.io.IOException;

class ReportListenerWrapper extends CallListenerWrapper {

	final ReportDataProvider provider;

	ReportListenerWrapper(ReportDataProvider provider, CallListener listener) {
		super(listener);
		this.provider = provider;
	}

	@Override
	public void handleException(Exception exception) {
		Exception exceptionToThrow = exception;
		// The first matching branch wins, so an exception that matches several types gets the
		// message of the earliest check.
		if (exception instanceof IOException) {
			exceptionToThrow = new NotificationException("Unable to connect to report viewer server", exception,
					NotificationType.NETWORK, "IV_7");
		} else if (exception instanceof IncompatibleSchemaException) {
			exceptionToThrow = new NotificationException("Incompatible schema", exception, NotificationType.PROTOCOL,
					"IV_8");
		} else if (exception instanceof RisDataException) {
			exceptionToThrow = new NotificationException("Error getting data from report viewer server", exception,
					NotificationType.PROTOCOL, "IV_8");
		}
		
		mListener.handleException(exceptionToThrow);
	}
}
