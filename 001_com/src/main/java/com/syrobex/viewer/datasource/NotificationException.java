package com.syrobex.viewer.datasource;

import Notification.NotificationSeverity;
import Notification.NotificationType;

/**
 * Exception used by the viewer to report what kind of failure occurred, so that a corresponding
 *  notification can be shown.
 * 
 * It carries the following:-
 * <ol>
 *  <li>Error Message</li>
 *  <li>Exception (its stack trace and message are kept)</li>
 *  <li>Notification Type {@link Notification.NotificationType}</li>
 *  <li>Detail of the exception</li>
 * </ol>
 * NotificationSeverity is always {@code MAJOR} and causeMessage is the message of the given exception.
 */
public class NotificationException extends Exception {

  private final NotificationType type;

  private final String detail;

  private final NotificationSeverity severity;

  private final String causeMessage;


  /**
   * 
   * @param message - to be displayed with Exception
   * @param cause - the Exception that depicts the actual error
   * @param type - the notification type see {@link Notification.NotificationType }
   * @param detail - detail of the exception
   */
  public NotificationException(String message, Exception cause, NotificationType type, 
      String detail) {
    // The cause is not chained through super, so getCause() returns null; only its stack trace and
    // message are copied into this exception.
    super(message);
    // Replacing the stack trace makes this exception report where the cause was thrown, not where
    // it was wrapped. A null cause throws NullPointerException here.
    setStackTrace(cause.getStackTrace());
    this.type = type;
    this.detail = detail;
    // Severity is fixed; no constructor lets a caller choose it.
    this.severity = NotificationSeverity.MAJOR;
    this.causeMessage = cause.getMessage();
  }

  /**
   * Return Notification Type of Error occurred {@link Notification.NotificationType }
   * 
   * @return type
   */
  public NotificationType getType() {
    return type;
  }

  /**
   * Get Detail of Exception
   * 
   * @return detail of the exception
   */
  public String getDetail() {
    return detail;
  }

  /**
   * Return the severity of the NotificationSeverity
   * 
   * @return NotificationSeverity The severity of the notification
   */
  public NotificationSeverity getSeverity() {
    return severity;
  }

  /**
   * Return the message of the exception that caused this one
   * 
   * @return message of the cause
   */
  public String getCauseMessage() {
    return causeMessage;
  }
}
