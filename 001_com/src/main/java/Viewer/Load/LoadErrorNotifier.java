/*
 * Forwards a series load failure, together with its throwable, to the central error reporter as a
 * major network error. SeriesLoader creates one for each failure and runs it on the AWT event
 * thread.
 */
package Viewer.Load;

import DateUtilities.DateStringBuilder;

import MelvaVo.CentralErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import java.text.MessageFormat;

class LoadErrorNotifier implements Runnable {
    final String title;
    final String message;
    final Throwable error;
    final SeriesLoader owner;

    LoadErrorNotifier(SeriesLoader owner, String title, String message, Throwable error) {
        this.owner = owner;
        this.title = title;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run() {
        // Uses the code IV_2 both in the details and as the last reporter argument, which keeps
        // these reports apart from the IV_27 mismatch reports.
        String details = MessageFormat.format("{0} {1} {2}", DateStringBuilder.getCurrentDateAndHour(),
                                              "IV_2", owner.studyInstanceUid);
        CentralErrorReporter.getInstance().logErrorOnce(owner.dataSource.getSession(), title, message, error, details,
                                                  NotificationSeverity.MAJOR, NotificationType.NETWORK, "IV_2");
    }
}
